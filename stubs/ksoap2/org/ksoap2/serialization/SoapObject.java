/*
 * Stands in for ksoap2's SoapObject, written from this project's calls alone: an element named by
 * namespace and name, holding its properties in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	/** The value of the first property of that name; a name that no property has is an error. */
	public Object getProperty(String name) {
		PropertyInfo property = propertyNamed(name);
		if (property == null) {
			throw new RuntimeException("No property " + name + " in " + this.name);
		}
		return property.getValue();
	}

	public boolean hasProperty(String name) {
		return propertyNamed(name) != null;
	}

	private PropertyInfo propertyNamed(String name) {
		for (PropertyInfo property : properties) {
			if (name.equals(property.getName())) {
				return property;
			}
		}
		return null;
	}
}
