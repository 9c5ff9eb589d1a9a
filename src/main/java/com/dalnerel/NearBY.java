/*
 * Finds users near the device's position through the SearchUserByLongLat SOAP call and lists them,
 * refreshing the list every two minutes while the screen is in front. onResume either reuses a
 * cached list or calls getNearbyData. getNearbyData turns the saved distance preference into a
 * mile range and sends the request on a worker thread, then posts message 2 to the handler. The
 * handler, on the UI thread, parses the response into UserInfo objects, binds UserAdaptor and
 * schedules RefreshScreenTask, which calls getNearbyData again. onPause stops the timer and
 * unregisters the broadcast receiver, and the fields mRequest, mResponse and mDistance are shared
 * between the worker thread and the UI thread.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.data.ShareData;
import com.dalnerel.data.UserInfo;
import com.utility.Constant;
import com.utility.ContentCache;
import com.utility.CustomProgressDialog;
import com.utility.ImageLoader;
import com.utility.ImageUtils;
import com.utility.LocationDetermined;
import com.utility.MyLocation;
import com.utility.SOAPManager;
import com.utility.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

/**
 * Expects a string extra "ID" in the launching intent; onCreate, the map button and TimeCounter
 * all read it through getIntent().getExtras().
 */
public class NearBY extends Activity{

	// ***********************Members****************************//
	private ListView mUserListView;
	private Intent mIntent;
	private Bundle bundleInstance;
	/**
	 * Replaced by a new list on each parsed response, bound to UserAdaptor, stored in ContentCache
	 * under "history" by onSaveInstanceState and read back in onCreate.
	 */
	public ArrayList<UserInfo> mUserInfo_ArrayList;
	CommomTopBar mCommonTapBar;
	private Typeface mTypeface;
	private TextView mNearByTxt;
	private Button mHelp;
	
	// ************location serivce***********************//
	private LocationManager locationManager;
	private MyLocation myLocation;
	LocationDetermined objLocationDetemined;
	// **************location serivce*********************//
	
	private Timer refreshTimer;
	/** True from onPause to onResume; no refresh timer is started meanwhile. */
	private boolean isPaused = false;

	/******************** Threading ********************************/
	SoapObject mRequest, mResponse;
	private Thread mUpdateThread = null;
	CustomProgressDialog mProgressDialog = null;
	public String  mProgressBatText="Please wait.";
	double mLat, mLong;
	/**
	 * mDistance holds the preference label, such as "2-5 miles", and the worker thread turns it
	 * into the two bound strings sent to the service.
	 */
	String mMaximumDistance, mMiniMumDistance, mDistance;

	private UserInfo mUserInfo;
	private SharedPreferences mSharedPreference;
	
	/**
	 * Two minutes in milliseconds, used as both the first delay and the period of the refresh
	 * timer.
	 */
	private final long TIME_INTERVAL = 120000;

