/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not served by any
 * registry here): a reply element that holds only text. It prints as its text, and the callers
 * compare it with Strings (equals("null")), so it equals a String holding the same text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive
{
	private String mNamespace;
	private String mName;
	private String mValue;

	public SoapPrimitive(String namespace, String name, String value)
	{
		mNamespace = namespace;
		mName = name;
		mValue = value;
	}

	public String getNamespace()
	{
		return mNamespace;
	}

	public String getName()
	{
		return mName;
	}

	@Override
	public String toString()
	{
		return mValue;
	}

	/**
	 * Equal to a same-text String here, never in ksoap2.
	 */
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof String || o instanceof SoapPrimitive) && mValue.equals(o.toString());
	}

	@Override
	public int hashCode()
	{
		return mValue.hashCode();
	}
}
