/*
 * Runs a registration screen that collects a profile photo and personal details, checks them, and
 * sends a RegisterUser SOAP request. onCreate fills in the email and password from the launching
 * intent and compiles the password pattern. onResume starts a location lookup whose callback fills
 * mLat and mLong, and it also wires the listeners. A photo comes from the camera or the gallery,
 * and onActivityResult scales it to 200 pixels high and keeps it as Base64 JPEG text in
 * base64string. The Done button runs a chain of checks; a worker thread then builds the request,
 * passes it to SOAPManager.validate and posts message 1 to handle, which reads mResponse and acts
 * on the server's result token.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.alerts.SingleOptionAlertWithoutTitle;
import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.MyLocation;
import com.utility.SOAPManager;
import com.utility.SetAspectRatio;
import com.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fields are shared across this activity's callbacks: mDialog is reused by every pick dialog, and
 * the worker thread writes mResponse before handle reads it on message 1.
 */
public class Register extends Activity implements OnClickListener {

	/* Variable initialization */
	private EditText mFirst_Name, mLastName, mMiddle_Name, mSuffix,
			mEmailAddress, mGender, mCountry, mCity, mState, mZipCode,
			mPassword, mConfirm_Password, mPhoneNumber;
	private Button mDone, mAddPhoto, mSend, mCancel, mNext, mHelp;
	/**
	 * Request code for the gallery chooser; onActivityResult compares it with requestCode to
	 * choose the gallery decoding path.
	 */
	protected static final int SELECT_PICTURE = 0;
	private Toast mToast;
	private Dialog mDialog;
	private ListView mDialog_ListView;
	private ImageView mProfile_Picture;
	/**
	 * Request code for the camera intent, checked in onActivityResult together with a non-null
	 * extras bundle.
	 */
	protected static final int CAMERA_ACTIVITY = 1;
	private TextView mRegister, mStateTv, mAddStateTv, mEmailTxt;
	/**
	 * Values sent in the request; each one stays empty while its field still shows its placeholder
	 * text.
	 */
	private String mCountryValue = "", mStateValue = "", mGenderValue = "";
	/**
	 * Filled by handle from the RegisterUserResult properties UserResponse and UserID.
	 */
	private String mAuthenticateResponse, mId;
	private EditText mAddState, mEmailEditTxt;
	private String[] mStateArr;
	/**
	 * mBitmap is the full picked image and is what Done checks for; imageBitmap is the copy scaled
	 * to 200 pixels high that gets compressed.
	 */
	private Bitmap mBitmap, imageBitmap;
	private int screenHeight, screenWidth;
	private Pattern pattern;
	private Matcher matcher;
	/**
	 * Base64 JPEG of the scaled photo, sent as ProfileImage; it stays empty until an image has
	 * been processed.
	 */
	String base64string = "";
	private LocationManager locationManager;
	private MyLocation myLocation;
	/**
	 * Filled by the location callback; if no fix arrives they keep the default 0.0, and the
	 * request then sends that value.
	 */
	double mLat, mLong;
	private CheckBox privacyCheckBox;
	private LinearLayout privacyLinear;
	private TextView mPrivacyTextView2;

	/**
	 * Index 0 is a placeholder. Choosing it puts that text in the field, and the worker thread
	 * then sends an empty gender.
	 */
	private String[] mGenderArr = { "Select Gender", "Male", "Female", "Other" };
	private Thread mUpdateThread = null;
	/**
	 * mResponse is written on the worker thread and read by handle after message 1 is posted.
	 */
	SoapObject mRequest, mResponse;
	private Typeface mTypeface;
	private SharedPreferences _sharedPreference;
	private String mUserEmailIDPref;
	private String mUserPasswordPref;
	private SharedPreferences _sharedPreferenceLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initialization();
		// Both extras are read without a null check, so the launching intent must supply Email and
		// Password strings; an empty string leaves the field blank.
		if (getIntent().getExtras().getString("Email").length() > 0) {
			mEmailAddress.setText(getIntent().getExtras().getString("Email"));
		}
		if (getIntent().getExtras().getString("Password").length() > 0) {
			mPassword.setText(getIntent().getExtras().getString("Password"));
		}

