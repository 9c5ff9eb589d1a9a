/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served
 * by any registry here): writes the request SoapObject as the Body of a SOAP 1.1 envelope
 * (method element, one child element per property, in order, each value as its toString()) and
 * reads the reply's Body element into bodyIn as a tree of SoapObjects.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** As .NET services expect: the properties are written in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	/** The reply's Body element (the <Method>Response SoapObject). */
	public Object getResponse()
	{
		// This gives bodyIn itself, the whole <Method>Response object. In ksoap2, getResponse
		// gives that element's only child (the Result), or null when it has no children.
		return bodyIn;
	}

	@Override
	public void write(XmlSerializer writer) throws IOException
	{
		SoapObject request = (SoapObject) bodyOut;
		writer.startDocument("utf-8", null);
		writer.setPrefix("soap", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		writer.setPrefix(dotNet ? "" : "n0", request.getNamespace());
		writer.startTag(request.getNamespace(), request.getName());
		writeProperties(writer, request, dotNet ? request.getNamespace() : "");
		writer.endTag(request.getNamespace(), request.getName());
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.endDocument();
	}

	private void writeProperties(XmlSerializer writer, SoapObject object, String namespace) throws IOException
	{
		for (int i = 0; i < object.getPropertyCount(); i++)
		{
			Object value = object.getProperty(i);
			writer.startTag(namespace, object.getPropertyName(i));
			if (value instanceof SoapObject)
			{
				writeProperties(writer, (SoapObject) value, namespace);
			}
			else if (value != null)
			{
				writer.text(value.toString());
			}
			writer.endTag(namespace, object.getPropertyName(i));
		}
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (parser.getName().equals("Header"))
		{
			readValue(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (parser.nextTag() == XmlPullParser.START_TAG)
		{
			boolean fault = ENV.equals(parser.getNamespace()) && parser.getName().equals("Fault");
			SoapObject body = readObject(parser);
			if (fault)
			{
				throw new SoapFault(text(body, "faultcode"), text(body, "faultstring"));
			}
			bodyIn = body;
		}
	}

	private static String text(SoapObject object, String name)
	{
		return object.hasProperty(name) ? "" + object.getProperty(name) : null;
	}

	/** Reads the element the parser is on, which holds only child elements, into a SoapObject. */
	private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG)
		{
			String name = parser.getName();
			object.addProperty(name, readValue(parser));
		}
		return object;
	}

	/**
	 * Reads the element the parser is on: with child elements it is a SoapObject, with text only
	 * a SoapPrimitive, empty an empty SoapObject named "anyType", and null when xsi:nil="true".
	 */
	private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		String namespace = parser.getNamespace();
		String name = parser.getName();
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG)
		{
			if (event == XmlPullParser.START_TAG)
			{
				if (object == null)
				{
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, readValue(parser));
			}
			else if (event == XmlPullParser.TEXT)
			{
				text.append(parser.getText());
			}
		}
		if (nil)
		{
			return null;
		}
		if (object != null)
		{
			return object;
		}
		if (text.length() > 0)
		{
			return new SoapPrimitive(namespace, name, text.toString());
		}
		return new SoapObject(namespace, "anyType");
	}
}
