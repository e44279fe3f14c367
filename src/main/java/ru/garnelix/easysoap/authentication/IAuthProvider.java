package ru.garnelix.easysoap.authentication;

import org.ksoap2.transport.ServiceConnection;

/**
 * Hook for adding authentication to a connection opened by the transports.
 */
public interface IAuthProvider {

	/**
	 * Called at most once per transport instance, on the first connection it opens.
	 */
	public void authenticate(ServiceConnection serviceConnection);
	
}
