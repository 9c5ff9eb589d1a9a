/*
 * Signs the user in: checks the email and password fields, sends them with Constant.mDeviceId as a
 * ValdiateUser request on a worker thread, and on a "Sucess" answer opens Home with the returned
 * user id. The forget-password link opens a dialog that sends SendPasswordEmail the same way. Both
 * threads store their result in the shared mResponse and post a code to handle (1 for login, 2 for
 * password mail), which updates the views on the main thread. The "Login" preferences keep
 * username, password, USERID and logout between runs.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.data.LoginInfo;
import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.SOAPManager;

import org.ksoap2.serialization.SoapObject;

public class Login extends Activity implements OnClickListener
{
	private TextView mLoginTv, mForgetPassword, mRememberMeTv, mEmailTxt, mEmailIdTv, mPasswordTv;
	private Button mSignUp, mHelp, mLogin, mSend, mCancel;
	private Toast mToast;
	private Typeface mTypeface;
	private EditText mUserEmailId, mUserPassword, mEmailEditTxt;
	private CheckBox mRememberMe;
	LoginInfo status;
	SoapObject mRequest, mResponse;
	private String mAuthenticateResponse, mUserEmailIDPref, mUserPasswordPref, mId, mSendPasswordEmailResult, mUserLogoutPref;
	private Thread mUpdateThread = null;
	CustomProgressDialog mProgressDialog = null;
	private Dialog mDialog;
	private SharedPreferences _sharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initialization();
	}

	void initialization()
	{
		mLoginTv = (TextView) findViewById(R.id.loginTv);
		mUserEmailId = (EditText) findViewById(R.id.email_id);
		mForgetPassword = (TextView) findViewById(R.id.forget_password_textview);
		mRememberMe = (CheckBox) findViewById(R.id.rememberme);
		mUserPassword = (EditText) findViewById(R.id.password);
		mLogin = (Button) findViewById(R.id.login);
		mSignUp = (Button) findViewById(R.id.signup);
		mHelp = (Button) findViewById(R.id.login_help);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SpannableString contentUnderline = new SpannableString(getResources().getString(R.string.forget_password));
		// The underline spans the whole string, from 0 to its length.
		contentUnderline.setSpan(new UnderlineSpan(), 0, contentUnderline.length(), 0);
		// Cleared on every resume and checked again below only when the saved logout value allows
		// it.
		mRememberMe.setChecked(false);
		mForgetPassword.setText(contentUnderline);
		_sharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
		// Missing keys default to "", so on a first run the fields stay empty.
		mUserEmailIDPref = _sharedPreference.getString("username", "");
		mUserPasswordPref = _sharedPreference.getString("password", "");
		mUserLogoutPref = _sharedPreference.getString("logout", "");

		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BE05016T.TTF");

		// Applying Font Face on TextView Text
		mLoginTv.setTypeface(mTypeface);
		mLogin.setOnClickListener(this);
		mSignUp.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		// Fields are refilled only when logout is exactly "1"; any other value, including the
		// empty default, leaves them untouched.
		if(mUserLogoutPref != null && mUserLogoutPref.equals("1"))
		{
			mUserEmailId.setText(mUserEmailIDPref);
			mUserPassword.setText(mUserPasswordPref);
			mRememberMe.setChecked(true);

		}

	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread; case 1 handles
	 * login and case 2 handles the password mail.
	 */
	@SuppressWarnings("deprecation")
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					// Needs at least one child; a null or empty response shows "Server Error".
					if(mResponse != null && mResponse.getPropertyCount() > 0)
					{
						int _count = mResponse.getPropertyCount();
						// Each pass overwrites both fields, so with two records the second one's
						// AuthenticateResponse and UserID are used.
						for(int i = 0; i < _count; i++)
						{
							SoapObject _userObj = (SoapObject) mResponse.getProperty(i);
							mAuthenticateResponse = _userObj.getProperty("AuthenticateResponse").toString();
							mId = _userObj.getProperty("UserID").toString();
						}
						// Exact, case-sensitive matches; an answer other than these three values
						// shows no message.
						if(mAuthenticateResponse.equals("Sucess"))
						{
							Intent i = new Intent(Login.this, Home.class);
							i.putExtra("ID", mId);
							startActivity(i);
							// finish() only marks the activity to close, so the preference writes
							// and field clearing below still run in this call.
							finish();
							Editor prefsEditor = _sharedPreference.edit();
							// When checked, username, USERID and logout "0" are stored and
							// password is removed. When unchecked, only username and password are
							// blanked, and USERID and logout keep their old values.
							if(mRememberMe.isChecked())
							{
								prefsEditor.putString("username", mUserEmailId.getText().toString());
								prefsEditor.remove("password");
								prefsEditor.putString("USERID", mId);
								prefsEditor.putString("logout", "0");
							}
							else
							{
								prefsEditor.putString("username", "");
								prefsEditor.putString("password", "");
							}
							// commit writes synchronously, so the values are saved before this
							// handler returns.
							prefsEditor.commit();
							mUserEmailId.setText("");
							mUserPassword.setText("");
						}
						else if(mAuthenticateResponse.equals("EmailIdNotExist"))
						{
							Toast _toast = Toast.makeText(Login.this, "Email Id is incorrect", Toast.LENGTH_LONG);
							_toast.setGravity(Gravity.CENTER, 0, 0);
							_toast.show();
						}
						else if(mAuthenticateResponse.equals("PasswordNotMatch"))
						{
							Toast _toast = Toast.makeText(Login.this, "Password is incorrect", Toast.LENGTH_LONG);
							_toast.setGravity(Gravity.CENTER, 0, 0);
							_toast.show();
						}

					}
					else
					{
						Toast.makeText(Login.this, "Server Error", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if(mResponse != null)
					{
						// The dialog closes only when a response arrived; on "Server Error" it
						// stays open so the user can try again.
						mDialog.dismiss();
						mSendPasswordEmailResult = mResponse.getProperty("SendPasswordEmailResult").toString();
						// The result's text is compared with "true"; any other text counts as an
						// error.
						if(mSendPasswordEmailResult.equals("true"))
						{
							Toast _toast = Toast.makeText(Login.this, "Password is sent on your Email Address", Toast.LENGTH_LONG);
							_toast.setGravity(Gravity.CENTER, 0, 0);
							_toast.show();
						}
						else
						{
							Toast _toast = Toast.makeText(Login.this, "Some Error in Your Email Address", Toast.LENGTH_LONG);
							_toast.setGravity(Gravity.CENTER, 0, 0);
							_toast.show();
						}
					}
					else
					{
						Toast.makeText(Login.this, "Server Error", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{

		// Handles the four views registered in onResume, chosen by id.
		switch(v.getId())
		{
			case R.id.login_help:
				startActivity(new Intent(Login.this, Help.class));
				break;
			case R.id.forget_password_textview:
				// A new dialog is built on each tap, and mDialog and its view fields point to the
				// newest one.
				mDialog = new Dialog(Login.this, R.style.Theme_Dialog5);
				mDialog.setContentView(R.layout.send_password_dialog);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
				mEmailTxt = (TextView) mDialog.findViewById(R.id.invite_friendTv);
				mEmailTxt.setText("To Send your Password, enter the Email Address");
				mEmailEditTxt = (EditText) mDialog.findViewById(R.id.dialog_email);
				mCancel = (Button) mDialog.findViewById(R.id.cancel);
				mCancel.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						mDialog.dismiss();
					}
				});
				mSend = (Button) mDialog.findViewById(R.id.send_invite);
				mSend.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// An entry that is blank after trimming shows a toast and sends nothing.
						if(mEmailEditTxt.getText().toString().trim().length() > 0)
						{
							final SOAPManager mSoapManager = new SOAPManager();
							try
							{
								if(mSoapManager.connectionAvailable(Login.this))
								{
									mProgressDialog = new CustomProgressDialog();
									CustomProgressDialog.showProgressDialog(Login.this, "Please wait.", false);
									mUpdateThread = new Thread()
									{
										public void run()
										{
											try
											{

												mRequest = new SoapObject(Constant.NAMESPACE, "SendPasswordEmail");
												// The entry is read on the worker thread and sent
												// untrimmed.
												mRequest.addProperty("EmailAddress", mEmailEditTxt.getText().toString());
												mResponse = mSoapManager.validate(Login.this, mRequest, "SendPasswordEmail");
											}
											catch(Exception e)
											{
												mResponse = null;
												e.printStackTrace();
											}
											CustomProgressDialog.removeDialog();
											// Runs on both paths; after a failure mResponse is
											// null, so case 2 shows "Server Error".
											handle.sendEmptyMessage(2);
										}
									};
									mUpdateThread.start();
								}
								else
								{
									Toast _toast = Toast.makeText(Login.this, "Check Internet Connection", Toast.LENGTH_LONG);
									_toast.setGravity(Gravity.CENTER, 0, 0);
									_toast.show();
								}
							}
							catch(Exception e)
							{
								Log.d("Error", ":::::::::::::" + e);
							}
						}
						else
						{
							mToast = Toast.makeText(Login.this, "Please enter Email id", Toast.LENGTH_LONG);
							mToast.setGravity(Gravity.CENTER, 0, 0);
							mToast.show();
						}
					}
				});
				mDialog.show();
				break;
			case R.id.login:
				if(mUserEmailId.getText().toString().trim().length() > 0)
				{
					if(mUserPassword.getText().toString().trim().length() > 0)
					{
						final SOAPManager mSoapManager = new SOAPManager();
						try
						{
							if(mSoapManager.connectionAvailable(Login.this))
							{
								mProgressDialog = new CustomProgressDialog();
								CustomProgressDialog.showProgressDialog(Login.this, "Please wait.", false);
								mUpdateThread = new Thread()
								{
									public void run()
									{
										try
										{
											mRequest = new SoapObject(Constant.NAMESPACE, "ValdiateUser");
											mRequest.addProperty("EmailAddress", mUserEmailId.getText().toString());
											mRequest.addProperty("Password", mUserPassword.getText().toString());
											// The device token from Constant is sent with the
											// credentials.
											mRequest.addProperty("TokenId", Constant.mDeviceId);
											mResponse = mSoapManager.validate(Login.this, mRequest, "ValdiateUser");
										}
										catch(Exception e)
										{
											mResponse = null;
											e.printStackTrace();
										}
										CustomProgressDialog.removeDialog();
										// Runs on both paths; after a failure mResponse is null,
										// so case 1 shows "Server Error".
										handle.sendEmptyMessage(1);
									}
								};
								mUpdateThread.start();
							}
							else
							{
								Toast _toast = Toast.makeText(Login.this, "Check Internet Connection", Toast.LENGTH_LONG);
								_toast.setGravity(Gravity.CENTER, 0, 0);
								_toast.show();
							}
						}
						catch(Exception e)
						{
							Log.d("error", "::::::::::" + e);
						}

					}
					else
					{
						mToast = Toast.makeText(Login.this, "Please enter Password", Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
						mToast.show();
					}
				}
				else
				{
					mToast = Toast.makeText(Login.this, "Please enter Email id", Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
				}
				break;
			case R.id.signup:
				Intent mIntent = new Intent(Login.this, Register.class);
				// The trimmed entries are passed to Register as the Email and Password extras.
				mIntent.putExtra("Email", mUserEmailId.getText().toString().trim());
				mIntent.putExtra("Password", mUserPassword.getText().toString().trim());
				startActivity(mIntent);
				break;
		}
	}
}
