/*
 * Runs the plug-in's early-startup extension through the extension registry, then checks that its
 * bundle is active and the plug-in instance is set.
 */
package io.toro.coder.groovy.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class StartupTest {

	@Test
	void eclipseStartsThePlugin() throws Exception {
		// Takes the first org.eclipse.ui.startup element contributed by the plug-in's own bundle;
		// orElseThrow fails the test with NoSuchElementException when there is none.
		IConfigurationElement startup = Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.startup"))
				.filter(element -> CoderGroovyUIConstants.ID_PLUGIN.equals(element.getContributor().getName()))
				.findFirst().orElseThrow();
		((IStartup) startup.createExecutableExtension("class")).earlyStartup();

		assertEquals(Bundle.ACTIVE, Platform.getBundle(CoderGroovyUIConstants.ID_PLUGIN).getState());
		assertNotNull(CoderGroovyUIPlugin.getInstance());
	}
}
