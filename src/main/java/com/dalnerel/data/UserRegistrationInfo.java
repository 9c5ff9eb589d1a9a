/*
 * Carries a registration record into a kSOAP2 request as a KvmSerializable. The serializer reads
 * getPropertyCount, then for each index it asks getPropertyInfo for the element name and type and
 * getProperty for the value. setProperty uses the same indices to fill the object back. Indices 0
 * to 16 follow the constructor's parameter order and must stay aligned across all three switches
 * and the count.
 */
package com.dalnerel.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UserRegistrationInfo implements KvmSerializable{

	public String Password;
	public String UserName;
	public String Suffix;
	public String FirstName;
	public String MiddleName;
	public String LastName;
	public String EmailAddress;
	public String Gender;
	public String Country;
	public String City;
	public String State;
	public String ZipCode;
	public String PhoneNumber;
	public String ProfilePicExt;
	public String ProfileImage;
	public String Lat;
	public String Long;
	
	/**
	 * Leaves every field null until setProperty or a direct assignment fills it.
	 */
	public UserRegistrationInfo() {
	}
	
	/**
	 * Arguments map in order to indices 0 to 16. For example, mLat1 becomes index 15 (Lat) and
	 * mLong1 becomes index 16 (Long).
	 */
	public UserRegistrationInfo(String password1,String userName1,String suffix1,String firstName1,String middleName1,String lastName1,String emailAddress1,String gender1,String country1,String city1,String state1,String zipCode1,String phoneNumber1,String profilePicExt1,String profileImage1,String mLat1,String mLong1) 
	{
		Password=password1;
		UserName=userName1;
		Suffix=suffix1;
		FirstName=firstName1;
		MiddleName=middleName1;
		LastName=lastName1;
		EmailAddress=emailAddress1;
		Gender=gender1;
		Country=country1;
		City=city1;
		State=state1;
		ZipCode=zipCode1;
		PhoneNumber=phoneNumber1;
		ProfilePicExt=profilePicExt1;
		ProfileImage=profileImage1;
		Lat=mLat1;
		Long=mLong1;
	}

	@Override
	public Object getProperty(int arg0) 
	{
		// An index outside 0 to 16 falls through to null.
		switch(arg0)
		{
			case 0:
				return Password;
		
			case 1:
				return UserName;
			case 2:
				return Suffix;
			case 3:
				return FirstName;
			case 4:
				return MiddleName;
			case 5:
				return LastName;
			case 6:
				return EmailAddress;
			case 7:
				return Gender;
			case 8:
				return Country;
			case 9:
				return City;
			case 10:
				return State;
			case 11:
				return ZipCode;
			case 12:
				return PhoneNumber;
			case 13:
				return ProfilePicExt;
			case 14:
				return ProfileImage;
			case 15:
				return Lat;	
			case 16:
				return Long;	
		}
		return null;
	}
	@Override
	public int getPropertyCount() 
	{
		// This must equal the number of cases. Raising it without adding cases makes the extra
		// indices return null values and unnamed properties.
		return 17;
	}
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) 
	{
		// Every case sets the same string type and namespace, and only the element name differs.
		// An index outside 0 to 16 leaves arg2 unchanged.
		switch(arg0)
		{
			case 0:
				// STRING_CLASS makes the value go out as a plain string element.
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="Password";
				// The namespace is repeated in each case and must match the service's data
				// contract for the element to be recognised.
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 1:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="UserName";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 2:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="Suffix";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 3:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="FirstName";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 4:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="MiddleName";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 5:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="LastName";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 6:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="EmailAddress";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 7:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="Gender";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 8:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="Country";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 9:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="City";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 10:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="State";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 11:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="ZipCode";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 12:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="PhoneNumber";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 13:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="ProfilePicExt";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 14:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="ProfileImage";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 15:
				arg2.type=PropertyInfo.STRING_CLASS;
				arg2.name="Lat";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
			case 16:
				arg2.type=PropertyInfo.STRING_CLASS;
				// The element name must stay "Long" to match the field the service expects at
				// index 16.
				arg2.name="Long";
				arg2.namespace="http://schemas.datacontract.org/2004/07/Entity";
				break;
		}
	}
	

	@Override
	public void setProperty(int arg0, Object arg1) 
	{
		// Each value is taken with toString, so a null arg1 throws NullPointerException. An index
		// outside 0 to 16 changes nothing.
		switch(arg0)
		{
			case 0:
				Password=arg1.toString();
				break;
			case 1:
				UserName=arg1.toString();
				break;
			case 2:
				Suffix=arg1.toString();
				break;
			case 3:
				FirstName=arg1.toString();
				break;
			case 4:
				MiddleName=arg1.toString();
				break;
			case 5:
				LastName=arg1.toString();
				break;
			case 6:
				EmailAddress=arg1.toString();
				break;
			case 7:
				Gender=arg1.toString();
				break;
			case 8:
				Country=arg1.toString();
				break;
			case 9:
				City=arg1.toString();
				break;
			case 10:
				State=arg1.toString();
				break;
			case 11:
				ZipCode=arg1.toString();
				break;
			case 12:
				PhoneNumber=arg1.toString();
				break;
			case 13:
				ProfilePicExt=arg1.toString();
				break;
			case 14:
				ProfileImage=arg1.toString();
				break;
			case 15:
				// Coordinates from a response are kept as their string form, not parsed into
				// numbers.
				Lat=arg1.toString();
				break;
			case 16:
				Long=arg1.toString();
				break;
		}
	}
}
