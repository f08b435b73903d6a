package io.toro.integrate.core.invocation;

/**
 * Stand-in for TORO Integrate's service groups: the kinds of service and their invoke path prefix.
 */
public class ServiceGroup {

	public enum Type {
		GROOVY("groovy");

		private final String prefix;

		Type(String prefix) {
			this.prefix = prefix;
		}

		public String getPrefix() {
			return prefix;
		}
	}
}
