/*
 * Shows the signed-in user's friends, fetched from a SOAP service, and lets the user cancel a
 * friendship or switch a friend's block/unblock flag. Each network call runs on a new worker
 * thread that writes the shared fields mRequest and mResponse, removes the progress dialog and
 * posts a message code to the handler. The handler then reads mResponse on the main thread: code 2
 * builds the list and code 1 may move to the invitation screen. Code 101 (ALLOW_MAP_ID) has no
 * case there, so it does nothing. onResume registers the broadcast receiver and starts the fetch,
 * and onPause unregisters it, so the two must stay paired. The list is saved to ContentCache under
 * "history" in onSaveInstanceState and read back in onResume.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.alerts.SingleOptionAlertWithoutTitle;
import com.dalnerel.data.ShareData;
import com.dalnerel.data.UserInfo;
import com.utility.Constant;
import com.utility.ContentCache;
import com.utility.CustomProgressDialog;
import com.utility.ImageLoader;
import com.utility.ImageUtils;
import com.utility.SOAPManager;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class MyDalnerel extends Activity {
	String mDistance;
	
	// //////////Declaration///////////////////////
	private UserInfo mUserInfo;
	/**
	 * The friends currently known. It is loaded from the cache in onResume, replaced when message
	 * 2 is parsed, and reset to the adapter's list in onCreateContextMenu. onContextItemSelected
	 * and requestBlockUnblock index it by row position.
	 */
	public ArrayList<UserInfo> mUserInfo_ArrayList = new ArrayList<UserInfo>();

	/**
	 * The delete-confirmation dialog. It is replaced on every Delete click, and the Yes and No
	 * listeners dismiss whichever dialog is stored here at that moment.
	 */
	public Dialog mDialog;

	private SharedPreferences mSharedPreference;

	private ListView mUserListView;

	/**
	 * Shared by every worker thread and the handler. A worker assigns mResponse before posting its
	 * message, and the handler reads whatever value the field holds when the message arrives.
	 */
	SoapObject mRequest, mResponse;

	/**
	 * Only checked for null in onPause. The dialog itself is shown and removed through
	 * CustomProgressDialog's static methods.
	 */
	CustomProgressDialog mProgressDialog = null;

	private Thread mUpdateThread = null;
	/**
	 * Message code posted after a block/unblock request. The handler's switch has no case for it,
	 * so it falls to default.
	 */
	final int ALLOW_MAP_ID = 101;
	private ProgressDialog _Progress;
	
	private Bundle savedBundle=null;

	/**
	 * This will be called when the activity is created
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dalnerel_screen);
		initialization();
		savedBundle=savedInstanceState;
	}

	/**
	 * This will initialize the required components
	 */
	void initialization() {
		// Must run before onResume, which registers this view for the context menu and later gives
		// it an adapter from message 2.
		mUserListView = (ListView) findViewById(R.id.user_list);
	}

	/**
	 * This will be called when this activity is become visible to the user
	 */
	protected void onResume() {
		super.onResume();
		
		// Both actions are handled the same way by AllowMapBroadcast. The receiver is registered
		// on every resume and unregistered on every pause.
		IntentFilter intentFfilter = new IntentFilter("Allow map broadcast key");
		intentFfilter.addAction("Screen on broadcast key");
		registerReceiver(messageReceiver, intentFfilter);
		
		// The list restored from the cache stands only until message 2 replaces it; the context
		// menu reads the adapter's list instead. The cast assumes the "history" entry is null or an
		// ArrayList<UserInfo>.
		mUserInfo_ArrayList = (ArrayList<UserInfo>) ContentCache.getObject("history");
	  	
	  	/********* Check internet connection */
	  	SOAPManager mSoapManager 	= new SOAPManager();
		try 
		{
			// Without a connection, only the toast is shown and no worker starts. The list keeps
			// the adapter it already had, if any.
			if (mSoapManager.connectionAvailable(this)) 
	        {		
				/************* Show custom dialog ***************/
				
				mProgressDialog = new CustomProgressDialog();
				// The dialog is shown through a static call, so the instance created above serves
				// only as the marker onPause checks.
				CustomProgressDialog.showProgressDialog(this, "Please wait.", false);
					
				// An empty or missing "DISTANCE" value falls back to "1 miles".
				mSharedPreference = getSharedPreferences("SETTING", MODE_PRIVATE);
				 String mDistancePref=mSharedPreference.getString("DISTANCE", "");
		            if(mDistancePref.length()>0){
		            	mDistance=mDistancePref;
		            }
		            else{
		            	mDistance="1 miles";
		            }
				
				Log.d("milessssssssssssssssssss", "");
				/************* Start main thread and make operation ***************/
				mUpdateThread = new Thread() 
	    		{
	    			public void run() {
	    				
		    			try 
		    			{
		    				if(mDistance.trim().length() > 0){
		    					
		    					// Maps the five stored labels to bare numbers: for example, "3
		    					// miles" becomes "3". Any other stored text is left unchanged.
		    					if(mDistance.toString().equals("1 miles") ){
		    						mDistance="1";
		    					}
		    					else if(mDistance.toString().equals("2 miles") ){
		    						mDistance="2";
		    					}
		    					else if(mDistance.toString().equals("3 miles") ){
		    						mDistance="3";
		    					}
		    					else if(mDistance.toString().equals("4 miles") ){
		    						mDistance="4";
		    					}
		    					else if(mDistance.toString().equals("5 miles") ){
		    						mDistance="5";
		    					}
		    					
		    					/**
		    					 * Call webservice for getting friends 
		    					 * */
		    					        

				    					mRequest = new SoapObject(Constant.NAMESPACE, "GetUserFriendList");	
				    					// The request carries only the signed-in user's id, taken
				    					// from ShareData.
				    					mRequest.addProperty("UserId", ShareData.getInstance().getUserId());
				    					// The reply is stored in the shared mResponse field, where
				    					// the handler reads it after message 2 arrives.
				    					mResponse = mSoapManager.validate(MyDalnerel.this, mRequest, "GetUserFriendList");
		    				}
		    				else{
									Toast _toast;
									_toast  = Toast.makeText(MyDalnerel.this, "Select Distance in Miles or Feets", Toast.LENGTH_LONG);
									_toast.setGravity(Gravity.CENTER, 0, 0);
						    		_toast.show(); 
								}
								    						
							} 
		    			catch (Exception e)
		    			{
		    				// The dialog is removed again just below, so on failure removeDialog
		    				// is called twice. Message 2 is still sent, with mResponse null, so
		    				// the handler shows "Server Error" instead of an earlier reply.
		    				CustomProgressDialog.removeDialog();
		    				e.printStackTrace();
		    				mResponse = null;
		    			}
		    			
		    			CustomProgressDialog.removeDialog();
		    			// handle was created when the activity was built on the main thread, so
		    			// message 2 is processed there and may touch views.
		    			handle.sendEmptyMessage(2);
		    		}
		    	};
		    	
		    	// onResume returns at once. The list fills in later, when the handler gets message
		    	// 2.
		    	mUpdateThread.start();
		    	
			}
			else
			{
				/************* Show error message as Internet does not exist ***************/
				
				Toast _toast = Toast.makeText(MyDalnerel.this, "Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			}
		} 
		catch (Exception e) 
		{
			Log.d("ddddddd", "dddddddddd"+e);
		}	

	   
	  	// Runs whether or not the fetch started, so a long press on a row always offers the
	  	// block/unblock menu.
	  	registerForContextMenu(mUserListView);
	  
	}	

	/**
	 * This will be called when activity's process is paused
	 */
	protected void onPause() {
		super.onPause();
		
		if(mProgressDialog != null)
		{
			if(CustomProgressDialog.isCustomDialogShowing())
			{
				CustomProgressDialog.removeDialog();
			}
		}
		unregisterReceiver(messageReceiver);
	}

	/**
	 * This will handle message that will be returned from thread
	 */
	Handler handle = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The message code tells which request finished. Every case reads the same shared
			// mResponse.
			switch (msg.what) 
			{
				case 1:
				{
					if(mResponse != null) 
					{
						
						Log.d("Response:::::::::::::", "" + mResponse.toString());
						String mFreindRequestcancelResult = mResponse.getProperty("FreindRequestcancelResult").toString();
						Log.d("Response:::::::::::::", "" + mFreindRequestcancelResult);
						
						// Only the exact text "true" opens FriendInvitationTabActivity and closes
						// this screen. Any other result leaves the screen as it is, with no
						// message.
						if (mFreindRequestcancelResult.equals("true")) {
							Intent mIntent = new Intent(MyDalnerel.this, FriendInvitationTabActivity.class);
							mIntent.putExtra("ID", ShareData.getInstance().getUserId());
							startActivity(mIntent);
							finish();
						}
					}
					else
						Toast.makeText(MyDalnerel.this, "Server Error", Toast.LENGTH_SHORT).show();
			    }
				break;

				case 2:
				{
					if(mResponse != null) {
					
						try 
						{
							
							// A fresh list replaces the cached one before parsing. An empty result
							// therefore ends in an empty list and the "No result found." toast.
							mUserInfo_ArrayList = new ArrayList();
							SoapObject mSoapObject = (SoapObject) mResponse.getProperty("GetUserFriendListResult");
							int elementCount = mSoapObject.getPropertyCount();
							
							if (elementCount > 0) 
							{
								for (int i = 0; i < elementCount; i++)
								{
									mUserInfo = new UserInfo();
									
									// Each child of the result is one friend record.
									SoapObject event_list = (SoapObject) mSoapObject.getProperty(i);
									
									// An errorMessage counts only when it is present, not null,
									// and its text is neither "null" nor "anyType{}". The break
									// stops the loop, so friends already added stay in the list
									// and are still shown below, while later records are skipped.
									if (event_list.hasProperty("errorMessage") && event_list.getProperty("errorMessage")!=null && !(event_list.getProperty("errorMessage").toString().equals("null")) && !(event_list.getProperty("errorMessage").toString().equals("anyType{}"))) {
										// Show an error message
										
										new SingleOptionAlertWithoutTitle(MyDalnerel.this, "Error: "+event_list.getProperty("errorMessage").toString().trim(),getResources().getString(R.string.ok_button));
										break;
									}

									
									// Appending "" turns each property into its text. A null value
									// becomes the four-character text "null".
									mUserInfo.mCity = event_list.getProperty("City") + "";
									mUserInfo.mCountry = event_list.getProperty("Country") + "";
									mUserInfo.mCreatedOn = event_list.getProperty("CreatedOn") + "";
									mUserInfo.mDistance = event_list.getProperty("Distance") + "";
									mUserInfo.mEmailAddress = event_list.getProperty("EmailAddress") + "";
									mUserInfo.mFirstName = event_list.getProperty("FirstName") + "";
									mUserInfo.mGender = event_list.getProperty("Gender") + "";
									mUserInfo.mLastName = event_list.getProperty("LastName") + "";
									mUserInfo.mLat = event_list.getProperty("Lat") + "";
									mUserInfo.mLong = event_list.getProperty("Long") + "";
									
									/************* Update middle name ***************/
									
									if (event_list.hasProperty("MiddleName") && event_list.getProperty("MiddleName")!=null && !(event_list.getProperty("MiddleName").equals("null")) && !(event_list.getProperty("MiddleName").equals("anyType{}"))) {
										mUserInfo.mMiddleName = event_list.getProperty("MiddleName") + "";
										
										// The string form is checked again. For example, an
										// element whose text is anyType{} is stored as "" and so
										// stays out of the displayed name.
										if(mUserInfo.mMiddleName.equalsIgnoreCase("anyType{}"))
										{
											mUserInfo.mMiddleName = "";
										}
									}
									else {
										mUserInfo.mMiddleName = "";
									}
									
									mUserInfo.mPassword = event_list.getProperty("Password") + "";
									
									/************* Update phone number ***************/
									
									if (event_list.hasProperty("PhoneNumber") && event_list.getProperty("PhoneNumber")!=null && !(event_list.getProperty("PhoneNumber").equals("null"))) {
										mUserInfo.mPhoneNumber = event_list.getProperty("PhoneNumber") + "";
									}
									else {
										mUserInfo.mPhoneNumber = "";
									}
									
									mUserInfo.mProfileImage = event_list.getProperty("ImagePath") + "";
									mUserInfo.mProfilePicExt = event_list.getProperty("ProfilePicExt") + "";
									mUserInfo.mState = event_list.getProperty("State") + "";
									mUserInfo.mUserID = event_list.getProperty("UserID") + "";
									mUserInfo.mUserName = event_list.getProperty("UserName") + "";
									mUserInfo.mZipCode = event_list.getProperty("ZipCode") + "";
									
									/**  set block unblock flag */
									
									mUserInfo.mBlockUnBlockFlag = "true";
									
									if (event_list.hasProperty("UserLocationCheckFlag")) {
										mUserInfo.mBlockUnBlockFlag = event_list.getProperty("UserLocationCheckFlag") + "";
									}
									
									/*** set block unblock status */
									
									mUserInfo.mBlockUnblockStatus = "true";
									if (event_list.hasProperty("Flag_Status")) {
										mUserInfo.mBlockUnblockStatus = event_list.getProperty("Flag_Status") + "";
									}

									mUserInfo_ArrayList.add(mUserInfo);
								}
							}
							
							if (mUserInfo_ArrayList != null) {
								
								if(mUserInfo_ArrayList.size() > 0) {
									
									// A new adapter is built around this very list object. Later
									// changes made through mUserInfo_ArrayList, such as a status
									// flip, are therefore what the adapter sees.
									UserAdaptor mUserAdaptor = new UserAdaptor(MyDalnerel.this, mUserInfo_ArrayList);
									mUserListView.setAdapter(mUserAdaptor);
								}
								else {
									Toast _toast = Toast.makeText(MyDalnerel.this, "No result found.",
									Toast.LENGTH_SHORT);
									_toast.setGravity(Gravity.CENTER, 0, 0);
									_toast.show();
								}
							}
						} catch (Exception e) {
							// A parse failure after some records were added leaves them in the
							// list, but no new adapter is set.
							e.printStackTrace();
						}
						
					}
					else
						Toast.makeText(MyDalnerel.this, "Server Error", Toast.LENGTH_SHORT).show();
					
				}
				break;

				default:
					break;
				
			}
		}
	};

	/***
	 * Adaptor to display data
	 */
	public class UserAdaptor extends BaseAdapter {

		private LayoutInflater inflater = null;
		private Activity activity;
		public ImageLoader imageLoader;
		/**
		 * The list passed in by the activity, not a copy. onCreateContextMenu reads it back
		 * through this field.
		 */
		private ArrayList<UserInfo> _items;

		public UserAdaptor(Activity activity, ArrayList<UserInfo> _items) {
			this.activity = activity;
			this._items = _items;
			inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(this.activity.getApplicationContext());
		}

		public int getCount() {
			return _items.size();
		}

		/**
		 * Returns the row index rather than the UserInfo. Rows are read from _items by position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are recycled: a new row is inflated and given a ViewHolder only when
			// convertView is null. Otherwise the holder is taken from the recycled row's tag.
			View vi = convertView;
			ViewHolder _holder;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.list_row, null);
				_holder = new ViewHolder();

				_holder.mFirstName = (TextView) vi.findViewById(R.id.user_name);
				_holder.mDistance_tv = (TextView) vi.findViewById(R.id.distance_tv);
				_holder.DateTimeText = (TextView) vi.findViewById(R.id.date_time_text);
				_holder.mLastUpdate = (TextView) vi.findViewById(R.id.last_update);
				_holder.mProfilePic = (ImageView) vi.findViewById(R.id.profile_picture);
				_holder.mMap = (Button) vi.findViewById(R.id.map);
				_holder.mDelete = (Button) vi.findViewById(R.id.delete);

				vi.setTag(_holder);
			}
			// Reached by both new and recycled rows. Every field below is reset here so that a
			// recycled row shows nothing of its previous friend.
			_holder = (ViewHolder) vi.getTag();
			_holder.DateTimeText.setVisibility(View.GONE);
			_holder.mLastUpdate.setVisibility(View.GONE);
			// The three name parts are joined with single spaces. For example, "Ann", "" and "Lee"
			// give "Ann  Lee", with two spaces.
			_holder.mFirstName.setText(_items.get(position).mFirstName + " " + _items.get(position).mMiddleName + " " + _items.get(position).mLastName);

					_holder.mFirstName.setPadding(0, 5, 0, 0);
					
					
					if (_items.get(position).mProfileImage != null) 
					{
						// The tag is set to this row's path before the load, so a recycled view
						// carries the new friend's path rather than the old one.
						_holder.mProfilePic.setTag(_items.get(position).mProfileImage);

						String imageKey = _items.get(position).mProfileImage;
						
						
						ImageUtils.getInstance(MyDalnerel.this).setImageUrlToView(imageKey, _holder.mProfilePic, null, 0, false, true, 0,0,false);
					}

				// /////////////////////////////////////////////////////////////////////////////////////
				// Map//
				// //////////////////////////////////////////////////////////////////////////////////////
				
				if (_items.get(position).mBlockUnBlockFlag.equalsIgnoreCase("true") ) {
					_holder.mMap.setVisibility(View.VISIBLE);
					
				}
				else {
					_holder.mMap.setVisibility(View.INVISIBLE);
				}

				// Listeners are set again on every call, so a recycled button captures the current
				// position rather than the one from an earlier row.
				_holder.mMap.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The friend's coordinates are passed as the strings parsed from the
						// reply, along with both users' ids and the display name.
						Intent mIntent = new Intent(MyDalnerel.this, MapDisplayActivity.class);
						mIntent.putExtra("Lat", _items.get(position).mLat);
						mIntent.putExtra("Long", _items.get(position).mLong);
						mIntent.putExtra("ID", ShareData.getInstance().getUserId());
						mIntent.putExtra("Screen", "MyDalnerel");
						mIntent.putExtra("phone", _items.get(position).mPhoneNumber);
						mIntent.putExtra("USER_ID", _items.get(position).mUserID);
						mIntent.putExtra("USER_NAME", _items.get(position).mFirstName + " " + _items.get(position).mMiddleName + " "+ _items.get(position).mLastName);
						startActivity(mIntent);
					}
				});
				
				_holder.mDelete.setVisibility(View.VISIBLE);
				
				_holder.mDelete.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						// A new dialog is built for each click and stored in the field the Yes and
						// No listeners dismiss.
						mDialog = new Dialog(MyDalnerel.this);
						mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						View layout = getLayoutInflater().inflate(R.layout.alertcamera, null);
						mDialog.setContentView(layout);
						
						TextView title = (TextView) layout.findViewById(R.id.dialog_title);
						title.setVisibility(View.VISIBLE);
						
						// Reuses a two-button layout and relabels its buttons as Yes and No.
						Button btnYes = (Button) layout.findViewById(R.id.btnCamera);
						btnYes.setText("Yes");
						Button btnNo = (Button) layout.findViewById(R.id.btnGallery);
						btnNo.setText("No");

						// ///////////////////////////////////////////
						// Yes: cancel the friendship
						// ///////////////////////////////////////////
						btnYes.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View arg0) 
							{
								mDialog.dismiss();
								/********* Check internet connection */
							  	SOAPManager mSoapManager 	= new SOAPManager();
								try 
								{
									if (mSoapManager.connectionAvailable(MyDalnerel.this)) 
							        {		
										/************* Show custom dialog ***************/
										
										mProgressDialog = new CustomProgressDialog();
										CustomProgressDialog.showProgressDialog(MyDalnerel.this, "Please wait.", false);
																			
										/************* Start main thread and make operation ***************/
										
										mUpdateThread = new Thread() 
							    		{
							    			public void run() {
							    				
								    			try 
								    			{
								    					mRequest	= new SoapObject(Constant.NAMESPACE, "FreindRequestcancel");
								    					mRequest.addProperty("UserId",ShareData.getInstance().getUserId());
								    					// The friend id is read from _items at the captured
								    					// position when the thread runs, not when Yes was
								    					// pressed.
								    					mRequest.addProperty("FriendId",_items.get(position).mUserID);
								    					mResponse = mSoapManager.validate(MyDalnerel.this, mRequest, "FreindRequestcancel");
								    			
										    							    						
													} 
								    			catch (Exception e)
								    			{
								    				CustomProgressDialog.removeDialog();
								    				e.printStackTrace();
								    				mResponse = null;
								    			}
								    			
								    			CustomProgressDialog.removeDialog();
								    			
								    			// Message 1 is sent even after an exception, with
								    			// mResponse null then.
								    			handle.sendEmptyMessage(1);
								    		}
								    	};
								    	
								    	mUpdateThread.start();
								    	
									}
									else
									{
										/************* Show error message as Internet does not exist ***************/
										
										
										Toast _toast = Toast.makeText(MyDalnerel.this, "Check Internet Connection", Toast.LENGTH_LONG);
										_toast.setGravity(Gravity.CENTER, 0, 0);
										_toast.show();
									}
								} 
								catch (Exception e) 
								{
									Log.d("Exception", "Error::" + e);
								}	
							}
						});

						// ///////////////////////////////////////////
						// No: just close the dialog
						// ///////////////////////////////////////////
						btnNo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								mDialog.dismiss();
							}
						});
						// Only the Search key is consumed. Back and other keys behave as usual for
						// the dialog.
						mDialog.setOnKeyListener(new Dialog.OnKeyListener(){
					          public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event){
					          boolean result = false;
					            switch (keyCode){
					                case KeyEvent.KEYCODE_SEARCH:{
					                	result = true;
					                    break;
					                  }
					         
					            }          
					               return result;
					          }    
					        });
						mDialog.show();
					}
				});

				// Returning false leaves the long press unhandled by this listener.
				vi.setOnLongClickListener(new OnLongClickListener()
				{
					public boolean onLongClick(View v) 
					{
						return false;
					}
				});	

			return vi;
		}

		/*****
		 * for intialization
		 ******/
		class ViewHolder {
			/**
			 * Caches the row's child views, so findViewById runs only when a row is first
			 * inflated.
			 */
			public TextView mFirstName;
			public TextView mDistance_tv, DateTimeText, mLastUpdate;
			public ImageView mProfilePic;
			public Button mMap, mDelete;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the list in ContentCache, which onResume reads back under the same key.
		ContentCache.setObject("history", mUserInfo_ArrayList);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		try {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			
			// The header and items come from resources. Item 0 of the block_unblock menu is the
			// toggle whose title is set below.
			menu.setHeaderTitle(getResources().getString(R.string.block_unblock_menu_header));
			getMenuInflater().inflate(R.menu.block_unblock, menu);
			
			// info.position indexes the adapter's rows; the cached list or an empty reload may not
			// match them, so mUserInfo_ArrayList is taken from the adapter.
			mUserInfo_ArrayList = ((UserAdaptor) mUserListView.getAdapter())._items;
			// A status of "true" offers Block; any other value offers Unblock.
			if (mUserInfo_ArrayList.get(info.position).mBlockUnblockStatus.equalsIgnoreCase("true")) {
				menu.getItem(0).setTitle(getResources().getString(R.string.block));
			}
			else {
				menu.getItem(0).setTitle(getResources().getString(R.string.unblock));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		boolean value;

		switch (item.getItemId()) 
		{		
		case R.id.menu_block_unblock:
			// The stored status is flipped first and the new value is sent. For example, "true"
			// becomes "false" and "false" is sent. Because the adapter shares this list, the next
			// menu shows the new title whatever the server replies.
			if (mUserInfo_ArrayList.get(info.position).mBlockUnblockStatus.equalsIgnoreCase("true")) {
				mUserInfo_ArrayList.get(info.position).mBlockUnblockStatus = "false";
				requestBlockUnblock(info.position, "false");
			}
			else {
				mUserInfo_ArrayList.get(info.position).mBlockUnblockStatus = "true";
				requestBlockUnblock(info.position, "true");
			}

			value = true;
			break;

		default:
			value = super.onContextItemSelected(item);
			break;
		}

		return value;
	}
	
	class AllowMapBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Either action opens FriendInvitationTabActivity with the user's id and closes this
			// screen.
			if(action.equalsIgnoreCase("Allow map broadcast key") || action.equalsIgnoreCase("Screen on broadcast key")){
				 Intent mIntent = new Intent(MyDalnerel.this, FriendInvitationTabActivity.class);
				 mIntent.putExtra("ID", ShareData.getInstance().getUserId());
				 startActivity(mIntent);
				 finish();
			}
		}
	}
	/**
	 * The one receiver instance registered in onResume and unregistered in onPause.
	 */
	private AllowMapBroadcast messageReceiver = new AllowMapBroadcast();
	
	/**
	 * Sends ParticularUserLocationCheckFlag for the friend at position, using flagToSend, on a
	 * worker thread. The code it posts, ALLOW_MAP_ID, reaches the handler's default case, so
	 * closing the progress dialog is the only visible effect.
	 */
	void requestBlockUnblock(final int position, final String flagToSend) {
	  	
	  	/********* Check internet connection */
	  	SOAPManager mSoapManager 	= new SOAPManager();
		try 
		{
			if (mSoapManager.connectionAvailable(MyDalnerel.this)) 
	        {		
				/************* Show custom dialog ***************/
				
				mProgressDialog = new CustomProgressDialog();
				CustomProgressDialog.showProgressDialog(MyDalnerel.this, "Please wait.", false);
					
				/************* Start main thread and make operation ***************/
				
				mUpdateThread = new Thread() 
	    		{
	    			public void run() {
	    				
		    			try 
		    			{
		    					
		    					/** Request for block unblock */

	    					mRequest = new SoapObject(Constant.NAMESPACE, "ParticularUserLocationCheckFlag");
	    					mRequest.addProperty("UserId", ShareData.getInstance().getUserId());
	    					// The friend is looked up in mUserInfo_ArrayList when the thread runs.
	    					// The list must still hold that position at that time.
	    					mRequest.addProperty("FriendId", mUserInfo_ArrayList.get(position).mUserID);
	    					mRequest.addProperty("Flag", flagToSend + "");
	    					mResponse = mSoapManager.validate(MyDalnerel.this, mRequest, "ParticularUserLocationCheckFlag");
		    			
								    						
					} 
		    			catch (Exception e)
		    			{
		    				// Unlike the other workers, this one does not clear mResponse on
		    				// failure, so the field keeps its earlier reply.
		    				CustomProgressDialog.removeDialog();
		    				e.printStackTrace();
		    			}
		    			
		    			CustomProgressDialog.removeDialog();
		    			handle.sendEmptyMessage(ALLOW_MAP_ID);
		    		}
		    	};
		    	
		    	mUpdateThread.start();
		    	
			}
			else
			{
				/************* Show error message as Internet does not exist ***************/
				
				Toast _toast = Toast.makeText(MyDalnerel.this, "Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			}
		} 
		catch (Exception e) 
		{
			Log.d("Exception", "Error::" + e);
		}	
	}
}
