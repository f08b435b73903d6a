package io.toro.integrate.core.invocation;

/**
 * Stand-in for TORO Integrate's invocable service: its type, group (namespace) and name (signature).
 */
public record Service(ServiceGroup.Type type, String groupName, String name) {

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private ServiceGroup.Type type;
		private String groupName;
		private String name;

		public Builder type(ServiceGroup.Type type) {
			this.type = type;
			return this;
		}

		public Builder groupName(String groupName) {
			this.groupName = groupName;
			return this;
		}

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Service build() {
			return new Service(type, groupName, name);
		}
	}
}
