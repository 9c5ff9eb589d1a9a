/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry here):
 * the SOAP 1.1 envelope that HttpTransportSE writes and reads.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The request body. */
	public Object bodyOut;
	/** The reply body, set by parse. */
	public Object bodyIn;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}

	/** Writes the whole envelope holding bodyOut. */
	public abstract void write(XmlSerializer writer) throws IOException;

	/** Reads a whole envelope into bodyIn; a Fault is thrown as a SoapFault. */
	public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
