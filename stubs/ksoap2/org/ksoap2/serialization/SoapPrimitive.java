/*
 * Stands in for ksoap2's SoapPrimitive, written from this project's calls alone: the text of an
 * element that has no child elements.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
