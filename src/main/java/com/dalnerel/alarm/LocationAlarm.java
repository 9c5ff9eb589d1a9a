package com.dalnerel.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.PowerManager;
import android.util.Log;

import com.utility.Constant;
import com.utility.SOAPManager;
import com.utility.UpdateLocation;

import org.ksoap2.serialization.SoapObject;

/**
 * Receiver that wakes every minute, reads a location and posts it to the server under the stored
 * user id.
 */
public class LocationAlarm extends BroadcastReceiver {
	private final String TAG = "LOCATION_ALARM";
	Context context;
	/** Held from onReceive until the fix it asks for has been handled. */
	PowerManager.WakeLock wl;
	/**
	 * Static so the id given to setRepeatedAlarm outlives the receiver instance that the system
	 * creates per broadcast.
	 */
	static String DalnerelUserId = "";
	@Override
    public void onReceive(Context context, Intent intent) 
    {
		this.context=context;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
        // The partial wake lock keeps the CPU up until the fix that updateLocation asks for has
        // been sent; it is released then, mostly after onReceive has returned.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"");
        wl.acquire();
        updateLocation();
    }

	public void setRepeatedAlarm(Context context,String id) {
		Log.d(TAG, "Location service");
		DalnerelUserId=id;
	    AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

	    Intent i = new Intent(context, LocationAlarm.class);
	    // Request code 0 and this intent must match cancelRepeatedAlarm, or the cancel will not
	    // find this alarm.
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

	    // First fire is immediate, then every 1*60*1000 = 60000 ms (one minute), waking the
	    // device.
	    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1*60*1000, pi);
	    
	}
	/**
	 * Cancels only the alarm registered by setRepeatedAlarm; same class, request code 0.
	 */
	public void cancelRepeatedAlarm(Context context) {
	    //cancel the alarm manager of the pending intent
		Intent intent = new Intent(context, LocationAlarm.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		
	}
	
	void updateLocation(){
		try{
			Log.d(TAG, "Location service");
			 // The location arrives through this callback, possibly after onReceive has returned.
			 UpdateLocation.LocationResult locationResult = new UpdateLocation.LocationResult() {
		            @Override
		            public void gotLocation(final Location location) {
		                // Comes on the main thread, so the blocking service call runs on a thread of
		                // its own, which then releases the wake lock.
		                new Thread() {
		                    public void run() {
		                        // Got a location!
		                        try {
		                        	// This line dereferences location before the null test below, so a
		                        	// null location goes to the catch.
		                        	Log.d("LOCATION_RESULT_ABSTRACT", "Lat: " + location.getLatitude() +" Lon:" + location.getLongitude());
		                        	if(location!=null)
		                        		updateUserLocationOnServer(location.getLatitude(), location.getLongitude());
		                        } catch (Exception e) {
		                            e.printStackTrace();
		                        }
		                        wl.release();
		                    }
		                }.start();
		            }
		        };


		        UpdateLocation myLocation = new UpdateLocation();
		        myLocation.getLocation(context,locationResult);
		}catch(Exception e){
			e.printStackTrace();
			// No fix will come to release it.
			wl.release();
		}
	}
	
	void updateUserLocationOnServer(double Lat,double Long){
		SOAPManager mSoapManager = new SOAPManager();
		try	{
			if(mSoapManager.connectionAvailable(context)!=false){
				try{
					SoapObject mRequest = new SoapObject(Constant.NAMESPACE,"ChangeInUserPosition");
					//get user id from shared preferences
					if(DalnerelUserId==null || DalnerelUserId.equals("") || DalnerelUserId.equalsIgnoreCase("null")){
			        	SharedPreferences _sharedPreference=context.getSharedPreferences("Login",Context.MODE_PRIVATE);
			        	DalnerelUserId=_sharedPreference.getString("USERID","");
		        	}
					
					mRequest.addProperty("UserId", DalnerelUserId);
					mRequest.addProperty("Latitude", String.valueOf(Lat));
					// Property names are sent exactly as the service expects, including the
					// lowercase "longitude".
					mRequest.addProperty("longitude", String.valueOf(Long));
					mRequest.addProperty("deviceId", Constant.mDeviceId);

					SoapObject mResponse = mSoapManager.validate(mRequest, "ChangeInUserPosition");
					Log.d(TAG, "response = "+mResponse.toString());
				}
				catch(Exception exp)
				{	
					exp.printStackTrace();	
				}
			}
		}
		catch(Exception goExp)
		{Log.d("Error:::::::::::::::::", ""+goExp);}
    
	}
}
