/*
 * Stands in for ksoap2's HttpsTransportSE, written from this project's calls alone: HttpTransportSE
 * over https://host:port + file, checked by the JDK's standard trust settings.
 */
package org.ksoap2.transport;

import java.net.Proxy;

public class HttpsTransportSE extends HttpTransportSE {

	public HttpsTransportSE(String host, int port, String file, int timeout) {
		super("https://" + host + ":" + port + file, timeout);
	}

	public HttpsTransportSE(Proxy proxy, String host, int port, String file, int timeout) {
		super(proxy, "https://" + host + ":" + port + file, timeout);
	}
}