	private final String TAG = "NEAR_BY_ACTIVITY";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_by);
		mCommonTapBar = (CommomTopBar) findViewById(R.id.layoutTop);
		// The top bar gets this activity, the screen name "NearBy" and the user ID from the
		// intent.
		mCommonTapBar.setActivity(NearBY.this, "NearBy", getIntent().getExtras().getString("ID"));	
		initialization();
		objLocationDetemined = new LocationDetermined(NearBY.this);
		objLocationDetemined.getlocation(NearBY.this, getIntent().getExtras().getString("ID"));
		objLocationDetemined.getRecentKnownLocation(NearBY.this);
		// Null on a first launch; after the activity is recreated it holds the list saved by
		// onSaveInstanceState.
		mUserInfo_ArrayList = (ArrayList<UserInfo>) ContentCache.getObject("history");
		// Kept so that onResume can tell a fresh start (null) from a recreation, where the cached
		// list may be shown without a network call.
		bundleInstance = savedInstanceState;
		try {
			// The user ID is stored in ShareData because the worker thread and the broadcast
			// receiver read it from there, not from the intent.
			ShareData.getInstance().setUserId(getIntent().getExtras().getString("ID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	void initialization() {
		mUserListView = (ListView) findViewById(R.id.near_by_user_list);
		mNearByTxt = (TextView) findViewById(R.id.neart_bt_text);
		mHelp = (Button) findViewById(R.id.near_by_help);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		try {
			// A fetch happens on a fresh start or when no cached list exists. After a recreation
			// with, say, 3 cached users, the adapter is built directly: no request is sent and no
			// refresh timer starts, because only the handler schedules one. An empty cached list
			// leaves the list view without an adapter.
			if (bundleInstance == null || mUserInfo_ArrayList == null) {
				getNearbyData();
			} else {
				if (mUserInfo_ArrayList.size() > 0) {
					UserAdaptor mUserAdaptor = new UserAdaptor(NearBY.this,mUserInfo_ArrayList);
					mUserListView.setAdapter(mUserAdaptor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/******* Registering receiver to receive boradcasts *********/
		IntentFilter intentFfilter = new IntentFilter("Allow map broadcast key");
		intentFfilter.addAction("Screen on broadcast key");
		registerReceiver(messageReceiver, intentFfilter);
		
		mTypeface = Typeface.createFromAsset(getAssets(),"fonts/BE05016T.TTF");
		mNearByTxt.setTypeface(mTypeface);
		
		mHelp.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(new Intent(NearBY.this, Help.class));			
			}
		});
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Removes the progress dialog so it does not stay on screen over a paused activity.
		if (mProgressDialog!=null && CustomProgressDialog.isCustomDialogShowing()) 
		{
			CustomProgressDialog.removeDialog();
			}
		unregisterReceiver(messageReceiver);
		
		// Checked by the handler, so a response that arrives after pausing does not start a new
		// refresh timer.
		isPaused = true;
		try {
			if(refreshTimer!=null){
				// cancel only stops future runs; a fetch already posted to the UI thread by
				// RefreshScreenTask may still run.
				refreshTimer.purge();
				refreshTimer.cancel();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is kept in the process-wide ContentCache, not in the Bundle; onCreate reads it
		// back with the same "history" key.
		ContentCache.setObject("history", mUserInfo_ArrayList);
	}

	/* *************** This method checks for internet connectivity and
	 *************** works accordingly. *******************************/

	void getNearbyData() {
		final SOAPManager mSoapManager = new SOAPManager();
		try {
			if (mSoapManager.connectionAvailable(NearBY.this))
			{
				try {
					mProgressDialog = new CustomProgressDialog();
					CustomProgressDialog.showProgressDialog(NearBY.this, "Please wait.",false);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				mSharedPreference = getSharedPreferences("SETTING", MODE_PRIVATE);
				String mDistancePref=mSharedPreference.getString("DISTANCE", "");
				// An empty or unset preference falls back to "All", the widest range.
				if(mDistancePref.length()>0)
				{
					mDistance=mDistancePref;
				}
				else
				{
					mDistance="All";
				}
				Log.d("miles::::::::::::::::::::", "");
				mUpdateThread = new Thread() 
				{
					public void run() 
					{
						try {
							// Maps the label to a mile range: for example, "2-5 miles" gives min
							// "2" and max "5", and "All" gives "0" and "10000". A label matching
							// none of these leaves both bounds as set by the previous call, or
							// null on the first one.
							if (mDistance.toString().equals("0-1 miles"))
							{
								mMiniMumDistance = "0";
								mMaximumDistance = "1";
							} 
							else if (mDistance.equals("1-2 miles"))
							{
								mMiniMumDistance = "1";
								mMaximumDistance = "2";
							} 
							else if (mDistance.equals("2-5 miles"))
							{
								mMiniMumDistance = "2";
								mMaximumDistance = "5";
							} 
							else if (mDistance.toString().equals("5-10 miles"))
							{
								mMiniMumDistance = "5";
								mMaximumDistance = "10";
							}  
							else if (mDistance.toString().equals("All")) {
								mMiniMumDistance = "0";
								mMaximumDistance = "10000";
							}
							// Latitude and longitude both 0.0 are taken to mean there is no fix
							// yet. The request is still sent with those values, and the toast is
							// posted to the UI thread because this code runs on the worker thread.
							if (Constant.mLatitude == 0.0 && Constant.mLongitude == 0.0)
							{
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										Toast _toast = Toast.makeText(NearBY.this,
												"Unable to get your current location."
														+ "Please enable Wireless Network from device setting to get accurate result", Toast.LENGTH_LONG);
										_toast.setGravity(Gravity.CENTER, 0, 0);
										_toast.show();
									}
								});
							}

							// The property names must match the service's parameter names exactly,
							// so keep them as written.
							mRequest = new SoapObject(Constant.NAMESPACE, "SearchUserByLongLat");
							mRequest.addProperty("UserId", ShareData.getInstance().getUserId());
							mRequest.addProperty("Latitude",String.valueOf(Constant.mLatitude));
							mRequest.addProperty("longitude",String.valueOf(Constant.mLongitude));
							mRequest.addProperty("MilesMin", mMiniMumDistance);
							mRequest.addProperty("MiliesMax", mMaximumDistance);

							mResponse = mSoapManager.validate(NearBY.this,mRequest,"SearchUserByLongLat");
						}
						catch(Exception e){
							CustomProgressDialog.removeDialog();
							e.printStackTrace();
							// Clearing the response makes the handler show "Server Error" instead
							// of parsing a stale result.
							mResponse = null;
						}
						// The dialog is removed on both paths, and message 2 is sent either way,
						// so the handler always runs once per request.
						CustomProgressDialog.removeDialog();
						handle.sendEmptyMessage(2);
					}
				};
			mUpdateThread.start();
		} 
		else
		{
			Toast _toast = Toast.makeText(this,"Check Internet Connection", Toast.LENGTH_LONG);
			_toast.setGravity(Gravity.CENTER, 0, 0);
			_toast.show();
		}
	} catch (Exception e)
	{
		Log.d("Error", ":::::::::" + e);
	}
}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may touch views; only message 2 does any work.
	 */
	Handler handle = new Handler() 
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			
			/***
			 * Resetting timer if any
			 * 
			 */
			try {
				// Cancels any running timer before a new one may be scheduled below.
				if(refreshTimer!=null){
					refreshTimer.purge();
					refreshTimer.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			switch (msg.what) {
			case 2:
					if (mResponse != null) {
						mUserInfo_ArrayList = new ArrayList<UserInfo>();
						// Each child of the result element is one user record, read in order into
						// a new UserInfo.
						SoapObject mSoapObject = (SoapObject) mResponse.getProperty("SearchUserByLongLatResult");
						int elementCount = mSoapObject.getPropertyCount();

						if (elementCount > 0)
						{
							for (int i = 0; i < elementCount; i++)
							{
								mUserInfo = new UserInfo();
								SoapObject event_list = (SoapObject) mSoapObject.getProperty(i);
								// Appending "" turns each property into text, so a null value
								// becomes the text "null".
								mUserInfo.mCity = event_list.getProperty("City") + "";
								mUserInfo.mCountry = event_list.getProperty("Country") + "";
								mUserInfo.mCreatedOn = event_list.getProperty("CreatedOn") + "";
								mUserInfo.mDistance = event_list.getProperty("Distance") + "";
								mUserInfo.mEmailAddress = event_list.getProperty("EmailAddress")+ "";
								mUserInfo.mFirstName = event_list.getProperty("FirstName") + "";
								mUserInfo.mGender = event_list.getProperty("Gender") + "";
								mUserInfo.mLastName = event_list.getProperty("LastName") + "";
								mUserInfo.mLat = event_list.getProperty("Lat") + "";
								mUserInfo.mLong = event_list.getProperty("Long") + "";

								// MiddleName becomes "" when it is absent, null, the text "null"
								// or "anyType{}". The inner check compares its string form without
								// case, which also catches values that the object comparison above
								// does not match.
								if (event_list.hasProperty("MiddleName") && event_list.getProperty("MiddleName") != null
										&& !event_list.getProperty("MiddleName").equals("null") && !event_list.getProperty("MiddleName").equals("anyType{}")) {
									mUserInfo.mMiddleName = event_list.getProperty("MiddleName") + "";
									if (mUserInfo.mMiddleName.equalsIgnoreCase("anyType{}"))
									{
										mUserInfo.mMiddleName = "";
									}
								} else
								{
									mUserInfo.mMiddleName = "";
								}

								mUserInfo.mPassword = event_list.getProperty("Password") + "";
								mUserInfo.mPhoneNumber = event_list.getProperty("PhoneNumber") + "";
								mUserInfo.mProfileImage = event_list.getProperty("ImagePath") + "";
								mUserInfo.mProfilePicExt = event_list.getProperty("ProfilePicExt") + "";
								mUserInfo.mState = event_list.getProperty("State") + "";
								mUserInfo.mUserID = event_list.getProperty("UserID") + "";
								mUserInfo.mUserName = event_list.getProperty("UserName") + "";
								// The converted UpdatedOn text is later split at its first space
								// into a date part and a time part by the adapter.
								mUserInfo.mLastUpdate = Utils.getConvertedUtcDateTime(event_list.getProperty("UpdatedOn").toString(), null);
								mUserInfo.mZipCode = event_list.getProperty("ZipCode") + "";
								
								/**** Setting default value for Non-Tracking ****/
								
								mUserInfo.mBlockUnBlockFlag = "true";
								if(event_list.hasProperty("User_LocationCheck_Flag")){
									mUserInfo.mBlockUnBlockFlag = event_list.getProperty("User_LocationCheck_Flag") + "";
								}
								
								mUserInfo_ArrayList.add(mUserInfo);
							}
						}
						// A response with no records gives an empty list, which shows "No result
						// found." instead of rebinding.
						if (mUserInfo_ArrayList != null)
						{
							if (mUserInfo_ArrayList.size() > 0)
							{
								UserAdaptor mUserAdaptor = new UserAdaptor(NearBY.this, mUserInfo_ArrayList);
								mUserListView.setAdapter(mUserAdaptor);
							} 
							else
							{
								Toast _toast = Toast.makeText(NearBY.this, "No result found.", Toast.LENGTH_SHORT);
								_toast.setGravity(Gravity.CENTER, 0, 0);
								_toast.show();
							}
						}
						
						/*** Starting timer to refresh nearby result after every 2min ****/
						
						try{
							// The first refresh runs TIME_INTERVAL after this response and then
							// repeats at the same interval until the timer is cancelled.
							if (!isPaused) {
								refreshTimer = new Timer();
								refreshTimer.schedule(new RefreshScreenTask(),TIME_INTERVAL,TIME_INTERVAL);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					else
					{
						Toast.makeText(NearBY.this, "Server Error", Toast.LENGTH_SHORT).show();
					}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Binds UserInfo rows to list_row views; getItem returns the position, not the UserInfo, so
	 * callers index _items themselves.
	 */
	public class UserAdaptor extends BaseAdapter {
		private Activity activity;
		private ArrayList<UserInfo> _items;
		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;

		public UserAdaptor(Activity a, ArrayList<UserInfo> items) {
			this.activity = a;
			this._items = items;
			this.inflater = (LayoutInflater) a
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This loader is built but never used here; getView loads pictures through ImageUtils.
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		public int getCount() {
			return _items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder _holder;
			// A new row is inflated only when there is no view to recycle; recycled rows keep
			// their ViewHolder in the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_row, null);
				_holder = new ViewHolder();
				_holder.mFirstName = (TextView) convertView.findViewById(R.id.user_name);
				_holder.DateTimeText = (TextView) convertView.findViewById(R.id.date_time_text);
				_holder.mDistance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
				_holder.mLastUpdate = (TextView) convertView.findViewById(R.id.last_update);
				_holder.mProfilePic = (ImageView) convertView.findViewById(R.id.profile_picture);
				_holder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout);
				_holder.mMap = (Button) convertView.findViewById(R.id.map);
				convertView.setTag(_holder);

			} else
				_holder = (ViewHolder) convertView.getTag();

			_holder.mLayout.setVisibility(View.VISIBLE);

			// The last-update fields are hidden when there is no value or it reads "anyType{}", so
			// a recycled row never shows stale text.
			if (_items.get(position).mLastUpdate != null
					&& !_items.get(position).mLastUpdate.equals("anyType{}")) {
				
				/*******  To set visibility *******************/
				_holder.mLastUpdate.setVisibility(View.VISIBLE);
				_holder.DateTimeText.setVisibility(View.VISIBLE);
				
				// Splits at the first space: a value "X Y" shows "X" on the first line and "Y" on
				// the second.
				String lastUpdatedDate = _items.get(position).mLastUpdate.substring(0, _items.get(position).mLastUpdate.indexOf(" "));
				String lastUpdatedTime = _items.get(position).mLastUpdate.substring(_items.get(position).mLastUpdate.indexOf(" ") + 1, _items.get(position).mLastUpdate.length());
				_holder.mLastUpdate.setText(lastUpdatedDate + "\n" + lastUpdatedTime);
			} else {
				_holder.mLastUpdate.setVisibility(View.GONE);
				_holder.DateTimeText.setVisibility(View.GONE);
			}

			// An empty middle name still leaves two spaces between the first and last names.
			_holder.mFirstName.setText(_items.get(position).mFirstName + " "
					+ _items.get(position).mMiddleName + " "
					+ _items.get(position).mLastName);
			_holder.mFirstName.setPadding(0, 5, 0, 0);

			/********************************************************************
			 * Map button is shown only for users that allow location checks.
			 ********************************************************************/

			if (_items.get(position).mBlockUnBlockFlag
					.equalsIgnoreCase("true")) {
				_holder.mMap.setVisibility(View.VISIBLE);
			} else {
				_holder.mMap.setVisibility(View.INVISIBLE);
			}

			// Back to the placeholder, so a recycled row shows no earlier user's picture.
			_holder.mProfilePic.setImageResource(R.drawable.profile_pic);
			// The tag records which image path this row now shows.
			_holder.mProfilePic.setTag(_items.get(position).mProfileImage);
			if (_items.get(position).mProfileImage != null) {
				String imageKey = _items.get(position).mProfileImage;
				ImageUtils.getInstance(NearBY.this).setImageUrlToView(imageKey,_holder.mProfilePic,null, 0, false, true, 0, 0,false);
			}

			if (_items.get(position).mDistance != null
					&& !_items.get(position).mDistance.equals("null")) {
				
				/*******  To set visibility  *******************/
				_holder.mDistance_tv.setVisibility(View.VISIBLE);
				String mdistance = _items.get(position).mDistance;
				// Distances of 0.5 miles or more are rounded to whole miles: 1.6 gives "2 miles
				// away", and exactly 0.5 gives "1 miles away". Smaller values are shown in feet:
				// 0.25 × 5280 gives "1320 Feet away".
				if (Double.parseDouble(mdistance) >= 0.5) {

					_holder.mDistance_tv.setText(Math.round(Float.parseFloat(_items.get(position).mDistance))+ " miles away");
				} else {
					double distanceInFeet = Double.parseDouble(_items.get(position).mDistance) * 5280;
					if (distanceInFeet == 2640.0) {
						_holder.mDistance_tv.setText("1/2 mile away");
					} else {
						_holder.mDistance_tv.setText(Math.round(distanceInFeet) + " Feet away");
					}
				}
			} else {
				_holder.mDistance_tv.setVisibility(View.GONE);
			}

			// The listener is set on every bind, so a recycled row's button opens the user at its
			// current position.
			_holder.mMap.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// MapDisplayActivity gets the chosen user's coordinates, ID, phone and full
					// name, the viewer's ID and "NearBy" as the source screen.
					Intent mIntent = new Intent(NearBY.this,MapDisplayActivity.class);
					mIntent.putExtra("Lat", _items.get(position).mLat);
					mIntent.putExtra("Long", _items.get(position).mLong);
					mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
					mIntent.putExtra("Screen", "NearBy");
					mIntent.putExtra("USER_ID",_items.get(position).mUserID);
					mIntent.putExtra("phone", _items.get(position).mPhoneNumber);
					mIntent.putExtra("USER_NAME", _items.get(position).mFirstName + " "+ _items.get(position).mMiddleName + " "+ _items.get(position).mLastName);
					startActivity(mIntent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView mFirstName, mDistance_tv, mLastUpdate,DateTimeText;
			public ImageView mProfilePic;
			public LinearLayout mLayout;
			public Button mMap;
		}
	}
	
	/* ******************* Broadcast Receiver ************************* */

	class AllowMapBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("Allow map broadcast key") || action.equalsIgnoreCase("Screen on broadcast key")) {
				Intent mIntent = new Intent(NearBY.this, NearBY.class);
				mIntent.putExtra("ID", ShareData.getInstance().getUserId());
				startActivity(mIntent);
				finish();
			}
		}
	}
	
	private AllowMapBroadcast messageReceiver = new AllowMapBroadcast();
	 
	 /**********************************************
	  * Timer Task for Auto Refresh Of Nearby Screen 
	  **********************************************/
	 
	 class RefreshScreenTask extends TimerTask {

		@Override
		public void run() {
			Log.d(TAG, "in timer task class to refresh nearby screen");
			try {
				// getNearbyData shows a dialog or a toast, so it runs on the UI thread.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						getNearbyData();
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();
				// If posting the fetch fails, the timer is stopped so no further refreshes are
				// tried.
				try {
					if(refreshTimer!=null){
						refreshTimer.purge();
						refreshTimer.cancel();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		}
		
	 }
	 
	 
	/**************  Refreshes nearby result when the countdown finishes *****************/
	 
	 public class TimeCounter extends CountDownTimer
	  {
		public TimeCounter(long mMillisInFuture, long mCountDownInterval)
		{
			super(mMillisInFuture, mCountDownInterval);
		}

		public void onFinish()
		{
			
			
			final SOAPManager mSoapManager = new SOAPManager();

			try {
				if (mSoapManager.connectionAvailable(NearBY.this))
				{
					try {
						mProgressDialog = new CustomProgressDialog();
						CustomProgressDialog.showProgressDialog(NearBY.this, "Refreshing...",false);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					mSharedPreference = getSharedPreferences("SETTING", MODE_PRIVATE);
					String mDistancePref=mSharedPreference.getString("DISTANCE", "");
					if(mDistancePref.length()>0)
					{
						mDistance=mDistancePref;
					}
					else
					{
						mDistance="All";
					}
					Log.d("miles::::::::::::::::::::", "");
					mUpdateThread = new Thread() 
					{
						public void run() 
						{
							try {
								if (mDistance.toString().equals("0-1 miles"))
								{
									mMiniMumDistance = "0";
									mMaximumDistance = "1";
								} 
								else if (mDistance.equals("1-2 miles"))
								{
									mMiniMumDistance = "1";
									mMaximumDistance = "2";
								} 
								else if (mDistance.equals("2-5 miles"))
								{
									mMiniMumDistance = "2";
									mMaximumDistance = "5";
								} 
								else if (mDistance.toString().equals("5-10 miles"))
								{
									mMiniMumDistance = "5";
									mMaximumDistance = "10";
								}  
								else if (mDistance.toString().equals("All")) {
									mMiniMumDistance = "0";
									mMaximumDistance = "10000";
								}
								if (Constant.mLatitude == 0.0 && Constant.mLongitude == 0.0)
								{
									Toast _toast = Toast.makeText(NearBY.this,
											"Unable to get your current location."
													+ "Please enable Wireless Network from device setting to get accurate result", Toast.LENGTH_LONG);
									_toast.setGravity(Gravity.CENTER, 0, 0);
									_toast.show();
								}

								mRequest = new SoapObject(Constant.NAMESPACE, "SearchUserByLongLat");
								mRequest.addProperty("UserId", getIntent().getExtras().getString("ID"));
								mRequest.addProperty("Latitude",String.valueOf(Constant.mLatitude));
								mRequest.addProperty("longitude",String.valueOf(Constant.mLongitude));
								mRequest.addProperty("MilesMin", mMiniMumDistance);
								mRequest.addProperty("MiliesMax", mMaximumDistance);

								mResponse = mSoapManager.validate(NearBY.this,mRequest,"SearchUserByLongLat");
							}
							catch(Exception e){
								CustomProgressDialog.removeDialog();
								e.printStackTrace();
							}
							CustomProgressDialog.removeDialog();
							handle.sendEmptyMessage(2);
						}
					};
				mUpdateThread.start();
			} 
			else
			{
				Toast _toast = Toast.makeText(NearBY.this,"Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			}
		} catch (Exception e)
		{
			Log.d("Error", ":::::::::" + e);
		}

		
		}

		/**
		 * Left empty: only the end of the countdown triggers work.
		 */
		public void onTick(long millisUntilFinished) 
		{
		}
	}

}
