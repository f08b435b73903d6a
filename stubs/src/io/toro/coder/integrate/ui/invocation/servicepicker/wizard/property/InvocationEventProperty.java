package io.toro.coder.integrate.ui.invocation.servicepicker.wizard.property;

import java.util.List;

/**
 * Stand-in for TORO Coder service picker's property of an invocation event: a parameter of the new service.
 */
public class InvocationEventProperty {

	private final String name;
	private final String description;
	private final String type;
	private final List<String> typeParameters;
	private final boolean array;

	public InvocationEventProperty(String name, String description, String type, List<String> typeParameters,
			boolean array) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.typeParameters = typeParameters;
		this.array = array;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public List<String> getTypeParameters() {
		return typeParameters;
	}

	public boolean isArray() {
		return array;
	}
}
