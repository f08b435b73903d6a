package org.codehaus.groovy.eclipse.editor;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.jdt.ui.text.IColorManager;
import org.eclipse.jdt.ui.text.IJavaPartitions;
import org.eclipse.jdt.ui.text.JavaSourceViewerConfiguration;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Stand-in for Groovy-Eclipse's source viewer configuration: JDT's Java configuration whose code
 * scanner (JDT's private {@code fCodeScanner}) is a {@link GroovyTagScanner}.
 */
public class GroovyConfiguration extends JavaSourceViewerConfiguration {

	public GroovyConfiguration(IColorManager colorManager, IPreferenceStore preferenceStore, ITextEditor editor) {
		super(colorManager, preferenceStore, editor, IJavaPartitions.JAVA_PARTITIONING);
		try {
			Field codeScanner = JavaSourceViewerConfiguration.class.getDeclaredField("fCodeScanner");
			codeScanner.setAccessible(true);
			// The scanner here gets no extra rules or keywords; Groovy-Eclipse takes them from the
			// highlighting extender registry for the editor's project.
			codeScanner.set(this, new GroovyTagScanner(colorManager, List.of(), List.of(), List.of(), List.of()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
