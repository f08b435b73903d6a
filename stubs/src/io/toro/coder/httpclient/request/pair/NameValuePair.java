package io.toro.coder.httpclient.request.pair;

/**
 * Stand-in for TORO Coder HTTP client's name/value pairs (headers, query parameters, form fields).
 */
public class NameValuePair {

	public enum PairType {
		HEADER, QUERY, FORM
	}

	public enum ValueType {
		TEXT, FILE
	}

	private final String name;
	private final String value;
	private final PairType pairType;
	private final ValueType valueType;
	private String description;

	public NameValuePair(String name, String value, PairType pairType) {
		this(name, value, "", pairType, ValueType.TEXT);
	}

	public NameValuePair(String name, String value, String description, PairType pairType, ValueType valueType) {
		this.name = name;
		this.value = value;
		this.description = description;
		this.pairType = pairType;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ValueType getValueType() {
		return valueType;
	}

	@Override
	public String toString() {
		return name + "=" + value + " (" + valueType + ") " + description;
	}
}
