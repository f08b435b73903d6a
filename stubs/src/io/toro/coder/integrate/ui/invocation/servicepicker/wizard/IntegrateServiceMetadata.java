package io.toro.coder.integrate.ui.invocation.servicepicker.wizard;

import io.toro.integrate.core.invocation.Service;

/**
 * Stand-in for TORO Coder service picker's result of a creator: the new service and its source.
 */
public class IntegrateServiceMetadata {

	private final Service service;
	private final String content;

	public IntegrateServiceMetadata(Service service, String content) {
		this.service = service;
		this.content = content;
	}

	public Service getService() {
		return service;
	}

	public String getContent() {
		return content;
	}
}
