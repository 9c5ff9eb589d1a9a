/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (not served by any
 * registry here): the name, namespace and type a KvmSerializable gives each of its properties.
 */
package org.ksoap2.serialization;

public class PropertyInfo
{
	public static final Class STRING_CLASS = String.class;

	public Object type;
	public String name;
	public String namespace;
}
