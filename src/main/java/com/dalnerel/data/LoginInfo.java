package com.dalnerel.data;

//Model class to Load the Response of Login Webservice...
public class LoginInfo {
	
	/**
	 * Fields are filled straight from the login response; no field is validated.
	 */
	public String mId;
	public String mAuthenticateResponse;
}
