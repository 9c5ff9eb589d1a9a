/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.KvmSerializable (not served by any
 * registry here): the indexed-property interface com.dalnerel.data.UserRegistrationInfo implements.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable
{
	Object getProperty(int index);

	int getPropertyCount();

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
