package com.dalnerel.data;

/**
 * The logged-in user's id, shared by the screens.
 */
public class ShareData
{
	private static final ShareData mInstance = new ShareData();
	/**
	 * volatile, so an id set on one thread is seen by the next read on any other thread.
	 */
	private volatile String mUserId;

	private ShareData()
	{
	}

	public static ShareData getInstance()
	{
		return mInstance;
	}

	public void setUserId(String userId)
	{
		mUserId = userId;
	}

	public String getUserId()
	{
		return mUserId;
	}
}
