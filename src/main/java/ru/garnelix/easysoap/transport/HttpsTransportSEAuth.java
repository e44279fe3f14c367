/*
 * Extends the ksoap2 HTTPS transport in the same way: each connection is passed to an optional
 * IAuthProvider before the request is sent on it. Host, port and file go to the superclass
 * unchanged, and the superclass forms the endpoint from them.
 */
package ru.garnelix.easysoap.transport;

import java.io.IOException;
import java.net.Proxy;

import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.ServiceConnection;

import ru.garnelix.easysoap.authentication.IAuthProvider;

public class HttpsTransportSEAuth extends HttpsTransportSE {

	private IAuthProvider authProvider;

	public HttpsTransportSEAuth(String host, int port, String file, int timeout, IAuthProvider authProvider) {
		super(host, port, file, timeout);
		this.authProvider = authProvider;
	}
	
	/**
	 * Same as the constructor above, with requests routed through the given proxy.
	 */
	public HttpsTransportSEAuth(Proxy proxy, String host, int port, String file, int timeout, IAuthProvider authProvider) {
		super(proxy, host, port, file, timeout);
		this.authProvider = authProvider;
	}

	@Override
	public ServiceConnection getServiceConnection() throws IOException {
		// Each call gets a new connection, authenticated here: a used connection can't be sent
		// again.
		ServiceConnection serviceConnection = super.getServiceConnection();
		// Without a provider, connections go out as they were opened.
		if (authProvider != null) {
			authProvider.authenticate(serviceConnection);
		}

		return serviceConnection;		
	}
	
}
