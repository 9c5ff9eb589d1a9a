/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (not served by any registry
 * here): an element with named properties in order. A request's properties are written as child
 * elements; a reply's child elements come back as properties (SoapObject, SoapPrimitive, or an
 * empty SoapObject named "anyType" for an empty element, or null for xsi:nil). It prints like
 * Name{Prop1=value1; Prop2=value2; } and, as the callers compare it with Strings
 * (equals("anyType{}")), it equals a String holding that text.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject
{
	private String mNamespace;
	private String mName;
	private ArrayList<String> mPropertyNames = new ArrayList<String>();
	private ArrayList<Object> mPropertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		mNamespace = namespace;
		mName = name;
	}

	public String getNamespace()
	{
		return mNamespace;
	}

	public String getName()
	{
		return mName;
	}

	public void addProperty(String name, Object value)
	{
		mPropertyNames.add(name);
		mPropertyValues.add(value);
	}

	public int getPropertyCount()
	{
		return mPropertyValues.size();
	}

	public Object getProperty(int index)
	{
		return mPropertyValues.get(index);
	}

	/** The first property of that name; throws when there is none. */
	public Object getProperty(String name)
	{
		int index = mPropertyNames.indexOf(name);
		if (index < 0)
		{
			throw new RuntimeException("illegal property: " + name);
		}
		return mPropertyValues.get(index);
	}

	String getPropertyName(int index)
	{
		return mPropertyNames.get(index);
	}

	public boolean hasProperty(String name)
	{
		return mPropertyNames.contains(name);
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder(mName).append("{");
		for (int i = 0; i < mPropertyValues.size(); i++)
		{
			text.append(mPropertyNames.get(i)).append("=").append(mPropertyValues.get(i)).append("; ");
		}
		return text.append("}").toString();
	}

	/**
	 * Equal to a String with the same printed text here, while ksoap2's SoapObject is equal only
	 * to another SoapObject.
	 */
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof String || o instanceof SoapObject) && toString().equals(o.toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}
}
