/*
 * A plain holder for one user's profile, position and block-status fields, all kept as strings. It
 * has no behaviour, so callers fill and read the public fields directly.
 */
package com.dalnerel.data;

//Model class to Load the Response of NearBy peoples Webservice... 
public class UserInfo {
	
	public String mFirstName;
	public String mMiddleName;
	public String mLastName;
	public String mSufix;
	public String mPassword;
	public String mUserName;
	public String mGender;
	public String mCity;
	public String mCountry;
	/**
	 * Latitude and longitude are stored as text, not as numbers.
	 */
	public String mLat;
	public String mLong;
	public String mCreatedOn;
	public String mDistance;
	public String mLastUpdate;
	
	public String mUserID;
	public String mEmailAddress;
	public String mPhoneNumber;
	public String mProfilePicExt;
	public String mProfileImage;
	public String mState;
	public String mZipCode;
	public String mBlockUnBlockFlag;
	public String mBlockUnblockStatus;
}
