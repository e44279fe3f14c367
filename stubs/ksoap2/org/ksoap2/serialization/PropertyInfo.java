/*
 * Stands in for ksoap2's PropertyInfo, written from this project's calls alone: one named value
 * of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public Object type;
	private Object value;
	private String namespace;

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
}
