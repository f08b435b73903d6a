/*
 * Tests the Groovy script viewer in two ways: the syntax colouring and partitioning a standalone
 * viewer gives without any project, and the semantic reconciler's field colouring. The second test
 * applies the reconciler to a JDT AST built by the parse helper, and checks that uninstalling it
 * stops further reconcile passes from colouring. Colours are compared through the foreground
 * helper, so text with no style range counts as the widget's plain foreground.
 */
package io.toro.coder.groovy.ui.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import io.toro.coder.groovy.ui.TestWorkspace;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.jdt.ui.text.IJavaColorConstants;
import org.eclipse.jdt.ui.text.IJavaPartitions;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class GroovyScriptViewerTest {

	@Test
	void viewerHighlightsGroovyWithoutAProject() throws Exception {
		Shell shell = new Shell();
		try {
			GroovyScriptViewer viewer = (GroovyScriptViewer) GroovyScriptViewerFactory.make(shell, SWT.NONE, true, true, false, null, null);
			viewer.getDocument().set("def x = 1 // one\nclass A {}");
			StyledText text = viewer.getTextWidget();
			// The expected keyword colour is resolved from the JDT preference store through the
			// JDT colour manager, so the assertion follows the user's configured keyword colour.
			Color keyword = JavaUI.getColorManager().getColor(
					PreferenceConverter.getColor(PreferenceConstants.getPreferenceStore(), IJavaColorConstants.JAVA_KEYWORD));
			// In "def x = 1 // one\nclass A {}", offset 0 is the d of def and offset 17 is the c
			// of class, right after the newline at offset 16.
			assertEquals(keyword, text.getStyleRangeAtOffset(0).foreground);
			assertEquals(keyword, text.getStyleRangeAtOffset(17).foreground);
			// Offset 11 is the second slash of //, so it must fall in the Java single-line comment
			// partition.
			assertEquals(IJavaPartitions.JAVA_SINGLE_LINE_COMMENT,
					TextUtilities.getContentType(viewer.getDocument(), IJavaPartitions.JAVA_PARTITIONING, 11, false));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void semanticReconcilerColoursFieldsUntilUninstalled() throws Exception {
		Shell shell = new Shell();
		try {
			GroovyScriptViewer viewer = (GroovyScriptViewer) GroovyScriptViewerFactory.make(shell, SWT.NONE, false, false, false, null, null);
			String source = "class A { int count; void m() { int local = 0; count = local; } }";
			viewer.getDocument().set(source);
			// indexOf("count =") finds the field's use inside m(), not its declaration, while
			// "local;" finds the local variable's use on the same line; only the field is expected
			// to change colour.
			int field = source.indexOf("count =");
			int local = source.indexOf("local;");
			StyledText text = viewer.getTextWidget();
			// The plain colour is sampled before any reconcile, at a position that must stay
			// unstyled throughout.
			Color plain = foreground(text, local);

			GroovySemanticReconciler reconciler = new GroovySemanticReconciler();
			reconciler.install(viewer, null, null);
			reconciler.reconciled(parse(source), false, new NullProgressMonitor());
			TestWorkspace.waitUntil(() -> !plain.equals(foreground(text, field)));
			assertEquals(plain, foreground(text, local));

			// After uninstall, a further reconciled call must restore the field to plain rather
			// than recolour it.
			reconciler.uninstall();
			reconciler.reconciled(parse(source), false, new NullProgressMonitor());
			TestWorkspace.waitUntil(() -> plain.equals(foreground(text, field)));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Falls back to the widget foreground when the offset has no style range or the range sets no
	 * colour, so unstyled and default-styled text compare equal.
	 */
	private static Color foreground(StyledText text, int offset) {
		StyleRange range = text.getStyleRangeAtOffset(offset);
		return range == null || range.foreground == null ? text.getForeground() : range.foreground;
	}

	/**
	 * Builds a resolved AST from source alone: the unit name is needed for binding resolution
	 * without a project, the empty class and source paths with the running VM's boot classpath
	 * supply the JDK types, and bindings let a field use be told apart from a local one.
	 */
	private static CompilationUnit parse(String source) {
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(source.toCharArray());
		parser.setUnitName("A.java");
		parser.setEnvironment(new String[0], new String[0], null, true);
		parser.setResolveBindings(true);
		return (CompilationUnit) parser.createAST(null);
	}
}
