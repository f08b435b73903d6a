package io.toro.coder.groovy.core;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for TORO Coder's Groovy project support: the project's shared script file in {@code .bin}.
 */
public class GroovyProjectSupport {

	private GroovyProjectSupport() {
	}

	public static IFile ensureGetSharedScriptFile(IProject project, String scriptName) throws CoreException {
		IFile file = project.getFolder(".bin").getFile(scriptName + ".groovy");
		if (!file.exists()) {
			file.create(new ByteArrayInputStream(new byte[0]), true, null);
		}
		return file;
	}
}
