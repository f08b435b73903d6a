package io.toro.coder.groovy.ui;

public interface CoderGroovyUIConstants {

	/**
	 * The ID of this plugin. Same as the Bundle-SymbolicName of the manifest.
	 */
	String ID_PLUGIN = "io.toro.coder.groovy.ui";

	/**
	 * The marker type identifier for Groovy compilation problems (value 
	 * <code>"io.toro.coder.groovy.ui.marker.GroovyCompilationProblem"</code>).
	 */
	String ID_GROOVY_COMPILATION_PROBLEM = ID_PLUGIN + ".marker.GroovyCompilationProblem";
}
