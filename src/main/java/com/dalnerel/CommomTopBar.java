/*
 * A reusable navigation bar view that inflates its own layout and links to the app's main screens.
 * The host activity must call setActivity after inflation. That call stores the activity, a screen
 * label and the user id, then looks up the buttons, highlights the one that matches the label and
 * registers this view as their click listener. Clicks on most buttons open another screen, pass
 * the user id as the "ID" extra and finish the host activity.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalnerel.alerts.SingleOptionAlertWithoutTitle;

public class CommomTopBar extends RelativeLayout implements View.OnClickListener  {
	// Activity
	private Activity mActivity;
	private Context mContext;
	String via, mUserId;
	
	// Button
	private Button mSearchUser, mMyDalnerel, mNearBy, mSetting;
	
	// Intent
	private Intent mIntent;
	
	String firstName, lastName = "";
	boolean isVisited=false;
	
	// Button
	private Button mHome_btn;
	
	public CommomTopBar(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views as direct children of this bar, so findViewById
		// on the bar finds the buttons.
		li.inflate(R.layout.common_top_bar, this, true);
	}

	public void setActivity(Activity activity, String via, String mUserId) {
		this.mActivity = activity;
		this.via = via;
		this.mUserId = mUserId;
		// No button is wired until this call, so taps do nothing before setActivity runs. via must
		// be non-null because initiateFields calls equals on it.
		initiateFields();

	}

	public void initiateFields() {
		// View ID
		mSearchUser = (Button)findViewById(R.id.search_user);
		mMyDalnerel = (Button)findViewById(R.id.my_dalnerel);
		mNearBy = (Button)findViewById(R.id.near_by);
		mSetting = (Button)findViewById(R.id.settings);
		mHome_btn = (Button) findViewById(R.id.home_btn);
		
		// Device orientation
		int orientation = getResources().getConfiguration().orientation;
		
		// if Orientation is Landscape
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(via.equals("SearchUser"))
				mSearchUser.setBackgroundResource(R.drawable.land_search_user_hover);
			else if(via.equals("MyDalnerel"))
				mMyDalnerel.setBackgroundResource(R.drawable.land_my_fafams_hover);
			else if(via.equals("NearBy"))
				mNearBy.setBackgroundResource(R.drawable.land_users_nearby_hover);
			else  if(via.equals("Settings"))
			mSetting.setBackgroundResource(R.drawable.land_settings_hover);
			
		}
		
		// if Orientation is Portrait
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			if(via.equals("SearchUser"))
				mSearchUser.setBackgroundResource(R.drawable.search_user_icon_active);
			else if(via.equals("MyDalnerel"))
				mMyDalnerel.setBackgroundResource(R.drawable.my_fafams_icon_active);
			else if(via.equals("NearBy"))
				mNearBy.setBackgroundResource(R.drawable.users_nearby_icon_active);
			else if(via.equals("Settings"))
				mSetting.setBackgroundResource(R.drawable.settings_icon_active);
			
		}
		
		// On Button Click Listener
		mSearchUser.setOnClickListener(this);
		mMyDalnerel.setOnClickListener(this);
		mNearBy.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		mHome_btn.setOnClickListener(this);
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_user:
			// The search button opens a one-button alert instead of navigating, so the current
			// screen stays open.
			new SingleOptionAlertWithoutTitle(mActivity, mActivity.getResources().getString(R.string.search_user_popup_msg), mActivity.getResources().getString(R.string.ok_button));

			break;

		case R.id.my_dalnerel:
			
			mIntent = new Intent(mActivity, FriendInvitationTabActivity.class);
			mIntent.putExtra("ID", mUserId);
			mActivity.startActivity(mIntent);
			// Finishing the host removes it from the back stack, so Back from the new screen does
			// not return to it.
			mActivity.finish();
			
			break;
		case R.id.home_btn:
		
			mIntent = new Intent(mActivity, Home.class);
			mIntent.putExtra("ID", mUserId);
			// Reorder-to-front brings an existing Home instance forward instead of stacking a new
			// one.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mActivity.startActivity(mIntent);
			mActivity.finish();
			
			break;
		case R.id.near_by:
			
			mIntent = new Intent(mActivity, NearBY.class);
			mIntent.putExtra("ID", mUserId);
			mActivity.startActivity(mIntent);
			mActivity.finish();
			
			break;
			
		case R.id.settings:
			
			mIntent = new Intent(mActivity, DalnerelSettings.class);
			mIntent.putExtra("ID", mUserId);
			mActivity.startActivity(mIntent);
			mActivity.finish();
			break;
			
		default:
			break;
		}

	}


}
