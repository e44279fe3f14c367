/*
 * Stands in for ksoap2's HttpTransportSE, written from this project's calls alone: posts a SOAP
 * envelope over HTTP and reads the reply into it.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	private final Proxy proxy;
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this(null, url, timeout);
	}

	public HttpTransportSE(Proxy proxy, String url, int timeout) {
		this.proxy = proxy;
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Posts the envelope and reads the reply's body into envelope.bodyIn. A reply with an HTTP error
	 * status is read only as a SOAP Fault; without one it throws an IOException naming the status.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer writer = new KXmlSerializer();
		writer.setOutput(request, "UTF-8");
		envelope.write(writer);
		writer.flush();

		ServiceConnection connection = getServiceConnection();
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.openOutputStream();
		out.write(request.toByteArray());
		out.close();

		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.openInputStream() : connection.getErrorStream();
		if (in != null) {
			try {
				XmlPullParser parser = new KXmlParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(in, null);
				envelope.parse(parser);
			} catch (XmlPullParserException e) {
				if (status < 400) {
					throw e;
				}
			} finally {
				in.close();
			}
		}
		if (status >= 400 && !(envelope.bodyIn instanceof SoapFault)) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
	}

	/** Opens a new connection to the url; called once for each call. */
	public ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(proxy, url, timeout);
	}
}
