/*
 * Calls the plugin's initialize hook during workbench early startup.
 */
package io.toro.coder.groovy.ui;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {

	@Override
	public void earlyStartup() {
		CoderGroovyUIPlugin.getInstance().initialize();
	}
}
