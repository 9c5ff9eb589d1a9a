/*
 * Lists the users found by SearchUser, reading the static SearchUser.mUserInfo_ArrayList rather
 * than anything in its Intent. onResume wraps that list in a fresh UserAdaptor. Each row shows the
 * user's full name and profile picture, loaded through ImageLoader. Each row also has a map button
 * that opens MapDisplayActivity with that user's coordinates, phone, id and name plus the caller's
 * "ID" extra.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnerel.data.UserInfo;
import com.utility.CustomProgressDialog;
import com.utility.ImageLoader;

import java.util.ArrayList;

public class UserList extends Activity 
{
	private TextView mSearch_user_Txt;
	private Typeface mTypeface;
	private ListView mUserListView;
	CommomTopBar mCommonTapBar;
	Intent mIntent;
	CustomProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list);
		
		mCommonTapBar = (CommomTopBar)findViewById(R.id.layoutTop);
		// Needs the "ID" extra that SearchUser passes on; the top bar is set up with the
		// "SearchUser" screen name.
		mCommonTapBar.setActivity(UserList.this, "SearchUser", getIntent().getExtras().getString("ID"));
		
		initialization();
	}
		
	/**
	 * this user defined method initialize application components
	 */
	void initialization()
	{
		mUserListView = (ListView) findViewById(R.id.search_user_user_list);
		mSearch_user_Txt = (TextView)findViewById(R.id.search_user_top_text);
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		mTypeface =  Typeface.createFromAsset(getAssets(), "fonts/BE05016T.TTF");
		mSearch_user_Txt.setTypeface(mTypeface);
		
		// A new adapter on every resume shows whatever list SearchUser last stored; the adapter
		// keeps that list object itself.
		UserAdaptor mUserAdaptor = new UserAdaptor(UserList.this, SearchUser.mUserInfo_ArrayList);
		mUserListView.setAdapter(mUserAdaptor);
		
	}//End resume
	
	/**
	 * this user defined class shows the searched user list
	 */
	public class UserAdaptor extends BaseAdapter
	{
		private ArrayList<UserInfo> _items;
		private Activity activity;
		
		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;
		
		public UserAdaptor(Activity _activity, ArrayList<UserInfo> items)
		{
			activity = _activity;
			_items = items;
			inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(_activity.getApplicationContext());
			
		}

		public int getCount() 
		{
			return _items.size();
		}

		public Object getItem(int position)
		{
			// Returns the position, not the UserInfo; callers needing the record must index _items
			// themselves.
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder _holder;
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.list_row, null);
				_holder = new ViewHolder();
				_holder.mFirstName = (TextView) convertView.findViewById(R.id.user_name);
				_holder.mProfilePic = (ImageView) convertView.findViewById(R.id.profile_picture);
				_holder.mMap = (Button) convertView.findViewById(R.id.map);

				convertView.setTag(_holder);
			}
			else
			{
				_holder = (ViewHolder) convertView.getTag();
			}

			// Back to the placeholder, so a recycled row shows no earlier user's picture.
			_holder.mProfilePic.setImageResource(R.drawable.profile_pic);
			if(_items.get(position).mProfileImage != null)
			{
				// The URL is stored as the image view's tag, recording which picture this view was
				// last asked to show.
				_holder.mProfilePic.setTag(_items.get(position).mProfileImage);
				imageLoader.DisplayImage(_items.get(position).mProfileImage, activity, _holder.mProfilePic, false);
			}
				
			// Joins first, middle and last names with single spaces; an empty middle name gives
			// two spaces, as in "Ann  Lee".
			_holder.mFirstName.setText(_items.get(position).mFirstName+ " " + _items.get(position).mMiddleName + " " +_items.get(position).mLastName);
			
			_holder.mFirstName.setPadding(0, 5, 0, 0);
			
			// A listener is made on each bind with the current position, so a recycled row's
			// button opens the user now shown in it.
			_holder.mMap.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					Intent mIntent = new Intent(UserList.this, MapDisplayActivity.class);
					mIntent.putExtra("Lat",_items.get(position).mLat);
					mIntent.putExtra("Long",_items.get(position).mLong);
					mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
					mIntent.putExtra("Screen", "SearchUser");
					mIntent.putExtra("phone" , _items.get(position).mPhoneNumber);
					mIntent.putExtra("USER_ID",_items.get(position).mUserID);
					mIntent.putExtra("USER_NAME", _items.get(position).mFirstName+" "+_items.get(position).mMiddleName+" "+_items.get(position).mLastName);					
					startActivity(mIntent);
					
				}
			});
			
			return convertView;
		}

		/**
		 * Caches a row's child views in the row's tag, so findViewById runs only when a row is
		 * inflated.
		 */
		class ViewHolder 
		{
			public TextView mFirstName;
			public ImageView mProfilePic;
			public Button mMap;

		}
		
	}//End UserAdaptor

	
	
}
