/*
 * Stands in for ksoap2's Marshal, written from this project's calls alone: writes and reads the
 * values of one mapped type.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface Marshal {

	/** Reads the element the parser stands on, leaving the parser on its end tag. */
	Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException;

	/** Writes the content of the element already started for the value. */
	void writeInstance(XmlSerializer writer, Object instance) throws IOException;

	/** Adds this marshal's mappings to the envelope. */
	void register(SoapSerializationEnvelope envelope);
}
