package ru.garnelix.easysoap.authentication;

import org.ksoap2.transport.ServiceConnection;

/**
 * Hook for adding authentication to a connection opened by the transports.
 */
public interface IAuthProvider {

	/**
	 * Called for each new connection, before the request is sent on it.
	 */
	public void authenticate(ServiceConnection serviceConnection);
	
}
