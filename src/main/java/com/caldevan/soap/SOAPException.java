package com.caldevan.soap;

/**
 * Checked exception of a SOAP call, thrown by a Transport when the exchange fails.
 */
public class SOAPException extends Exception {

	public SOAPException(String message) {
		super(message);
	}
}
