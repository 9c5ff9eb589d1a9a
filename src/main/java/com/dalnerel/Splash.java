/*
 * Shows the splash layout for three seconds, then opens Home for a user saved as logged in, or
 * Login otherwise. While waiting it initialises crash reporting and reads the GCM registration id
 * into Constant.mDeviceId. When no id is stored yet, it asks GCMRegistrar to register with
 * Constant.mSenderId.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.google.android.gcm.GCMRegistrar;
import com.utility.Constant;

public class Splash extends Activity 
{
	private DalnerelDataBase mDalnerelDataBase;
	
	// Shared Preference variable declaration
	private SharedPreferences _sharedPreference;
	private String mUserEmailIDPref;
	private String mUserPasswordPref;
	private String mUserLogoutPref;
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		setContentView(R.layout.splash);
		
		// Any failure of the GCM checks or registration is printed and ignored, so the splash
		// still moves on.
		try
		{
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this); 
		    // Make sure the manifest was properly set.
		    GCMRegistrar.checkManifest(this); 
		    
		    Constant.mDeviceId = GCMRegistrar.getRegistrationId(this);
		    Log.d("registration id", ""+Constant.mDeviceId);
		   
		    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			telephonyManager.getDeviceId();	
			
		    if (Constant.mDeviceId.equals("")) 
		    {
		      GCMRegistrar.register(this, Constant.mSenderId);
		    } 
		    else 
		    {
		      Log.v("Registeration Status", "Already registered");
		    }
	   }
	   catch(Exception e)
	   {
		   e.printStackTrace();
	   }
		  
		new Handler().postDelayed(new Runnable() 
		{
			public void run() 
			{
				// If the activity is already finishing, for example because the user backed out,
				// nothing is started.
				if(isFinishing())
				{
					return;
				}
				_sharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
				mUserEmailIDPref = _sharedPreference.getString("username","");
				mUserPasswordPref = _sharedPreference.getString("password","");
				mUserLogoutPref = _sharedPreference.getString("logout","");
				mUserId = _sharedPreference.getString("USERID","");
				
				// Home is chosen only when a username is stored and "logout" is "0"; Home gets the
				// stored USERID as its "ID" extra.
				if(mUserEmailIDPref.length() > 0 && mUserLogoutPref.equals("0"))
				{
					Intent mIntent = new Intent(Splash.this, Home.class);
					mIntent.putExtra("ID", mUserId);
					startActivity(mIntent);
					finish();
				}
				else
				{
					startActivity(new Intent(Splash.this, Login.class));
					finish();
				}
				
			}
		}, 3000);
	}

	
	
}//End Splash Screen
