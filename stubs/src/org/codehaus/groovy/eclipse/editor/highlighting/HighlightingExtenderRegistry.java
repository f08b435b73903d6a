package org.codehaus.groovy.eclipse.editor.highlighting;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.rules.IRule;

/**
 * Stand-in for Groovy-Eclipse's registry of highlighting extenders that project natures contribute.
 * No extender is installed with the stand-in, so every list is empty.
 */
public class HighlightingExtenderRegistry {

	public List<IRule> getInitialAdditionalRulesForProject(IProject project) throws CoreException {
		return List.of();
	}

	public List<IRule> getAdditionalRulesForProject(IProject project) {
		return List.of();
	}

	public List<String> getExtraGroovyKeywordsForProject(IProject project) {
		return List.of();
	}

	public List<String> getExtraGJDKKeywordsForProject(IProject project) {
		return List.of();
	}
}
