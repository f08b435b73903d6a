package io.toro.coder.integrate.api;

/**
 * Stand-in for TORO Coder's connection to a TORO Integrate instance: its name and base URL.
 */
public class IntegrateInstance {

	private final String name;
	private final String url;

	public IntegrateInstance(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
