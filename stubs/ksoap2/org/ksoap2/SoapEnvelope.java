/*
 * Stands in for ksoap2's SoapEnvelope, written from this project's calls alone: the frame of a
 * SOAP 1.1 envelope, which writes bodyOut and reads the reply's body into bodyIn.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

	/** SOAP 1.1, the only version written and read. */
	public static final int VER11 = 110;

	public final String env = "http://schemas.xmlsoap.org/soap/envelope/";
	public final String xsi = "http://www.w3.org/2001/XMLSchema-instance";
	public final String xsd = "http://www.w3.org/2001/XMLSchema";

	/** The request body. */
	public Object bodyOut;
	/** What the reply's body held, or a SoapFault. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("soap", env);
		writer.setPrefix("xsi", xsi);
		writer.setPrefix("xsd", xsd);
		writer.startTag(env, "Envelope");
		writer.startTag(env, "Body");
		writeBody(writer);
		writer.endTag(env, "Body");
		writer.endTag(env, "Envelope");
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, env, "Envelope");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, env, "Body");
		parseBody(parser);
	}

	protected abstract void writeBody(XmlSerializer writer) throws IOException;

	protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
