/*
 * Shows the current user's pending friend invitations and lets them accept or deny each one.
 * onResume first restores the list cached by onSaveInstanceState. If SOAPManager reports a
 * connection, it then runs a PendingFriendList request on a worker thread, stores the result in
 * mResponse and posts INVITATION_ID to handle, which parses the records into UserInfo rows and
 * binds them through UserAdaptor. Row buttons call acceptDeny, which sends AcceptDenyFriends on
 * another thread and posts ACCEPT_DENY_ID with the row index so the handler can drop that row.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.utility.SOAPManager;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class InvitationActivity extends Activity
{
	/**
	 * Both requests write the same pair of fields; the handler reads mResponse as it stands when
	 * its message is handled.
	 */
	SoapObject mRequest, mResponse;
	private ArrayList<UserInfo> mInvitationArrayList;
	private ListView mUserListView;
	private UserInfo mUserInfo;
	CustomProgressDialog mProgressDialog = null;
	private Thread mUpdateThread = null;
	Bundle savedBundle;
	/**
	 * Message codes for handle: 1 means the pending-list request finished, 2 means an accept or
	 * deny request finished.
	 */
	private final int INVITATION_ID = 1;
	private final int ACCEPT_DENY_ID = 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dalnerel_screen);
		initialization();
		savedBundle = savedInstanceState;
	}

	void initialization()
	{
		mInvitationArrayList = new ArrayList<UserInfo>();
		mUserListView = (ListView) findViewById(R.id.user_list);
	}

	protected void onResume()
	{
		super.onResume();
		// Unchecked cast of whatever ContentCache holds under this key; it is replaced by a fresh
		// list once the server answers.
		mInvitationArrayList = (ArrayList<UserInfo>) ContentCache.getObject("invitationlist");
		final SOAPManager mSoapManager = new SOAPManager();
		try
		{
			if(mSoapManager.connectionAvailable(this))
			{
				mProgressDialog = new CustomProgressDialog();
				CustomProgressDialog.showProgressDialog(this, "Please wait.", false);
				mUpdateThread = new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							mRequest = new SoapObject(Constant.NAMESPACE, "PendingFriendList");
							mRequest.addProperty("UserId", ShareData.getInstance().getUserId());

							// The network call runs on the worker thread, and its result reaches
							// the views only through handle.
							mResponse = mSoapManager.validate(InvitationActivity.this, mRequest, "PendingFriendList");
						}
						catch(Exception e)
						{
							CustomProgressDialog.removeDialog();
							e.printStackTrace();
							mResponse = null;
						}
						// Reached after both success and failure; on failure mResponse is null, so
						// the handler shows "Server Error".
						CustomProgressDialog.removeDialog();
						handle.sendEmptyMessage(INVITATION_ID);
					}
				};
				mUpdateThread.start();
			}

			else
			{
				Toast _toast = Toast.makeText(InvitationActivity.this, "Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-arg constructor while the activity is constructed, so it is bound to the
	 * main looper and handleMessage may touch views.
	 */
	@SuppressWarnings("deprecation")
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case INVITATION_ID:
					if(mResponse != null)
					{
						// A new list replaces the cached one, so rows restored in onResume
						// disappear once the server answers.
						mInvitationArrayList = new ArrayList<UserInfo>();
						// Each child of PendingFriendListResult is one user record; a count of 0
						// leaves the list empty and leads to the "No result found." toast.
						SoapObject _objects = (SoapObject) mResponse.getProperty("PendingFriendListResult");
						int _count = _objects.getPropertyCount();
						if(_count > 0)
						{
							for(int i = 0; i < _count; i++)
							{
								mUserInfo = new UserInfo();
								SoapObject _detailObj = (SoapObject) _objects.getProperty(i);
								// Concatenating with "" turns each property value into its string
								// form through toString, and a null value becomes the text "null".
								mUserInfo.mCity = "" + _detailObj.getProperty("City");
								mUserInfo.mCountry = "" + _detailObj.getProperty("Country");
								mUserInfo.mCreatedOn = "" + _detailObj.getProperty("CreatedOn");
								mUserInfo.mDistance = "" + _detailObj.getProperty("Distance");
								mUserInfo.mEmailAddress = "" + _detailObj.getProperty("EmailAddress");
								mUserInfo.mFirstName = "" + _detailObj.getProperty("FirstName");
								mUserInfo.mGender = "" + _detailObj.getProperty("Gender");
								mUserInfo.mLastName = "" + _detailObj.getProperty("LastName");
								mUserInfo.mLat = "" + _detailObj.getProperty("Lat");
								mUserInfo.mLong = "" + _detailObj.getProperty("Long");

								// MiddleName is copied only when present and not null, "null" or
								// "anyType{}", so the displayed name carries no placeholder text.
								if(_detailObj.hasProperty("MiddleName") && _detailObj.getProperty("MiddleName") != null 
										&& !_detailObj.getProperty("MiddleName").equals("null") && !_detailObj.getProperty("MiddleName").equals("anyType{}"))
								{
									mUserInfo.mMiddleName = "" + _detailObj.getProperty("MiddleName");
									// The string form is checked again, ignoring case, so any
									// value that prints as anyType{} still ends up empty.
									if(mUserInfo.mMiddleName.equalsIgnoreCase("anyType{}"))
									{
										mUserInfo.mMiddleName = "";
									}
								}
								else
								{
									mUserInfo.mMiddleName = "";
								}

								mUserInfo.mPassword = "" + _detailObj.getProperty("Password");

								// Same rule as MiddleName, but without the anyType{} test.
								if(_detailObj.hasProperty("PhoneNumber") && _detailObj.getProperty("PhoneNumber") != null
										&& !_detailObj.getProperty("PhoneNumber").equals("null"))
								{
									mUserInfo.mPhoneNumber = "" + _detailObj.getProperty("PhoneNumber");
								}
								else
								{
									mUserInfo.mPhoneNumber = "";
								}

								mUserInfo.mProfileImage = "" + _detailObj.getProperty("ImagePath");
								mUserInfo.mProfilePicExt = "" + _detailObj.getProperty("ProfilePicExt");
								mUserInfo.mState = "" + _detailObj.getProperty("State");
								mUserInfo.mUserID = "" + _detailObj.getProperty("UserID");
								mUserInfo.mUserName = "" + _detailObj.getProperty("UserName");
								mUserInfo.mZipCode = "" + _detailObj
										.getProperty("ZipCode");
								// When the flag is absent, mBlockUnBlockFlag keeps UserInfo's
								// default value.
								if(_detailObj.hasProperty("UserLocationCheckFlag"))
								{
									mUserInfo.mBlockUnBlockFlag = "" + _detailObj.getProperty("UserLocationCheckFlag");
								}
								mInvitationArrayList.add(mUserInfo);
							}
						}

						if(mInvitationArrayList != null)
						{
							// With zero rows no adapter is set, so the list view keeps whatever it
							// showed before and a toast is shown instead.
							if(mInvitationArrayList.size() > 0)
							{
								// The adapter holds this same list object, so removals made in the
								// ACCEPT_DENY_ID case show up after notifyDataSetChanged.
								UserAdaptor mUserAdaptor = new UserAdaptor(InvitationActivity.this, mInvitationArrayList);
								mUserListView.setAdapter(mUserAdaptor);
							}
							else
							{
								Toast _toast = Toast.makeText(InvitationActivity.this, "No result found.", Toast.LENGTH_LONG);
									_toast.setGravity(Gravity.CENTER, 0, 0);
									_toast.show();
							}
						}
					}
					else
						Toast.makeText(InvitationActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
					break;
					
				case ACCEPT_DENY_ID:
					// The row (arg1) goes only once the answer was sent, and here on the list's thread.
					if(mResponse != null)
					{
						// remove(int) removes by index. Denying row 2 of 4 removes index 2, and
						// the last row moves up to index 2.
						mInvitationArrayList.remove(msg.arg1);
						((BaseAdapter) mUserListView.getAdapter()).notifyDataSetChanged();
					}
					else
						Toast.makeText(InvitationActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Binds each UserInfo to an invitation_list_row showing the full name, profile picture and
	 * Accept/Deny buttons, reusing rows through ViewHolder.
	 */
	public class UserAdaptor extends BaseAdapter
	{

		private Activity activity;
		private ArrayList<UserInfo> _items;
		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;

		public UserAdaptor(Activity context, ArrayList<UserInfo> items)
		{
			activity = context;
			this._items = items;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		@Override
		public int getCount()
		{
			return _items.size();
		}

		/**
		 * Returns the position itself as an Integer, not the UserInfo.
		 */
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Holds the row's looked-up views in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			public TextView mFirstName;
			public ImageView mProfilePic;
			public Button mAccept, mDeny;

		}

		public View getView(final int position, View convertView, ViewGroup arg2)
		{

			View vi = convertView;
			ViewHolder _holder;
			if(vi == null)
			{
				vi = inflater.inflate(R.layout.invitation_list_row, null);
				_holder = new ViewHolder();
				_holder.mFirstName = (TextView) vi.findViewById(R.id.invitation_user_name);
				_holder.mProfilePic = (ImageView) vi.findViewById(R.id.invitation_profile_picture);
				_holder.mAccept = (Button) vi.findViewById(R.id.invitation_accept_btn);
				_holder.mDeny = (Button) vi.findViewById(R.id.invitation_deny_btn);

				vi.setTag(_holder);
			}
			else
			{
				_holder = (ViewHolder) vi.getTag();
			}
			// The name parts are joined with single spaces, so an empty middle name gives two
			// spaces: "Ann", "" and "Lee" show as "Ann  Lee".
			_holder.mFirstName.setText(_items.get(position).mFirstName + " " + _items.get(position).mMiddleName + " "
					+ _items.get(position).mLastName);
			if(_items.get(position).mProfileImage != null)
			{
				// The image path is stored as the view's tag and passed to ImageUtils as the key
				// to load.
				_holder.mProfilePic.setTag(_items.get(position).mProfileImage);
				final String imageKey = _items.get(position).mProfileImage;

				ImageUtils.getInstance(InvitationActivity.this).setImageUrlToView(imageKey, _holder.mProfilePic, null, 0, false, true, 0, 0, false); 
				
				// Listeners are set again on every bind so a recycled row acts on its current
				// position; 1 means accept and 0 means deny.
				_holder.mAccept.setOnClickListener(new OnClickListener()
				{

					public void onClick(View v)
					{
						acceptDeny(position, 1);
					}

				});
				_holder.mDeny.setOnClickListener(new OnClickListener()
				{

					public void onClick(View v)
					{
						acceptDeny(position, 0);
					}

				});
			}
			return vi;
		}
	}

	/**
	 * Sends the chosen answer for the user at position along with the email saved under "username"
	 * in the "Login" preferences. Login writes that value at sign-in, or "" when remember-me is
	 * unchecked.
	 */
	void acceptDeny(final int position, final int accept)
	{
		final SOAPManager mSoapManager = new SOAPManager();
		try
		{
			if(mSoapManager.connectionAvailable(this))
			{
				mProgressDialog = new CustomProgressDialog();
				CustomProgressDialog.showProgressDialog(this, "Please wait.", false);
				mUpdateThread = new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							mRequest = new SoapObject(Constant.NAMESPACE, "AcceptDenyFriends");
							// The row is read by position on the worker thread, before the handler
							// removes it.
							mRequest.addProperty("UserId", mInvitationArrayList.get(position).mUserID);
							SharedPreferences _sharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
							mRequest.addProperty("EmailAddress", _sharedPreference.getString("username", ""));
							mRequest.addProperty("AcceptDeny", accept);

							mResponse = mSoapManager.validate(InvitationActivity.this, mRequest, "AcceptDenyFriends");
							
							
						}
						catch(Exception e)
						{
							CustomProgressDialog.removeDialog();
							e.printStackTrace();
							mResponse = null;
						}
						CustomProgressDialog.removeDialog();
						// The position travels in arg1 so the handler knows which row to remove.
						handle.sendMessage(handle.obtainMessage(ACCEPT_DENY_ID, position, 0));
					
					}
				};
				mUpdateThread.start();
			}

			else
			{
				Toast _toast = Toast.makeText(InvitationActivity.this, "Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Caches the list so the next onResume can show it before the server answers.
		ContentCache.setObject("invitationlist", mInvitationArrayList);
	}

}
