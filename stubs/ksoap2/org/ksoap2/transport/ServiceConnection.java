/*
 * Stands in for ksoap2's ServiceConnection, written from this project's calls alone: one HTTP
 * connection, as the transport uses it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ServiceConnection {

	/** Sets a request header, e.g. Authorization. */
	void setRequestProperty(String key, String value);

	OutputStream openOutputStream() throws IOException;

	int getResponseCode() throws IOException;

	InputStream openInputStream() throws IOException;

	/** The body of an error reply, or null where it has none. */
	InputStream getErrorStream();
}
