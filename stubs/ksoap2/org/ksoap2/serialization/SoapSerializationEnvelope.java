/*
 * Stands in for ksoap2's SoapSerializationEnvelope, written from this project's calls alone: writes
 * a SoapObject body as XML and reads a reply's body back into SoapObjects, SoapPrimitives and the
 * values of mapped types.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** On, the request element declares its namespace as the default one, as .NET services expect. */
	public boolean dotNet;
	private boolean addAdornments = true;
	private final List<Mapping> mappings = new ArrayList<Mapping>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** On, each property whose class has a mapping is written with its xsi:type. */
	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Values of the class are written, and elements of xsi:type namespace:name read, by the marshal. */
	public void addMapping(String namespace, String name, Class type, Marshal marshal) {
		mappings.add(new Mapping(namespace, name, type, marshal));
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		if (dotNet) {
			writer.setPrefix("", body.getNamespace());
		}
		writeElement(writer, body.getNamespace(), body.getName(), body);
	}

	private void writeElement(XmlSerializer writer, String namespace, String name, Object value) throws IOException {
		writer.startTag(namespace, name);
		Mapping mapping = mappingOf(value.getClass());
		if (mapping != null) {
			if (addAdornments) {
				writer.attribute(xsi, "type", writer.getPrefix(mapping.namespace, true) + ":" + mapping.name);
			}
			mapping.marshal.writeInstance(writer, value);
		}
		else if (value instanceof SoapObject) {
			for (PropertyInfo property : ((SoapObject) value).properties) {
				writeElement(writer, property.getNamespace(), property.getName(), property.getValue());
			}
		}
		else {
			writer.text(value.toString());
		}
		writer.endTag(namespace, name);
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return;	// an empty body
		}
		bodyIn = read(parser);
		if (bodyIn instanceof SoapObject && env.equals(((SoapObject) bodyIn).getNamespace())
				&& "Fault".equals(((SoapObject) bodyIn).getName())) {
			SoapObject fault = (SoapObject) bodyIn;
			bodyIn = new SoapFault(String.valueOf(fault.getProperty("faultcode")), String.valueOf(fault.getProperty("faultstring")));
		}
	}

	/** Reads the element the parser stands on, leaving the parser on its end tag. */
	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("true".equals(parser.getAttributeValue(xsi, "nil"))) {
			parser.nextText();
			return null;
		}
		String namespace = parser.getNamespace();
		String name = parser.getName();
		String type = parser.getAttributeValue(xsi, "type");
		if (type != null) {
			int colon = type.indexOf(':');
			namespace = parser.getNamespace(colon < 0 ? "" : type.substring(0, colon));
			name = type.substring(colon + 1);
			for (Mapping mapping : mappings) {
				if (mapping.namespace.equals(namespace) && mapping.name.equals(name)) {
					return mapping.marshal.readInstance(parser, namespace, name, null);
				}
			}
		}
		SoapObject object = new SoapObject(namespace, name);
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				PropertyInfo property = new PropertyInfo();
				property.name = parser.getName();
				property.setNamespace(parser.getNamespace());
				property.setValue(read(parser));
				object.addProperty(property);
			}
			else {
				text.append(parser.getText());
			}
		}
		return object.properties.isEmpty() ? new SoapPrimitive(text.toString()) : object;
	}

	private Mapping mappingOf(Class type) {
		for (Mapping mapping : mappings) {
			if (mapping.type.equals(type)) {
				return mapping;
			}
		}
		return null;
	}

	private static class Mapping {
		final String namespace;
		final String name;
		final Class type;
		final Marshal marshal;

		Mapping(String namespace, String name, Class type, Marshal marshal) {
			this.namespace = namespace;
			this.name = name;
			this.type = type;
			this.marshal = marshal;
		}
	}
}
