package io.toro.coder.integrate.api.event;

import io.toro.coder.integrate.api.IntegrateInstance;

/**
 * Stand-in for TORO Coder's wrapper of an event received from an Integrate instance.
 */
public class CoderIntegrateEvent<T> {

	private final IntegrateInstance instance;
	private final T event;

	public CoderIntegrateEvent(IntegrateInstance instance, T event) {
		this.instance = instance;
		this.event = event;
	}

	public IntegrateInstance getInstance() {
		return instance;
	}

	public T getEvent() {
		return event;
	}
}
