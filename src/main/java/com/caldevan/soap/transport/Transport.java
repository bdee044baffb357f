package com.caldevan.soap.transport;

import com.caldevan.soap.SOAPException;

import java.io.IOException;

/**
 *
 * Defines the basic functionality required by a SOAP transport protocol
 *
 */
public interface Transport {

	/**
	 *
	 * Makes a blocking transport call.
	 *
	 * @param requestData SOAP request message
	 * @return SOAP response message
	 * @throws SOAPException
	 * @throws IOException
	 */
	public abstract byte[] call(byte[] requestData)
			throws SOAPException, IOException;
}
