/*
 * A settings screen for the search distance, notifications and whether the user's location may
 * appear on the map. onResume restores saved choices from the SETTING preferences and wires the
 * controls. The distance list and the map toggle each send a SOAP request on a background thread.
 * That thread stores the reply in the shared mResponse field, removes the progress dialog and
 * posts a message. The message's what value selects the handler branch, which reads the reply on
 * the main thread and shows a toast, saves the preference or reverts the toggle.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalnerel.data.ShareData;
import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.SOAPManager;

import org.ksoap2.serialization.SoapObject;

public class DalnerelSettings extends Activity implements View.OnClickListener {

	// CustomProgressDialog
	CustomProgressDialog mProgressDialog = null;

	// Common Tab bar
	private CommomTopBar mCommonTapBar;

	// Thread
	private Thread mUpdateThread =null;

	// Button
	private Button mDistance, mHelp;

	// Toggle
	private ToggleButton mNotification, mAlloMap;

	// TextView
	private TextView mSettingTxt;

	// Listview
	private ListView mDialog_ListView;

	// Dialog
	private Dialog mDialog;

	// Typeface
	private Typeface mTypeface;

	// Shared Preference
	private SharedPreferences mSharedPreference;

	// Editor
	SharedPreferences.Editor prefsEditor;
	
	// String
	private String mSettingResponse;
	
	/**
	 * The index of the distance last chosen in the dialog; the handler uses it to save the
	 * matching label after the server accepts it.
	 */
	private int mPosition;

	// Soap Request
	SoapObject mRequest;

	// Soap Response
	SoapObject mResponse;

	// Miles
	String mMiniMumDistance, mMaximumDistance;

	// String
	private String mDistanceValue;
	
	// Constants
	private final int ALLOW_MAP_SERVER_ID = 3;
	
	// Boolean
	private boolean isAllowMap = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// The user id is copied into the shared holder only when the extra exists; requestAllowMap
		// later reads it from there.
		if (getIntent().getExtras() != null&& getIntent().getExtras().containsKey("ID"))
		ShareData.getInstance().setUserId(getIntent().getExtras().getString("ID"));
		mCommonTapBar = (CommomTopBar) findViewById(R.id.layoutTop);
		mCommonTapBar.setActivity(this, "Settings", getIntent().getExtras().getString("ID"));
		initialization();
	}

	/**
	 * This only looks up views; listeners are attached in onResume, after the saved preferences
	 * have been applied.
	 */
	void initialization() {
		// Button
		mDistance = (Button) findViewById(R.id.distance);
		mSettingTxt = (TextView) findViewById(R.id.setting_text);
		mNotification = (ToggleButton) findViewById(R.id.notification);
		mAlloMap = (ToggleButton) findViewById(R.id.setting_allow_map_toggle);
		mHelp = (Button) findViewById(R.id.setting_help);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Font import
		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BE05016T.TTF");
		mSettingTxt.setTypeface(mTypeface);

		// Shared Preference(SETTING) get Distance
		mSharedPreference = getSharedPreferences("SETTING", MODE_PRIVATE);
		// One editor is kept for the screen and reused by the listeners and the handler, and each
		// of them commits its own change.
		prefsEditor = mSharedPreference.edit();
		String mDistancePref = mSharedPreference.getString("DISTANCE", "");
		String mNotificationPref = mSharedPreference.getString("notification","");
		// An empty distance keeps the layout's text, and an empty or unknown notification value
		// leaves the toggle as laid out.
		if (mDistancePref.length() > 0) {
			mDistance.setText(mDistancePref);
		}
		if (mNotificationPref.equals("true"))
			mNotification.setChecked(true);
		else if (mNotificationPref.equals("false"))
			mNotification.setChecked(false);
		
		// With no saved map value, isAllowMap keeps its current value, which is true on the first
		// resume, and the toggle is set from it.
		String mAllowMapPref = mSharedPreference.getString("allow map","");
		if (mAllowMapPref.equals("true"))
			isAllowMap = true;
		else if (mAllowMapPref.equals("false"))
			isAllowMap = false;
		mAlloMap.setChecked(isAllowMap);
		
		mDistance.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		
		// On Check Change Listener
		mNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is committed at once, so the saved value follows the toggle even if
				// the screen is left right after.
				if (isChecked){
					prefsEditor.putString("notification", "true");
					prefsEditor.commit();
				}
				else
				{
					prefsEditor.putString("notification", "false");
					prefsEditor.commit();
				}
				
			}
		});
		
		// On Toggle button click
				mAlloMap.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The flag is flipped before the dialog so the Yes button sends the new
						// state; No flips it back with the toggle.
						if (isAllowMap) {
							isAllowMap = false;
							
							showAlert();
						}
						
						else {
							isAllowMap = true;
							showAlert();
							
						}
						
					}
				});

	}

	// handle
	Handler handle = new Handler() {
		// The handler is created on the main thread along with the activity, so messages posted by
		// the worker threads run here, where views and toasts can be used.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mResponse != null) {
					// Only the exact text "true" counts as saved. Any other value shows a generic
					// error and leaves the stored distance unchanged.
					mSettingResponse = mResponse.getProperty("UsersettingMilesResult").toString();
					if(mSettingResponse.equals("true")){
						// Toast message
						Toast _toast = Toast.makeText(DalnerelSettings.this,"Setting saved successfully", Toast.LENGTH_LONG);
						_toast.setGravity(Gravity.CENTER, 0, 0);
						_toast.show();
						// Shared Preference(SETTING) save Distance
						prefsEditor.putString("DISTANCE",Constant.mSettingDistanceInMiles[mPosition]);
						prefsEditor.commit();
					}else{
						// Toast message
						Toast _toast = Toast.makeText(DalnerelSettings.this, "Some Error", Toast.LENGTH_LONG);
						_toast.setGravity(Gravity.CENTER, 0, 0);
						_toast.show();
					}

				}
				else
					Toast.makeText(DalnerelSettings.this, "Server Error", Toast.LENGTH_SHORT).show();
				break;
			
			// On a failed or empty response the toggle is flipped back so it shows the last saved
			// state. A status other than success does the same, and isAllowMap flips back with it.
			case ALLOW_MAP_SERVER_ID:
				try {
					if (mResponse != null) {
						// The reply nests a UserResponse status inside
						// UserLocationCheckFlagResult. If the cast fails, the exception reaches
						// the catch below, which reverts the toggle.
						SoapObject location_user = (SoapObject) mResponse.getProperty("UserLocationCheckFlagResult");
						String status = location_user.getProperty("UserResponse").toString();
						if (status.equalsIgnoreCase("Sucess")){
							if(isAllowMap){
								prefsEditor.putString("allow map", "true");
								prefsEditor.commit();
								
							}
								
							else {
								prefsEditor.putString("allow map", "false");
								prefsEditor.commit();
							}
						}
						else {
							isAllowMap = !isAllowMap;
							mAlloMap.setChecked(isAllowMap);
						}
					} else {
						
						isAllowMap = !isAllowMap;
						if (mAlloMap.isChecked())
							mAlloMap.setChecked(false);
						else
							mAlloMap.setChecked(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					isAllowMap = !isAllowMap;
					if (mAlloMap.isChecked())
						mAlloMap.setChecked(false);
					else
						mAlloMap.setChecked(true);
				}
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.distance:

			// Dialog
			mDialog = new Dialog(DalnerelSettings.this, R.style.Theme_Dialog4);
			mDialog.setContentView(R.layout.dialog);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);

			// List view
			mDialog_ListView = (ListView) mDialog
					.findViewById(R.id.dialog_list);
			// The dialog lists the same array that the handler indexes with mPosition, so list
			// positions and saved labels line up.
			ArrayAdapter<String> mDistanceAdaptor = new ArrayAdapter<String>(DalnerelSettings.this, R.layout.simplerow, Constant.mSettingDistanceInMiles);
			mDialog_ListView.setAdapter(mDistanceAdaptor);
			mDialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The button text is set before the thread starts because the thread reads it
					// to pick the range.
					mDistance.setText(Constant.mSettingDistanceInMiles[position]);
					mDialog.dismiss();
					mPosition = position;
					SOAPManager mSoapManager = new SOAPManager();
					try {
						if (mSoapManager.connectionAvailable(DalnerelSettings.this)) {
							mProgressDialog = new CustomProgressDialog();
							CustomProgressDialog.showProgressDialog(
									DalnerelSettings.this, "Please wait.", false);
							mUpdateThread = new Thread() {
								public void run() {
									try {

										// Maps the label to a range: "2-5 miles" sends MilesMin 2
										// and MiliesMax 5, and "All" sends 0 to 10000. A label
										// that matches none leaves both fields at their previous
										// values.
										if (mDistance.getText().toString()
												.equals("0-1 miles")) {
											mMiniMumDistance = "0";
											mMaximumDistance = "1";

										} else if (mDistance.getText()
												.toString().equals("1-2 miles")) {

											mMiniMumDistance = "1";
											mMaximumDistance = "2";
										} else if (mDistance.getText()
												.toString().equals("2-5 miles")) {

											mMiniMumDistance = "2";
											mMaximumDistance = "5";
										} else if (mDistance.getText()
												.toString().equals("5-10 miles")) {
											mMiniMumDistance = "5";
											mMaximumDistance = "10";
										} else if (mDistance.getText()
												.toString().equals("All")) {
											mMiniMumDistance = "0";
											mMaximumDistance = "10000";
										}

										// The reply to this request is read in the handler under
										// UsersettingMilesResult.
										mRequest = new SoapObject(Constant.NAMESPACE,"UsersettingMiles");

										// The user id is read from the launching intent here,
										// whereas requestAllowMap reads it from the shared holder.
										mRequest.addProperty("UserId",getIntent().getExtras().getString("ID"));
										mRequest.addProperty("MilesMin",mMiniMumDistance);
										mRequest.addProperty("MiliesMax",mMaximumDistance);
										mResponse = mSoapManager.validate(DalnerelSettings.this, mRequest,"UsersettingMiles");

									} catch (Exception e) {

										e.printStackTrace();
										mResponse = null;

									}
									// Runs whether or not the call threw; with a failure mResponse
									// is null, and the handler shows "Server Error".
									CustomProgressDialog.removeDialog();
									handle.sendEmptyMessage(1);
								}
							};
							mUpdateThread.start();
						} else {
							Toast _toast = Toast.makeText(DalnerelSettings.this,
									"Check Internet Connection",
									Toast.LENGTH_LONG);
							_toast.setGravity(Gravity.CENTER, 0, 0);
							_toast.show();
						}
					} catch (Exception e) {
						// Exceptions raised before the thread starts are only logged.
						Log.d("error", "::::::::::" + e);

					}

				}
			});
			mDialog.show();

			break;

		case R.id.setting_help:

			// Help opens on top of this screen without finishing it, so Back returns here.
			startActivity(new Intent(DalnerelSettings.this, Help.class));
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	// Show Dialog Method
	@SuppressWarnings("deprecation")
	void showAlert(){
		// Dialog
		mDialog = new Dialog(DalnerelSettings.this, R.style.Theme_Dialog8);
		View _view = LayoutInflater.from(DalnerelSettings.this).inflate(R.layout.custom_alert_two_button, null);
		mDialog.setContentView(_view);
		
		// TextView
		TextView mTextView = (TextView) _view.findViewById(R.id.custom_alert_two_btn_txt);
		
		// Button
		Button mButton1 = (Button) _view.findViewById(R.id.custom_alert_two_btn1);
		Button mButton2 = (Button) _view.findViewById(R.id.custom_alert_two_btn2);
		
		// Set description and Button background according to condition
		if (mAlloMap.isChecked()){
			// The toggle has already changed state when its click listener runs, so a checked
			// toggle here means the user is turning map visibility on and sees the allow text.
			mTextView.setText(getResources().getString(R.string.allow_map_desc));
		}
		else {
			mTextView.setText(getResources().getString(R.string.disallow_map_desc));
		}
		
		mButton1.setBackgroundResource(R.drawable.btn_yes);
		mButton2.setBackgroundResource(R.drawable.btn_no);
		
		
		// On Button Click Listener
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (isAllowMap)
					requestAllowMap("true");
				else
					requestAllowMap("false");
			}});

		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Nothing is sent to the server, so the saved allow-map value stays as it was.
				isAllowMap = !isAllowMap;
				if (mAlloMap.isChecked())
					mAlloMap.setChecked(false);
				else
					mAlloMap.setChecked(true);
				}
		});
		
		mDialog.show();
	}
	
	// Update Data Method
	void requestAllowMap(final String flagToSend){
		// Soap Manager
		SOAPManager mSoapManager = new SOAPManager();
		// Try
		try {
			// The request runs off the main thread, and its reply reaches the handler as message
			// ALLOW_MAP_SERVER_ID.
			if (mSoapManager.connectionAvailable(DalnerelSettings.this)) {
				mProgressDialog = new CustomProgressDialog();
				CustomProgressDialog.showProgressDialog(DalnerelSettings.this,
						"Please wait.", false);
				// Thread
				mUpdateThread = new Thread() {
					public void run() {
						// Try
						try {
							mRequest = new SoapObject(Constant.NAMESPACE, "UserLocationCheckFlag");
							// UserId comes from ShareData, which onCreate fills from the ID extra.
							// FriendId is sent empty, and Flag carries the text "true" or "false".
							mRequest.addProperty("UserId", ShareData.getInstance().getUserId());
							mRequest.addProperty("FriendId", "");
							mRequest.addProperty("Flag",""+ flagToSend);
							mResponse = mSoapManager.validate(DalnerelSettings.this, mRequest, "UserLocationCheckFlag");
							
						} catch (Exception e) {
							CustomProgressDialog.removeDialog();
							e.printStackTrace();
							mResponse = null;
						}
						// This line also runs after the catch, so the dialog is removed and the
						// handler is notified even when the call throws, with mResponse null.
						CustomProgressDialog.removeDialog();
						// Handler Message
						handle.sendEmptyMessage(ALLOW_MAP_SERVER_ID);
					}
				};
				mUpdateThread.start();
			} else {
				Toast _toast = Toast.makeText(DalnerelSettings.this,"Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			}
		} catch (Exception e) {
			Log.d("Exception", "Error::" + e);

		}
	}

}
