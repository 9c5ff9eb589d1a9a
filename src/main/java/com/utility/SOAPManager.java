package com.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends a request to the service at Constant.URL and returns its reply. Blocks, so callers run it
 * off the main thread.
 */
public class SOAPManager
{
	/**
	 * True when a network is connected.
	 */
	public boolean connectionAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no network at all; a network that is still
		// connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * Sends request as the operation method; returns the reply's &lt;methodResponse&gt; element.
	 * The context is the calling screen's; the request does not need it.
	 */
	public SoapObject validate(Context context, SoapObject request, String method) throws IOException, XmlPullParserException
	{
		return call(request, method);
	}

	/**
	 * Same as the validate above, for callers without a screen (alarm, location listener).
	 */
	public SoapObject validate(SoapObject request, String method) throws IOException, XmlPullParserException
	{
		return call(request, method);
	}

	private SoapObject call(SoapObject request, String method) throws IOException, XmlPullParserException
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet = true qualifies the request's parameters with NAMESPACE, which an ASP.NET
		// (.asmx) service needs to bind them.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(Constant.URL).call(Constant.NAMESPACE + method, envelope);
		return (SoapObject) envelope.bodyIn;
	}
}
