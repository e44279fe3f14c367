/*
 * Stands in for ksoap2's SoapFault, written from this project's calls alone: the <Fault> of a
 * SOAP 1.1 reply.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