		// The password must be 6 to 8 characters, with at least one digit, one ASCII letter and
		// one of !@#$%^&*. For example, "abc12!" matches, "abcdef1" fails for lack of a special
		// character, and "abc123!xy" fails at 9 characters.
		pattern = Pattern
				.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[!@#$%^&*]).{6,8}$");

		// The width is used later to choose the gender dialog size.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

	}

	/*
	 * Initialization of various variable used in this activity
	 */
	void initialization() {
		// Views are looked up once here and later callbacks use these fields, so this must run
		// after setContentView.
		mStateTv = (TextView) findViewById(R.id.state_tv);
		mRegister = (TextView) findViewById(R.id.registerTv);
		mAddStateTv = (TextView) findViewById(R.id.add_state_tv);
		mFirst_Name = (EditText) findViewById(R.id.first_name);
		mMiddle_Name = (EditText) findViewById(R.id.middle_name);
		mSuffix = (EditText) findViewById(R.id.suffix);
		mLastName = (EditText) findViewById(R.id.last_name);
		mAddState = (EditText) findViewById(R.id.add_state);
		mEmailAddress = (EditText) findViewById(R.id.email_id);
		mGender = (EditText) findViewById(R.id.gender);
		mCountry = (EditText) findViewById(R.id.country);
		mCity = (EditText) findViewById(R.id.city);
		mState = (EditText) findViewById(R.id.state);
		mZipCode = (EditText) findViewById(R.id.zipCode);
		mPassword = (EditText) findViewById(R.id.password);
		mConfirm_Password = (EditText) findViewById(R.id.confirm_password);
		mPhoneNumber = (EditText) findViewById(R.id.phone_no);
		mDone = (Button) findViewById(R.id.done);
		mAddPhoto = (Button) findViewById(R.id.add_photo);
		mNext = (Button) findViewById(R.id.next);
		mHelp = (Button) findViewById(R.id.help);
		mProfile_Picture = (ImageView) findViewById(R.id.profile_picture);
		privacyCheckBox = (CheckBox) findViewById(R.id.register_privacy_checkbox);
		privacyLinear = (LinearLayout) findViewById(R.id.register_privacy_linear_layout);
		mPrivacyTextView2 = (TextView) findViewById(R.id.register_privacy_text2);
	}

