package com.dalnerel.data;

//Model class to Load the Response of NearBy peoples Webservice... 
public class UserData {
	
	/**
	 * Plain data holder; every field is a string, including the time.
	 */
	public String mId;
	public String mName;
	public String mTime;
}
