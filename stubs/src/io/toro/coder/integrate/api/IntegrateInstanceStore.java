package io.toro.coder.integrate.api;

import java.util.Optional;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.component.annotations.Component;

/**
 * Stand-in for TORO Coder's store of Integrate instances (an OSGi service). The instances are a
 * setting: each key of the preference node {@value #NODE} names an instance, its value is the base URL.
 */
@Component(service = IntegrateInstanceStore.class)
public class IntegrateInstanceStore {

	public static final String NODE = "io.toro.coder.integrate.instances";

	public Optional<IntegrateInstance> getInstanceByName(String name) {
		return Optional.ofNullable(InstanceScope.INSTANCE.getNode(NODE).get(name, null))
				.map(url -> new IntegrateInstance(name, url));
	}
}