	/*
	 * Setting listener on buttons and dialog box
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Loaded on each resume and applied only to the heading.
		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BE05016T.TTF");

		mRegister.setTypeface(mTypeface);

		try {
			// An anonymous MyLocation whose locationClick starts the lookup with its own
			// locationResult callback; only a non-null location updates mLat and mLong.
			myLocation = new MyLocation() {
				MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {

					@Override
					public void gotLocation(Location location) {
						if (location != null) {
							Log.d("latitude:::::::::", "" + location.getLatitude());
							Log.d("Longitude::::::::::", "" + location.getLongitude());
							mLat = location.getLatitude();
							mLong = location.getLongitude();

						}

					}
				};

				@Override
				public void locationClick() {
					myLocation.getLocation(Register.this, locationResult);
				}
			};
			// Starts the lookup right away instead of waiting for a click.
			myLocation.locationClick();

		} catch (Exception e) {
			// If location setup throws, the providers are checked here. The computed value is not
			// used.
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean isProviderEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}

		// Listeners are set on each resume rather than in onCreate; setting one again replaces the
		// earlier listener on the same view.
		mDone.setOnClickListener(this);
		mAddPhoto.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mCountry.setOnClickListener(this);
		mState.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		// Removing the key listeners stops typing into gender, country and state, so their values
		// come only from the pick dialogs opened on click.
		mGender.setKeyListener(null);
		mCountry.setKeyListener(null);
		mState.setKeyListener(null);
		mPrivacyTextView2.setOnClickListener(this);
		// Reaching the last field swaps Next for Done; the Next chain does the same when it leaves
		// confirm password.
		mPhoneNumber.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mDone.setVisibility(View.VISIBLE);
					mNext.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Focusing the first name without a photo shows a reminder toast but does not block entry.
		mFirst_Name
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (mBitmap == null) {
								mToast = Toast.makeText(Register.this,
										"Please Select Image",
										Toast.LENGTH_LONG);
								mToast.setGravity(Gravity.CENTER, 0, 0);
								mToast.show();
							}
						} else {
							mFirst_Name.setFocusable(true);
						}
					}
				});

		// Returning false lets the touch go on to default handling, so focus still moves normally;
		// once a photo exists, the field is made focusable first.
		mFirst_Name.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mBitmap != null) {
					mFirst_Name.setFocusable(true);
					mFirst_Name.setFocusableInTouchMode(true);
				}

				return false;
			}
		});
	}

	/*
	 * On Click Listener on button click
	 */
	@Override
	public void onClick(View v) {
		// Each case handles one view id; ids without a case fall to default and do nothing.
		switch (v.getId()) {
		case R.id.register_privacy_text2:
			// The policy dialog can't be cancelled and ignores touches outside it, so only its
			// cancel button dismisses it.
			mDialog = new Dialog(Register.this, R.style.Theme_Dialog7);
			mDialog.setContentView(R.layout.privacy_policy_dialog);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mCancel = (Button) mDialog.findViewById(R.id.policy_dialog_cancel);
			TextView textView = (TextView) mDialog.findViewById(R.id.policy_dialog_text);
			textView.setText(getResources().getString(
					R.string.privacy_policy_register_dialog_msg));

			mCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mDialog.dismiss();
				}
			});
			mDialog.show();
			break;
		case R.id.help:
			startActivity(new Intent(Register.this, Help.class));

			break;
		case R.id.next:

			// Moves focus one step along the form order and uses isShown to skip whichever state
			// field the chosen country hid. For example, with Canada picked, country goes to city
			// and city goes to the dropdown state; with another country, country goes to the
			// free-text state and city goes to zip code.
			if (mFirst_Name.hasFocus()) {
				mMiddle_Name.requestFocus();
			} else if (mMiddle_Name.hasFocus()) {
				mLastName.requestFocus();
			} else if (mLastName.hasFocus()) {
				mSuffix.requestFocus();
			} else if (mSuffix.hasFocus()) {
				mEmailAddress.requestFocus();
			} else if (mEmailAddress.hasFocus()) {
				mGender.requestFocus();
			} else if (mGender.hasFocus()) {
				mCountry.requestFocus();
			} else if (mCountry.hasFocus()) {
				if (mAddState.isShown()) {
					mAddState.requestFocus();
				} else {
					mCity.requestFocus();
				}
			} else if (mAddState.hasFocus()) {
				mCity.requestFocus();
			} else if (mCity.hasFocus()) {
				if (mState.isShown()) {
					mState.requestFocus();
				} else {
					mZipCode.requestFocus();
				}
			} else if (mState.hasFocus()) {
				mZipCode.requestFocus();
			} else if (mZipCode.hasFocus()) {
				mPassword.requestFocus();
			} else if (mPassword.hasFocus()) {
				mConfirm_Password.requestFocus();
			} else if (mConfirm_Password.hasFocus()) {
				mPhoneNumber.requestFocus();
				mDone.setVisibility(View.VISIBLE);
				mNext.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.add_photo:

			// Email and password are saved before the screen is left for the camera or gallery,
			// and onActivityResult reads them back into the fields.
			_sharedPreference = getSharedPreferences("Resiter",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = _sharedPreference.edit();
			prefsEditor
					.putString("register_email", mEmailAddress.getText().toString());
			prefsEditor
					.putString("register_password", mPassword.getText().toString());
			prefsEditor.commit();
			final Dialog mPhotoDialog = new Dialog(Register.this);
			LayoutInflater inflater = Register.this.getLayoutInflater();
			View layout = inflater.inflate(R.layout.alertcamera, null);
			mPhotoDialog.setContentView(layout);
			mPhotoDialog.setTitle("Select an option");
			Button btnCamera = (Button) layout.findViewById(R.id.btnCamera);
			Button btnGallery = (Button) layout.findViewById(R.id.btnGallery);

			btnCamera.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPhotoDialog.dismiss();

					// The camera result is read from the data extra of the returned intent in
					// onActivityResult.
					Intent mIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
					startActivityForResult(mIntent, CAMERA_ACTIVITY);

				}
			});

			btnGallery.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPhotoDialog.dismiss();
					// Any image type is requested through a chooser; onActivityResult decodes the
					// returned URI.
					Intent intent = new Intent();

					intent.setType("image/*");

					intent.setAction(Intent.ACTION_GET_CONTENT);

					startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							SELECT_PICTURE);

				}
			});
			mPhotoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consume the search key
					switch (keyCode) {

					case KeyEvent.KEYCODE_SEARCH:

						return true;
					default:
						return false;
					}
				}
			});

			mPhotoDialog.show();
			break;
		case R.id.gender:
			mDialog = new Dialog(Register.this, R.style.Theme_Dialog4);
			mDialog.setContentView(R.layout.dialog);
			mDialog.setTitle("Select Gender");
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);

			// The base size is 300 by 390. Screens wider than 480 pixels get 500 by 700; a
			// 720-pixel-wide screen, for example, takes the larger size. Both values pass through
			// SetAspectRatio.convertPixelsToDp before setLayout.
			int dialogWidth = 300;
			int dialogHeight = 390;

			if (screenWidth > 480) {
				dialogWidth = 500;
				dialogHeight = 700;
			}

			int width = (int) SetAspectRatio.convertPixelsToDp(dialogWidth,
					Register.this);
			int height = (int) SetAspectRatio.convertPixelsToDp(dialogHeight,
					Register.this);
			mDialog.getWindow().setLayout(width, height);

			LinearLayout mDialogLinear = (LinearLayout) mDialog
					.findViewById(R.id.dialog_linear);
			mDialogLinear.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			mDialog_ListView = (ListView) mDialog
					.findViewById(R.id.dialog_list);
			mDialog_ListView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ArrayAdapter<String> mGenderAdaptor = new ArrayAdapter<String>(
					Register.this, R.layout.simplerow, mGenderArr);

			mDialog_ListView.setAdapter(mGenderAdaptor);

			mDialog_ListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes mGenderArr directly because the adapter was built from the
					// same array.
					mGender.setText(mGenderArr[position]);
					mDialog.dismiss();
				}
			});

			mDialog.show();

			break;
		case R.id.country:
			mDialog = new Dialog(Register.this, R.style.Theme_Dialog4);
			mDialog.setContentView(R.layout.dialog);
			mDialog.setTitle("Select Country");
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog_ListView = (ListView) mDialog
					.findViewById(R.id.dialog_list);
			ArrayAdapter<String> mCountryAdaptor = new ArrayAdapter<String>(
					Register.this, R.layout.simplerow, Constant.mCountryArr);

			mDialog_ListView.setAdapter(mCountryAdaptor);

			mDialog_ListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mCountry.setText(Constant.mCountryArr[position]);
					// Canada and United States use the state pick list. Any other country hides it
					// and shows the free-text state field, and that choice decides which value the
					// worker thread sends as State.
					if (Constant.mCountryArr[position].equals("Canada")
							|| Constant.mCountryArr[position]
									.equals("United States")) {
						mAddState.setVisibility(View.GONE);
						mState.setVisibility(View.VISIBLE);
						mStateTv.setVisibility(View.VISIBLE);
						mAddStateTv.setVisibility(View.GONE);
					} else {
						mAddState.setVisibility(View.VISIBLE);
						mState.setVisibility(View.GONE);
						mStateTv.setVisibility(View.GONE);
						mAddStateTv.setVisibility(View.VISIBLE);
					}
					mDialog.dismiss();

				}
			});
			mDialog.show();

			break;
		case R.id.state:
			// The pick list opens only after a country is chosen; otherwise an alert is built with
			// country_register_error.
			if (!mCountry.getText().toString().equals("Select Country")) {
				mDialog = new Dialog(Register.this, R.style.Theme_Dialog4);
				mDialog.setContentView(R.layout.dialog);
				mDialog.setTitle("Select State");
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
				// Only these two countries set mStateArr; the list item handler reads the same
				// array by position.
				if (mCountry.getText().toString().equals("United States")) {
					mStateArr = Constant.mUS_state;
				} else if (mCountry.getText().toString().equals("Canada")) {
					mStateArr = Constant.mCanada_state;
				}
				mDialog_ListView = (ListView) mDialog
						.findViewById(R.id.dialog_list);
				ArrayAdapter<String> mStateAdaptor = new ArrayAdapter<String>(
						Register.this, R.layout.simplerow, mStateArr);

				mDialog_ListView.setAdapter(mStateAdaptor);

				mDialog_ListView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								mState.setText(mStateArr[position]);
								mDialog.dismiss();
							}
						});

				mDialog.show();
			} else {
				SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
						Register.this, getResources().getString(
								R.string.country_register_error),
						getResources().getString(R.string.ok_button));
			}

			break;
		case R.id.done:
			/* Checking for not empty field */
			if (mBitmap != null) {
				if (mFirst_Name.getText().toString().trim().length() > 0) {
					if (mLastName.getText().toString().trim().length() > 0) {
						if (mEmailAddress.getText().toString().trim().length() > 0) {
							// Name, email and password checks use trimmed text, but the request
							// later sends the untrimmed field values.
							if (checkEmail(mEmailAddress.getText().toString()
									.trim())) {
								/* to check valid password or not */
								if (isPasswordMatched(mPassword.getText()
										.toString().trim())) {
									// Only the length is checked: exactly 10 characters after
									// trimming. "12345 67890" is 11 and fails, while any 10
									// characters pass.
									if (mPhoneNumber.getText().toString().trim()
											.length() == 10) {

										// Both passwords are compared after trimming, so trailing
										// spaces in either field do not cause a mismatch.
										if (mPassword.getText().toString()
												.trim()
												.equals(mConfirm_Password
														.getText().toString()
														.trim())) {
											if (privacyCheckBox.isChecked()) {
												SOAPManager mSoapManager = new SOAPManager();
												try {
													if (mSoapManager.connectionAvailable(Register.this)) {
														// The progress dialog is shown before the worker
														// starts, and the worker removes it when it
														// finishes.
														mProgressDialog = new CustomProgressDialog();
														mProgressDialog
																.showProgressDialog(
																		Register.this,
																		"Please wait.",
																		false);

														mUpdateThread = new Thread() {
															@Override
															public void run() {
																// Country and state are resolved first. A country
																// other than Canada, United States or the
																// placeholder sends the free-text state; those two
																// countries send the picked state; the placeholder
																// sends both as empty.
																try {

																	// mCountry
																	if (!mCountry
																			.getText()
																			.toString()
																			.equals("Canada")
																			&& !mCountry
																					.getText()
																					.toString()
																					.equals("United States")
																			&& !mCountry
																					.getText()
																					.toString()
																					.trim()
																					.equals("Select Country")) {
																		mCountryValue = mCountry
																				.getText()
																				.toString();
																		mStateValue = mAddState
																				.getText()
																				.toString();
																	} else if (!mCountry
																			.getText()
																			.toString()
																			.trim()
																			.equals("Select Country")) {
																		mCountryValue = mCountry
																				.getText()
																				.toString();
																		mStateValue = mState
																				.getText()
																				.toString();
																	} else {
																		mCountryValue = "";
																		mStateValue = "";

																	}
																	// mgender
																	if (!mGender
																			.getText()
																			.toString()
																			.trim()
																			.equals("Select Gender")) {
																		mGenderValue = mGender
																				.getText()
																				.toString();
																	} else {
																		mGenderValue = "";
																	}

																	// Property names follow the RegisterUser operation
																	// in Constant.NAMESPACE; the "" + prefix turns each
																	// value into a String.
																	mRequest = new SoapObject(
																			Constant.NAMESPACE,
																			"RegisterUser");

																	mRequest.addProperty(
																			"Password",
																			""
																					+ mPassword
																							.getText()
																							.toString());
																	mRequest.addProperty(
																			"UserName",
																			""
																					+ mEmailAddress
																							.getText()
																							.toString());
																	mRequest.addProperty(
																			"Suffix",
																			mSuffix.getText()
																					.toString());
																	mRequest.addProperty(
																			"FirstName",
																			""
																					+ mFirst_Name
																							.getText()
																							.toString());
																	mRequest.addProperty(
																			"MiddleName",
																			""
																					+ mMiddle_Name
																							.getText()
																							.toString());
																	mRequest.addProperty(
																			"LastName",
																			""
																					+ mLastName
																							.getText()
																							.toString());
																	mRequest.addProperty(
																			"EmailAddress",
																			mEmailAddress
																					.getText()
																					.toString());
																	mRequest.addProperty(
																			"Gender",
																			""
																					+ mGenderValue);
																	mRequest.addProperty(
																			"Country",
																			""
																					+ mCountryValue);
																	mRequest.addProperty(
																			"City",
																			""
																					+ mCity.getText()
																							.toString());
																	mRequest.addProperty(
																			"State",
																			""
																					+ mStateValue);
																	mRequest.addProperty(
																			"ZipCode",
																			""
																					+ mZipCode
																							.getText()
																							.toString());
																	mRequest.addProperty(
																			"PhoneNumber",
																			""
																					+ mPhoneNumber
																							.getText()
																							.toString());
																	mRequest.addProperty(
																			"ProfilePicExt",
																			"jpg");
																	mRequest.addProperty(
																			"ProfileImage",
																			base64string);
																	// Coordinates go out as decimal strings, such as
																	// "0.0" when no location arrived.
																	mRequest.addProperty(
																			"Lat",
																			String.valueOf(mLat));
																	mRequest.addProperty(
																			"Long",
																			String.valueOf(mLong));
																	// The reply is stored in mResponse for handle to
																	// read after the message is posted.
																	mResponse = mSoapManager
																			.validate(
																					Register.this,
																					mRequest,
																					"RegisterUser");

																} catch (IOException e) {
																	mResponse = null;
																	e.printStackTrace();
																} catch (XmlPullParserException e) {
																	mResponse = null;
																	e.printStackTrace();
																}
																// The dialog is removed and message 1 is sent even
																// when the call threw. In that case mResponse is
																// null, and the handler reports a server error.
																mProgressDialog
																		.removeDialog();
																// handle was created with the activity on the main
																// thread, so message 1 is processed there, where the
																// views and dialogs can be touched.
																handle.sendEmptyMessage(1);
															}
														};
														mUpdateThread.start();

													} else {
														// With no connection, an alert is built with
														// internet_error and no thread is started.
														SingleOptionAlertWithoutTitle alert = new SingleOptionAlertWithoutTitle(
																Register.this,
																getResources()
																		.getString(
																				R.string.internet_error),
																getResources()
																		.getString(
																				R.string.ok_button));
													}
												} catch (Exception e) {

													// Any other exception while checking the connection
													// or starting the thread is only logged.
													Log.d("Error::::::", ""
															+ e);
												}

											} else {
												SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
														Register.this,
														getResources()
																.getString(
																		R.string.privacy_policy_register_error_msg),
														getResources()
																.getString(
																		R.string.ok_button));
											}
										} else {
											SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
													Register.this,
													getResources()
															.getString(
																	R.string.password_not_matched_error),
													getResources()
															.getString(
																	R.string.ok_button));
										}

									} else {
										SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
												Register.this,
												getResources()
														.getString(
																R.string.phone_no_register_error),
												getResources()
														.getString(
																R.string.ok_button));
									}
								}
								/*
								 * AlertBox to show password should contain 6
								 * to 8 characters with at least one letter,
								 * one digit and one special character
								 */
								else {

									SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
											Register.this,
											getResources().getString(
													R.string.password_error),
											getResources().getString(
													R.string.ok_button));

								}
							}
							/*
							 * AlertBox to show valid Email ID
							 */
							else {
								SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
										Register.this,
										getResources().getString(
												R.string.email_valid_register_error),
										getResources().getString(
												R.string.ok_button));
							}
						}
						/*
						 * AlertBox to show enter Email ID
						 */
						else {
							SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
									Register.this,
									getResources().getString(
											R.string.email_register_error),
									getResources().getString(
											R.string.ok_button));
						}
					}
					/*
					 * AlertBox to show enter Last Name
					 */
					else {
						SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
								Register.this,
								getResources().getString(
										R.string.lastname_register_error),
								getResources().getString(R.string.ok_button));
					}
				}
				/*
				 * AlertBox to show enter First Name
				 */
				else {
					SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
							Register.this, getResources().getString(
									R.string.firstname_register_error),
							getResources().getString(R.string.ok_button));
				}
			}
			/*
			 * AlertBox to show select image
			 */
			else {

				SingleOptionAlertWithoutTitle mAlert = new SingleOptionAlertWithoutTitle(
						Register.this, getResources().getString(
								R.string.image_register_error), getResources()
								.getString(R.string.ok_button));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Handles both gallery and camera results; in either case it first restores the email and
	 * password saved when the photo dialog opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The saved email is kept, but the saved password is removed right after it is read, so it
		// is restored only once.
		_sharedPreference = getSharedPreferences("Resiter", Context.MODE_PRIVATE);
		mUserEmailIDPref = _sharedPreference.getString("register_email", "");
		mUserPasswordPref = _sharedPreference.getString("register_password", "");
		_sharedPreference.edit().remove("register_password").commit();

		// Empty saved values leave the fields as they are.
		if (mUserEmailIDPref.length() > 0) {
			mEmailAddress.setText(mUserEmailIDPref);
		}
		if (mUserPasswordPref.length() > 0) {
			mPassword.setText(mUserPasswordPref);
		}

		// A cancelled pick returns something other than RESULT_OK and changes nothing beyond the
		// restored fields.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			mBitmap = new Utils().decodePicked(this, selectedImage);

			try {
				if (mBitmap != null) {
					int ht = mBitmap.getHeight();
					int wd = mBitmap.getWidth();
					int newHeight = 200;
					// The width keeps the aspect ratio at a fixed height of 200, using integer
					// division: a 1600-wide by 1200-high image becomes 266 by 200. A zero height
					// throws ArithmeticException, which the catch below prints, leaving
					// base64string as it was.
					int newWidth = newHeight * wd / ht;

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					// The filter argument is false, so no bilinear filtering is applied while
					// scaling.
					imageBitmap = Bitmap.createScaledBitmap(mBitmap, newWidth,
							newHeight, false);

					// The upload is JPEG at quality 50, and the request sends "jpg" as
					// ProfilePicExt. The server receives the extension and the bytes separately.
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					base64string = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a gallery pick, the first name is made focusable and given focus so entry
			// continues there.
			mFirst_Name.setFocusable(true);
			mFirst_Name.requestFocus();
			mFirst_Name.setFocusableInTouchMode(true);

			mProfile_Picture.setImageBitmap(mBitmap);

		} else if (requestCode == CAMERA_ACTIVITY && resultCode == RESULT_OK
				&& data != null && data.getExtras() != null) {
			// The camera path reads the bitmap from the data extra, then scales and encodes it the
			// same way as the gallery path.
			mBitmap = (Bitmap) data.getExtras().get("data");

			try {
				if (mBitmap != null) {
					int ht = mBitmap.getHeight();
					int wd = mBitmap.getWidth();
					int newHeight = 200;
					int newWidth = newHeight * wd / ht;

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					imageBitmap = Bitmap.createScaledBitmap(mBitmap, newWidth,
							newHeight, false);

					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					base64string = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFirst_Name.setFocusable(true);
			mFirst_Name.requestFocus();
			mFirst_Name.setFocusableInTouchMode(true);

			mProfile_Picture.setImageBitmap(mBitmap);
		}
	}

	/**
	 * Scans left to right and returns true at the first digit; an empty string returns false.
	 */
	private boolean checkForDigit(String string) {
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (Character.isDigit(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as checkForDigit but for upper-case letters; empty input returns false.
	 */
	private boolean checkForUpperCase(String string) {
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (Character.isUpperCase(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The local part is 1 to 256 characters. The domain needs at least one more label after the
	 * first one, each after a dot.
	 */
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9+._%-+]{1,256}@"
					+ "[a-zA-Z0-9][a-zA-Z0-9-]{0,64}" + "(\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9-]{0,25}" + ")+");

	public boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	/*
	 * Password pattern match
	 */
	boolean isPasswordMatched(String edittextvalue) {
		// Uses the pattern compiled in onCreate and keeps the Matcher in a field; any exception is
		// printed and counts as no match.
		try {
			matcher = pattern.matcher(edittextvalue);
			return matcher.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/*
	 * Handler class
	 */

	CustomProgressDialog mProgressDialog = null;
	/**
	 * Handles only message 1; any other what value is ignored.
	 */
	Handler handle = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// registration result
				case 1 :
					try {
						if ( mResponse != null ) {
							// The reply must contain a RegisterUserResult object; a missing or
							// differently typed property throws and is caught below.
							SoapObject obj = (SoapObject) mResponse.getProperty("RegisterUserResult");
							int UserResponseCnt = obj.getPropertyCount();
							if (UserResponseCnt > 0) {
								// UserID and UserResponse are read only when the result has at
								// least one property.
								mId = obj.getProperty("UserID").toString();
								mAuthenticateResponse = obj.getProperty("UserResponse").toString();

							} else {
								mAuthenticateResponse = "";
							}
							// If the result has no properties, mAuthenticateResponse is empty and a server
							// error is reported. The server spells the success token "Sucess", so
							// the comparison must match that spelling exactly.
							if (mAuthenticateResponse.equals("Sucess")) {

								// On success the Login preferences are cleared, and the dialog's
								// cancel button opens Login and finishes this screen.
								_sharedPreferenceLogin = getSharedPreferences(
										"Login", Context.MODE_PRIVATE);
								SharedPreferences.Editor prefsEditor = _sharedPreferenceLogin
										.edit();
								prefsEditor.clear();
								prefsEditor.commit();
								mToast = Toast.makeText(Register.this,
										"User registered successfully.",
										Toast.LENGTH_LONG);
								mToast.setGravity(Gravity.CENTER, 0, 0);
								mToast.show();
								mDialog = new Dialog(Register.this,
										R.style.Theme_Dialog5);
								mDialog.setContentView(R.layout.register_dialog);
								mDialog.setCancelable(false);
								mDialog.setCanceledOnTouchOutside(false);
								mCancel = (Button) mDialog
										.findViewById(R.id.cancel);

								mCancel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
										Intent mLoginIntent = new Intent(
												Register.this, Login.class);
										startActivity(mLoginIntent);
										finish();
									}
								});
								mDialog.show();
							}

							else if (mAuthenticateResponse
									.equals("EmailIDAlreadyExist")) {
								// A duplicate email only shows a toast and leaves the form as it
								// was filled.
								mToast = Toast
										.makeText(
												Register.this,
												"Account already exists on DALNEREL!",
												Toast.LENGTH_LONG);
								mToast.setGravity(Gravity.CENTER, 0, 0);
								mToast.show();
							} else {
								// Any other token, including an empty one, is reported as a server
								// error.
								Toast.makeText(Register.this, "Server Error",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Register.this, "Server Error",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Parsing failures are only printed, and the user sees no message in that
						// case.
						e.printStackTrace();
					}
					break;
			}
		}
	};

}
