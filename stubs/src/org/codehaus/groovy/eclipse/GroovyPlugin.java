package org.codehaus.groovy.eclipse;

import org.codehaus.groovy.eclipse.editor.highlighting.HighlightingExtenderRegistry;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.text.IColorManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Stand-in for Groovy-Eclipse's UI plug-in (part of the host IDE): its preferences and text tools.
 */
public class GroovyPlugin {

	private static GroovyPlugin plugin;

	private final IPreferenceStore preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.codehaus.groovy.eclipse");
	private final GroovyTextTools textTools = new GroovyTextTools();

	/**
	 * Creates the instance on the first call here; in Groovy-Eclipse the OSGi framework creates
	 * the plug-in when the bundle starts, and getDefault only returns it.
	 */
	public static synchronized GroovyPlugin getDefault() {
		if (plugin == null) {
			plugin = new GroovyPlugin();
		}
		return plugin;
	}

	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	public GroovyTextTools getTextTools() {
		return textTools;
	}

	public static class GroovyTextTools {
		private final HighlightingExtenderRegistry highlightingExtenderRegistry = new HighlightingExtenderRegistry();

		public IColorManager getColorManager() {
			return JavaUI.getColorManager();
		}

		public HighlightingExtenderRegistry getHighlightingExtenderRegistry() {
			return highlightingExtenderRegistry;
		}
	}
}
