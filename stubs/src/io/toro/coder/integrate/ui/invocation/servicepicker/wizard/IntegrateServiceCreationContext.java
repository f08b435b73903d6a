package io.toro.coder.integrate.ui.invocation.servicepicker.wizard;

import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.property.InvocationEventProperty;

import java.util.Set;

import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for TORO Coder service picker's request to a creator: where the new service goes, its
 * name and namespace, and the properties it receives.
 */
public class IntegrateServiceCreationContext {

	private final IPath location;
	private final String serviceName;
	private final String namespace;
	private final Set<InvocationEventProperty> properties;

	public IntegrateServiceCreationContext(IPath location, String serviceName, String namespace,
			Set<InvocationEventProperty> properties) {
		this.location = location;
		this.serviceName = serviceName;
		this.namespace = namespace;
		this.properties = properties;
	}

	public IPath getLocation() {
		return location;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getNamespace() {
		return namespace;
	}

	public Set<InvocationEventProperty> getProperties() {
		return properties;
	}
}
