/*
 * Stands in for ksoap2's ServiceConnectionSE, written from this project's calls alone: a
 * ServiceConnection over java.net.HttpURLConnection (HttpsURLConnection for an https address).
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class ServiceConnectionSE implements ServiceConnection {

	private final HttpURLConnection connection;

	/** A POST to the url, through the proxy where one is given. */
	public ServiceConnectionSE(Proxy proxy, String url, int timeout) throws IOException {
		URL address = new URL(url);
		connection = (HttpURLConnection) (proxy == null ? address.openConnection() : address.openConnection(proxy));
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
	}

	@Override
	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	@Override
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	@Override
	public InputStream getErrorStream() {
		return connection.getErrorStream();
	}
}
