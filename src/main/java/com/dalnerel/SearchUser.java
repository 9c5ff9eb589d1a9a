/*
 * Lets a signed-in user search for other users within a chosen distance band of the coordinates
 * held in Constant. onResume wires the search, distance and help buttons. The distance button
 * opens a dialog whose pick is written into the button's own text. The search button reads that
 * text on a worker thread, sends a SOAP SearchUserByLongLat request, stores the reply in mResponse
 * and posts message 2 to handle. handle runs on the main thread, turns each returned record into a
 * UserInfo in the static mUserInfo_ArrayList and, if any were found, hands over to UserList, which
 * reads that same static list.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.data.UserInfo;
import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.LocationDetermined;
import com.utility.MyLocation;
import com.utility.SOAPManager;
import com.utility.SetAspectRatio;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * this user defined class show screen for searching user
 */
public class SearchUser extends Activity implements View.OnClickListener
{
	private Button mSearch,mSearch_by_distance, mSearch_by_location, mCountry, mMilesDropDown, mFeetsDropDown, mHelp;
	private TextView mSearch_user_Txt;
	private LocationManager locationManager;
	private UserInfo mUserInfo;
	private Dialog mDialog;
	private ListView mDialog_ListView;
	Intent mIntent;
			
	private LinearLayout mMiles_layout, mAddress_layout;
	private EditText mCity, mState, mZipCode;
	
	private MyLocation myLocation;

	private Typeface mTypeface;
	private Thread mUpdateThread = null;
	
	/**
	 * mMiniMumDistance and mMaximumDistance hold the search band as strings, sent as MilesMin and
	 * MiliesMax; they start null and keep their last value when the button text matches neither
	 * known option.
	 */
	double mLat = 0.0, mLong = 0.0, mDistanceFeet;
	String mMiniMumDistance,mMaximumDistance;
	long mDistanceFeet1;
	CommomTopBar mCommonTapBar;
	
	/**
	 * mResponse is written by the search worker thread and read by handle after message 2; it is
	 * null when building or sending the request threw.
	 */
	SoapObject mRequest, mResponse;
	LocationDetermined objLocationDetemined;
	
	double distanceINFeet;
	/**
	 * Static so that UserList, started next, can read the results without them being put in the
	 * Intent; each handled reply replaces it with a new list.
	 */
	public static ArrayList<UserInfo> mUserInfo_ArrayList;
	
	CustomProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_user);
		
		mCommonTapBar = (CommomTopBar)findViewById(R.id.layoutTop);
		// The caller must supply an "ID" extra; it is sent as UserId in the search request and
		// passed on to UserList.
		mCommonTapBar.setActivity(SearchUser.this, "SearchUser", getIntent().getExtras().getString("ID"));
		
		initialization();
		
	}
		
	/**
	 * this user defined method initialize application components
	 */
	void initialization()
	{
		// Binds only the views this screen uses; listeners are attached later in onResume, so the
		// buttons do nothing until the first resume.
		mSearch_by_distance = (Button) findViewById(R.id.Search_by_distance);
		mSearch = (Button) findViewById(R.id.search12345);
		mMiles_layout = (LinearLayout) findViewById(R.id.miles_layout);
		mMilesDropDown = (Button) findViewById(R.id.miles);
		mHelp = (Button) findViewById(R.id.search_user_help);
		
		mSearch_user_Txt = (TextView)findViewById(R.id.search_user_text);
		
	}
	
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.search_user);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the distance dialog if it is still open, so its window is not left attached to
		// a destroyed activity.
		if(mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
			mDialog = null;
		}
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// The font is loaded from assets on every resume and applied to the heading text.
		mTypeface =  Typeface.createFromAsset(getAssets(), "fonts/BE05016T.TTF");
		mSearch_user_Txt.setTypeface(mTypeface);
		
		mSearch.setOnClickListener(this);
		mMilesDropDown.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		
	}//End resume

	/*
     * (non-Javadoc)
     *@see android.view.View.OnClickListener#onClick(android.view.View)
     */
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
		case R.id.search_user_help:
			
			Intent mHelpIntent = new Intent(SearchUser.this, Help.class);
			startActivity(mHelpIntent);
			
		break;
		
		// Switches the tab look to distance mode and shows the miles layout, which the search case
		// requires to be visible.
		case R.id.Search_by_distance:
			
			mSearch_by_location.setBackgroundResource(R.drawable.location_inactive);
			mSearch_by_distance.setBackgroundResource(R.drawable.distance_tab_active);
			
			mAddress_layout.setVisibility(View.GONE);
			mMiles_layout.setVisibility(View.VISIBLE);
		break;
		
		case R.id.miles:
			
			// A new dialog is built on each tap; mDialog points at the latest one so onDestroy can
			// dismiss it.
			mDialog = new Dialog(SearchUser.this, R.style.Theme_Dialog4);
			mDialog.setContentView(R.layout.dialog);
			mDialog.setTitle("Select Gender");
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
	
			// The 250 by 210 size goes through SetAspectRatio.convertPixelsToDp before it becomes
			// the dialog window size.
			int layoutWidth = (int) SetAspectRatio.convertPixelsToDp(250, SearchUser.this);
			int layoutHeight = (int) SetAspectRatio.convertPixelsToDp(210, SearchUser.this);
			mDialog.getWindow().setLayout(layoutWidth, layoutHeight);
			
			LinearLayout mDialogLinear = (LinearLayout) mDialog.findViewById(R.id.dialog_linear);
			mDialogLinear.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			
			mDialog_ListView = (ListView) mDialog.findViewById(R.id.dialog_list);
			mDialog_ListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			ArrayAdapter<String> mDistanceAdaptor =  new ArrayAdapter<String>(SearchUser.this, R.layout.simplerow, Constant.mDistanceInMiles);
			mDialog_ListView.setAdapter(mDistanceAdaptor);
			mDialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The chosen entry of Constant.mDistanceInMiles becomes the button text, which
					// is exactly what the search worker compares against "0-5 miles" and "5+
					// miles".
					mMilesDropDown.setText(Constant.mDistanceInMiles[position]);
					mDialog.dismiss();
				}

			});
			mDialog.show();
			
		break;
		
		case R.id.search12345:
		try
		{
			final SOAPManager mSoapManager = new SOAPManager();
			// No request is made offline; the else branch shows a toast asking the user to check
			// the connection instead.
			if(mSoapManager.connectionAvailable(this))
			{
				// Searching runs only while the miles layout is on screen; otherwise the tap is
				// ignored.
				if(mMiles_layout.isShown())
				{
					Log.d("milessssssssssssssssssss", "");
					// Needs a non-empty distance text; the feet button is checked only when bound,
					// so while it is null the miles text alone decides.
					if(mMilesDropDown.getText().toString().trim().length() > 0 || (mFeetsDropDown != null && mFeetsDropDown.getText().toString().trim().length() > 0))
					{
						
						// The progress dialog stays up until the worker removes it, whether the
						// request succeeded or threw.
						mProgressDialog = new CustomProgressDialog();
						mProgressDialog.showProgressDialog(this, "Searching...", false);
						
						mUpdateThread = new Thread()
						{
							@Override
				            public void run() 
							{
								try
								{
									if(mMilesDropDown.getText().toString().length() > 0) 
									{
										// Maps the label to a band: "0-5 miles" gives min "0" and
										// max "5"; "5+ miles" gives "5" to "10000". Any other text
										// leaves both fields as the previous search set them.
										if(mMilesDropDown.getText().toString().equals("0-5 miles"))
										{
											mMiniMumDistance = "0";
											mMaximumDistance = "5";
										}
										else if(mMilesDropDown.getText().toString().equals("5+ miles"))
										{
											mMiniMumDistance = "5";
											mMaximumDistance = "10000";
										}
									}
									
									// These property names are what the SearchUserByLongLat
									// operation receives; Latitude and longitude come from the
									// shared Constant values, not from this screen.
									mRequest = new SoapObject(Constant.NAMESPACE, "SearchUserByLongLat");
		
									mRequest.addProperty("UserId", getIntent().getExtras().getString("ID"));
									mRequest.addProperty("Latitude", String.valueOf(Constant.mLatitude));
									mRequest.addProperty("longitude", String.valueOf(Constant.mLongitude));
									mRequest.addProperty("MilesMin", mMiniMumDistance);
									mRequest.addProperty("MiliesMax", mMaximumDistance);
									
									mResponse = mSoapManager.validate(SearchUser.this, mRequest, "SearchUserByLongLat");
								}
								catch (Exception e) 
								{
									// Any failure while building or sending the request leaves
									// mResponse null, which the handler reports as a server error.
									e.printStackTrace();
									mResponse = null;
								}
								
								mProgressDialog.removeDialog();
								// Message 2 selects the long/lat branch of handle; posting it
								// moves result handling onto the main thread, where views and
								// Toasts may be used.
								handle.sendEmptyMessage(2);
								
	        				}//run
	      				};//thread
	      				
	      				mUpdateThread.start();
						
					}//End miles != 0
					else
					{
						Toast _toast = Toast.makeText(this, "Select Distance in Miles or Feets", Toast.LENGTH_LONG);
						_toast.setGravity(Gravity.CENTER, 0, 0);
						_toast.show();
					}
					
					
				}
				
			}
			else
			{
				Toast _toast = Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
				
			}
		}catch (Exception e) 
		{
			// Exceptions thrown while starting the search are only logged.
			Log.d("Error", ""+e);
		}	
		break;
		
		default:
		break;
		}
	}//End OnClick
	
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity,
	 * the main thread. Both branches fill mUserInfo_ArrayList from a SOAP result whose child
	 * objects are one user each.
	 */
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case 1:// UserInfo
				if (mResponse != null)
				{
					mUserInfo_ArrayList = new ArrayList<UserInfo>();
					// Reads the SearchUserResult element; Gender is copied only when present and
					// non-null, otherwise mGender keeps UserInfo's own value.
					SoapObject mSoapObject = (SoapObject) mResponse.getProperty("SearchUserResult");
					int elementCount = mSoapObject.getPropertyCount();

					if (elementCount > 0) 
					{
						for (int i = 0; i < elementCount; i++) 
						{
							mUserInfo = new UserInfo();
							SoapObject event_list = (SoapObject) mSoapObject.getProperty(i);
							
							// Prefixing "" turns a null property into the text "null" rather than
							// a null field.
							mUserInfo.mCity = "" + event_list.getProperty("City");
							mUserInfo.mCountry = "" + event_list.getProperty("Country");
							mUserInfo.mCreatedOn = "" + event_list.getProperty("CreatedOn");
							mUserInfo.mDistance = "" + event_list.getProperty("Distance");
							mUserInfo.mEmailAddress = "" + event_list.getProperty("EmailAddress");
							mUserInfo.mFirstName = "" + event_list.getProperty("FirstName");
							if(event_list.hasProperty("Gender"))
							{
								if(event_list.getProperty("Gender") != null)
								{
									mUserInfo.mGender = "" + event_list.getProperty("Gender");
								}
							}
							mUserInfo.mLastName = "" + event_list.getProperty("LastName");
							mUserInfo.mLat = "" + event_list.getProperty("Lat");
							mUserInfo.mLong = "" + event_list.getProperty("Long");
							
							mUserInfo.mMiddleName = "" + event_list.getProperty("MiddleName");
							
							mUserInfo.mPassword = "" + event_list.getProperty("Password");
							mUserInfo.mPhoneNumber = "" + event_list.getProperty("PhoneNumber");
							mUserInfo.mProfileImage = "" + event_list.getProperty("ImagePath");
							mUserInfo.mProfilePicExt = "" + event_list.getProperty("ProfilePicExt");
							mUserInfo.mState = "" + event_list.getProperty("State");
							mUserInfo.mUserID = "" + event_list.getProperty("UserID");
							mUserInfo.mUserName = "" + event_list.getProperty("UserName");
							mUserInfo.mZipCode = "" + event_list.getProperty("ZipCode");
							mUserInfo_ArrayList.add(mUserInfo);
						}
					}
					
					if(mUserInfo_ArrayList != null)
					{
						if(mUserInfo_ArrayList.size() > 0)
						{
							mIntent = new Intent(SearchUser.this, UserList.class);
							mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
							startActivity(mIntent);
							// Finishing here means Back from UserList does not return to this
							// search form.
							finish();
						}
						else
						{
							Toast _toast = Toast.makeText(SearchUser.this, "No result found.", Toast.LENGTH_LONG);
							_toast.setGravity(Gravity.CENTER, 0, 0);
							_toast.show();
						}
						
					}
				}
				break;
				
				
			case 2:// UserInfo By Long Lat
				if (mResponse != null)
				{
					mUserInfo_ArrayList = new ArrayList<UserInfo>();
					// Parses the SearchUserByLongLatResult element the same way, except that
					// Gender is always copied and MiddleName is cleaned.
					SoapObject mSoapObject = (SoapObject) mResponse.getProperty("SearchUserByLongLatResult");
					int elementCount = mSoapObject.getPropertyCount();

					if (elementCount > 0) 
					{
						for (int i = 0; i < elementCount; i++) 
						{
							mUserInfo = new UserInfo();
							SoapObject event_list = (SoapObject) mSoapObject.getProperty(i);
							
							mUserInfo.mCity = "" + event_list.getProperty("City");
							mUserInfo.mCountry = "" + event_list.getProperty("Country");
							mUserInfo.mCreatedOn = "" + event_list.getProperty("CreatedOn");
							mUserInfo.mDistance = "" + event_list.getProperty("Distance");
							mUserInfo.mEmailAddress = "" + event_list.getProperty("EmailAddress");
							mUserInfo.mFirstName = "" + event_list.getProperty("FirstName");
							mUserInfo.mGender = "" + event_list.getProperty("Gender");
							mUserInfo.mLastName = "" + event_list.getProperty("LastName");
							mUserInfo.mLat = "" + event_list.getProperty("Lat");
							mUserInfo.mLong = "" + event_list.getProperty("Long");
							
							// A MiddleName that is missing, null, the text "null" or "anyType{}"
							// becomes empty, so UserList's name join shows no stray word.
							if(event_list.hasProperty("MiddleName") && event_list.getProperty("MiddleName") != null && !event_list.getProperty("MiddleName").equals("null") && !event_list.getProperty("MiddleName").equals("anyType{}"))
							{
								mUserInfo.mMiddleName = "" + event_list.getProperty("MiddleName");
							}
							else
							{
								mUserInfo.mMiddleName = "";
							}
							
							mUserInfo.mPassword = "" + event_list.getProperty("Password");
							mUserInfo.mPhoneNumber = "" + event_list.getProperty("PhoneNumber");
							mUserInfo.mProfileImage = "" + event_list.getProperty("ImagePath");
							mUserInfo.mProfilePicExt = "" + event_list.getProperty("ProfilePicExt");
							mUserInfo.mState = "" + event_list.getProperty("State");
							mUserInfo.mUserID = "" + event_list.getProperty("UserID");
							mUserInfo.mUserName = "" + event_list.getProperty("UserName");
							mUserInfo.mZipCode = "" + event_list.getProperty("ZipCode");
							mUserInfo_ArrayList.add(mUserInfo);
						}
					}
					
					if(mUserInfo_ArrayList != null)
					{
						if(mUserInfo_ArrayList.size() > 0)
						{
							mIntent = new Intent(SearchUser.this, UserList.class);
							mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
							startActivity(mIntent);
							finish();
						}
						else
						{
							Toast _toast = Toast.makeText(SearchUser.this, "No result found.", Toast.LENGTH_LONG);
							_toast.setGravity(Gravity.CENTER, 0, 0);
							_toast.show();
						}
						
					}
				}
				else
				{
					// A null mResponse here means the request threw in the worker.
					Toast.makeText(SearchUser.this, "Server Error", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Removes a still-showing progress dialog when the screen leaves the foreground.
		if(mProgressDialog !=null)
		{
			if(mProgressDialog.isCustomDialogShowing())
			{
				mProgressDialog.removeDialog();
			}
		}
	}

	
	
}
