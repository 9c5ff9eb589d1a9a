/*
 * Shows a two-button confirmation dialog whose text, button images and click handling are all
 * chosen by a task id. Only task 1000 is handled. Its first button logs out: it stops
 * DalnerelService, clears all notifications, stores "logout" = "1" in the Login preferences, opens
 * Login and finishes the calling activity. Its second button only closes the dialog. The
 * constructor shows the dialog itself, so creating the object is enough.
 */
package com.dalnerel.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnerel.Login;
import com.dalnerel.R;
import com.dalnerel.services.DalnerelService;

public class CustomizedDoubleOptionAlert implements View.OnClickListener{
	private Activity mContext;
	private Dialog mDialog;
	/**
	 * This is fixed at construction, and both the constructor and onClick switch on it.
	 */
	private final int mActivityTaskId;
	
	public CustomizedDoubleOptionAlert(Activity cxt,int activityTaskId)
	{
		mActivityTaskId=activityTaskId;
		mContext=cxt;
		mDialog=new Dialog(mContext,R.style.Theme_Dialog8);
		View view=LayoutInflater.from(mContext).inflate(R.layout.custom_alert_two_button, null);
		mDialog.setContentView(view);
		TextView mTextView=(TextView)view.findViewById(R.id.custom_alert_two_btn_txt);
		Button mButton1=(Button)view.findViewById(R.id.custom_alert_two_btn1);
		Button mButton2=(Button)view.findViewById(R.id.custom_alert_two_btn2);
		
		// Any id other than 1000 keeps the layout's default text and images, and clicks then do
		// nothing.
		switch(mActivityTaskId)
		{
			case 1000:
				mTextView.setText(cxt.getResources().getString(R.string.log_out_text));
				mButton1.setBackgroundResource(R.drawable.btn_yes);
				mButton2.setBackgroundResource(R.drawable.btn_no);
				break;
		}
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mDialog.show();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.custom_alert_two_btn1:
				switch(mActivityTaskId)
				{
					case 1000:
						// The dialog is dismissed before the activity finishes, so it is not left
						// attached to a closing window.
						mDialog.dismiss();	
						
						mContext.stopService(new Intent(mContext, DalnerelService.class));
						//all notifications cancel
						NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					    manager.cancelAll();
					    
					    //add preferences
						SharedPreferences _sharedPreference=mContext.getSharedPreferences("Login",Context.MODE_PRIVATE);
			        	SharedPreferences.Editor prefsEditor = _sharedPreference.edit();
			        	prefsEditor.putString("logout", "1");
			        	// commit writes synchronously, so the flag is stored before Login starts.
			        	prefsEditor.commit();
			        	
			        	mContext.startActivity(new Intent(mContext, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			        	// Finishing the caller keeps it from being shown again on Back from Login.
			        	mContext.finish();
			        	
						break;
				}
				break;
				
			case R.id.custom_alert_two_btn2:
				switch(mActivityTaskId)
				{
					case 1000:
						 mDialog.dismiss();
						break;
				}
				break;
		}
	}
}
