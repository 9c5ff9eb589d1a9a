/*
 * Loads a user's profile from a SOAP service into an edit form, lets the user pick a gender,
 * country, state and photo, and sends the edited profile back with EditUser. onCreate starts a
 * device location lookup and a background thread that calls GetUserDetailByUserId; that thread
 * stores the reply in mResponse and posts message 2 to the handler. The handler then copies the
 * reply into a UserInfo and into the form, and starts an image download. Tapping done validates
 * the form and starts another thread that posts message 1, and on a success reply the handler
 * opens Home. Both calls share mRequest and mResponse and take the user id from the "ID" intent
 * extra, so each handler case reads whatever the last finished thread wrote.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.alerts.SingleOptionAlertWithoutTitle;
import com.dalnerel.data.UserInfo;
import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.MyLocation;
import com.utility.SOAPManager;
import com.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateProfile extends Activity implements OnClickListener {

	private Button mDone;
	private Button mAddPhoto;
	private Button mSend;
	private Button mNext;
	private ListView mDialog_ListView;
	private EditText mFirst_Name;
	private EditText mMiddle_Name;
	private EditText mSuffix;
	private EditText mAddState;
	private TextView mAddStateTv;
	private EditText mLastName;
	private EditText mGender;
	private EditText mCountry;
	private EditText mCity;
	private EditText mState;
	private EditText mZipCode;
	private EditText mPhoneNumber;
	private EditText mEmailEditTxt;
	private EditText mEmailAddress;
	/**
	 * mCountryValue, mStateValue and mGenderValue are worked out on the EditUser worker thread
	 * just before the request is built, so they only hold meaning during a send.
	 */
	private String mCountryValue = "";
	private String mStateValue = "";
	private String mGenderValue = "";

	private Dialog mDialog;
	private Toast mToast;
	/**
	 * Written by whichever worker thread ran last and read by the handler after its message
	 * arrives. The message is sent after the field is set, so the handler sees the finished value.
	 */
	SoapObject mRequest;
	SoapObject mResponse;
	private String mAuthenticateResponse;
	private EditText mPassword;
	private EditText mConfirm_Password;
	private Typeface mTypeface;
	private TextView mRegister;
	private Button mCancel;
	/**
	 * Holds the most recently started worker, either the load thread from onCreate or the send
	 * thread from done.
	 */
	private Thread mUpdateThread = null;
	private String mId;
	private TextView mEmailTxt;
	private Button mBack;
	private String mUserEmailIDPref;
	private String mUserPasswordPref;
	/**
	 * Bitmap shown in the profile picture. The done check requires it to be non-null, and it is
	 * set by the gallery result, the camera result or the finished profile image download.
	 */
	private Bitmap mBitmap;
	private ImageView mProfile_Picture;
	private Button mHelp;
	/**
	 * A scaled copy of mBitmap, used only to produce the JPEG bytes for base64string.
	 */
	private Bitmap imageBitmap;

	/**
	 * JPEG bytes of the picked photo, Base64 encoded and sent as ProfileImage. It changes only
	 * when a gallery or camera result decodes successfully.
	 */
	String base64string = "";
	private SharedPreferences _sharedPreference;
	private TextView mStateTv;
	/**
	 * Chosen from the country each time the state dialog opens, and read by that dialog's item
	 * listener.
	 */
	private String[] mStateArr;

	private LocationManager locationManager;

	private MyLocation myLocation;

	/**
	 * Filled by the location callback and sent as Lat and Long. As Java doubles they start at 0.0,
	 * and they stay 0.0 if no fix arrives before done is tapped.
	 */
	double mLat;
	double mLong;

	private UserInfo mUserInfo;

	/**
	 * Index 0 is a placeholder. EditUser sends an empty gender when the field still shows it.
	 */
	private String[] mGenderArr = { "Select Gender", "Male", "Female", "Other" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initialization, because findViewById returns views only
		// from the current content view. The typeface is applied after initialization for the same
		// reason, since mRegister is looked up there.
		setContentView(R.layout.update_profile);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initialization();
		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BE05016T.TTF");
		mRegister.setTypeface(mTypeface);

		try {

			// locationClick hands this activity and the locationResult callback to getLocation.
			// Any exception during setup falls to the catch below.
			myLocation = new MyLocation() {
				@Override
				public void locationClick() {
					myLocation.getLocation(UpdateProfile.this, locationResult);
				}

				LocationResult locationResult = new LocationResult() {

					@Override
					public void gotLocation(Location location) {
						// A null location leaves mLat and mLong at their previous values.
						if (location != null) {
							Log.d("latitude:::::::::", location.getLatitude() + "");
							Log.d("Longitude::::::::::", location.getLongitude() + "");
							mLat = location.getLatitude();
							mLong = location.getLongitude();
						}
					}

				};
			};

			myLocation.locationClick();
		} catch (Exception e) {
			// Fallback if the location setup threw: it only queries the provider state from the
			// system LocationManager.
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (isGpsEnabled) {
				locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
		}

		SOAPManager mSoapManager = new SOAPManager();
		try {
			// With no connection, a centred toast replaces the load, and the form stays empty.
			if (mSoapManager.connectionAvailable(UpdateProfile.this)) {
				mProgressDialog = new CustomProgressDialog();
				CustomProgressDialog.showProgressDialog(UpdateProfile.this, "Please wait.", false);

				// The SOAP call runs off the UI thread. Views may only be touched on the main
				// thread, so results return through the handler as message 2.
				mUpdateThread = new Thread() {
					@Override
					public void run() {

						try {

							mRequest = new SoapObject(Constant.NAMESPACE, "GetUserDetailByUserId");
							// If the intent has no extras or no "ID", the exception lands in the
							// catch. mResponse then becomes null, and the handler shows "Server
							// Error".
							mRequest.addProperty("UserId", getIntent().getExtras().getString("ID"));
							mResponse = mSoapManager.validate(UpdateProfile.this, mRequest, "GetUserDetailByUserId");
						} catch (Exception e) {
							mResponse = null;
							e.printStackTrace();
						}
						// The dialog is removed and the message sent on both the success and
						// failure paths, so the spinner never outlives the call.
						CustomProgressDialog.removeDialog();
						handle.sendEmptyMessage(2);
					}
				};
				mUpdateThread.start();

			} else {

				Toast _toast = Toast.makeText(UpdateProfile.this, "Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			}
		} catch (Exception e) {
			CustomProgressDialog.removeDialog();
			Log.d("error", "error" + e);

		}
	}

	/**
	 * Binds the form views by id. It must run after setContentView, and before onResume attaches
	 * listeners to these views.
	 */
	void initialization() {
		mBack = (Button) findViewById(R.id.back);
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

		mPhoneNumber = (EditText) findViewById(R.id.phone_no);

		mDone = (Button) findViewById(R.id.done);
		mAddPhoto = (Button) findViewById(R.id.add_photo);
		mNext = (Button) findViewById(R.id.next);
		mHelp = (Button) findViewById(R.id.help);
		mProfile_Picture = (ImageView) findViewById(R.id.profile_picture);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are attached on every resume, replacing the earlier ones on the same views.
		mDone.setOnClickListener(this);
		mAddPhoto.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mCountry.setOnClickListener(this);
		mState.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		// With no key listener, gender, country and state cannot be typed into, so their text
		// comes only from the pick dialogs or the loaded profile.
		mGender.setKeyListener(null);
		mCountry.setKeyListener(null);
		mState.setKeyListener(null);
		mBack.setOnClickListener(this);
		mPhoneNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// The phone field is the last in the Next order, so focusing it swaps Next for
				// Done, as reaching it through Next does.
				if (hasFocus) {
					mDone.setVisibility(View.VISIBLE);
					mNext.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Ids without a case are ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.help:
			Intent mHelpIntent = new Intent(UpdateProfile.this, Help.class);
			startActivity(mHelpIntent);
			break;
		case R.id.done:
			// Checks run in a fixed order: photo, first name, last name, email present, email
			// pattern, then phone length. Only the first failure gets an alert. For example, a
			// phone entered as " 555123456 " trims to 9 characters and raises the phone alert. All
			// the earlier checks must pass first.
			if (mBitmap != null) {
				if (mFirst_Name.getText().toString().trim().length() > 0) {
					if (mLastName.getText().toString().trim().length() > 0) {
						if (mEmailAddress.getText().toString().trim().length() > 0) {
							if (checkEmail(mEmailAddress.getText().toString().trim())) {
								// The phone check counts trimmed characters only. Any 10
								// characters pass, digits or not.
								if (mPhoneNumber.getText().toString().trim().length() == 10) {
									final SOAPManager mSoapManager = new SOAPManager();
									try {
										if (mSoapManager.connectionAvailable(UpdateProfile.this)) {
											mProgressDialog = new CustomProgressDialog();
											CustomProgressDialog.showProgressDialog(UpdateProfile.this, "Please wait.",
													false);

											mUpdateThread = new Thread() {
												@Override
												public void run() {

													try {
														// Countries without a state list take the typed state
														if (!mCountry.getText().toString().equals("Canada")
																&& !mCountry.getText().toString().equals("United States")
																&& !mCountry.getText().toString().trim()
																		.equals("Select Country")) {
															// Example: a country such as "France" sends the text
															// from mAddState, while "Canada" or "United States"
															// fall to the next branch and send the list-picked
															// mState text.
															mCountryValue = mCountry.getText().toString();
															mStateValue = mAddState.getText().toString();
														} else if (!mCountry.getText().toString().trim()
																.equals("Select Country")) {
															mCountryValue = mCountry.getText().toString();
															mStateValue = mState.getText().toString();
														} else {
															// A country still at the placeholder sends both
															// country and state empty, even if a state was typed
															// earlier.
															mCountryValue = "";
															mStateValue = "";
														}

														// A gender still at the placeholder is sent as
														// empty.
														if (!mGender.getText().toString().trim().equals("Select Gender")) {
															mGenderValue = mGender.getText().toString();
														} else {
															mGenderValue = "";
														}

														// UserID comes again from the "ID" extra.
														// ProfileImage is whatever base64string holds now,
														// and Lat and Long go as text, for example "0.0"
														// when no fix arrived.
														mRequest = new SoapObject(Constant.NAMESPACE, "EditUser");
														mRequest.addProperty("UserID",
																getIntent().getExtras().getString("ID"));
														mRequest.addProperty("UserName", "");
														mRequest.addProperty("Suffix", mSuffix.getText().toString());
														mRequest.addProperty("FirstName",
																mFirst_Name.getText().toString());
														mRequest.addProperty("MiddleName",
																mMiddle_Name.getText().toString());
														mRequest.addProperty("LastName", mLastName.getText().toString());
														mRequest.addProperty("Gender", mGenderValue);
														mRequest.addProperty("Country", mCountryValue);
														mRequest.addProperty("City", mCity.getText().toString());
														mRequest.addProperty("State", mStateValue);
														mRequest.addProperty("ZipCode", mZipCode.getText().toString());
														mRequest.addProperty("PhoneNumber",
																mPhoneNumber.getText().toString());
														mRequest.addProperty("ProfilePicExt", "jpg");
														mRequest.addProperty("ProfileImage", base64string);
														mRequest.addProperty("Lat", String.valueOf(mLat));
														mRequest.addProperty("Long", String.valueOf(mLong));
														mResponse = mSoapManager.validate(UpdateProfile.this, mRequest,
																"EditUser");
													} catch (IOException e) {
														// Only these two exception types are caught here.
														// Either one sets mResponse to null, which the
														// handler reports as "Server Error".
														mResponse = null;
														e.printStackTrace();
													} catch (XmlPullParserException e) {
														mResponse = null;
														e.printStackTrace();
													}
													// Removing the dialog before the message is sent
													// keeps the spinner from covering the result toast.
													// Message 1 selects the EditUser branch of the
													// handler.
													CustomProgressDialog.removeDialog();
													handle.sendEmptyMessage(1);
												}
											};
											mUpdateThread.start();
										} else {
											// Built with the localized no-internet text and an OK
											// label. The same alert type is used for every
											// validation failure below.
											SingleOptionAlertWithoutTitle alert = new SingleOptionAlertWithoutTitle(
													UpdateProfile.this,
													getResources().getString(R.string.internet_error),
													getResources().getString(R.string.ok_button));
										}
									} catch (Exception e) {
										// Any exception while the send is being set up is only
										// logged, and no thread is started.
										Log.d("Error::::::", "" + e);
									}
								} else {
									SingleOptionAlertWithoutTitle alert = new SingleOptionAlertWithoutTitle(
											UpdateProfile.this,
											getResources().getString(R.string.phone_no_register_error),
											getResources().getString(R.string.ok_button));
								}
							} else {
								SingleOptionAlertWithoutTitle alert = new SingleOptionAlertWithoutTitle(
										UpdateProfile.this,
										getResources().getString(R.string.email_valid_register_error),
										getResources().getString(R.string.ok_button));
							}
						} else {
							SingleOptionAlertWithoutTitle alert = new SingleOptionAlertWithoutTitle(UpdateProfile.this,
									getResources().getString(R.string.email_register_error),
									getResources().getString(R.string.ok_button));
						}
					} else {
						SingleOptionAlertWithoutTitle alert = new SingleOptionAlertWithoutTitle(UpdateProfile.this,
								getResources().getString(R.string.lastname_register_error),
								getResources().getString(R.string.ok_button));
					}
				} else {
					SingleOptionAlertWithoutTitle alert = new SingleOptionAlertWithoutTitle(UpdateProfile.this,
							getResources().getString(R.string.firstname_register_error),
							getResources().getString(R.string.ok_button));
				}
			} else {
				SingleOptionAlertWithoutTitle alert = new SingleOptionAlertWithoutTitle(UpdateProfile.this,
						getResources().getString(R.string.image_register_error),
						getResources().getString(R.string.ok_button));
			}
			break;

		case R.id.add_photo:
			_sharedPreference = getSharedPreferences("Resiter", MODE_PRIVATE);
			// Each button dismisses the dialog before launching, and the result comes back to
			// onActivityResult under the matching request code.
			final Dialog mPhotoDialog = new Dialog(UpdateProfile.this);
			View layout = getLayoutInflater().inflate(R.layout.alertcamera, null);
			mPhotoDialog.setContentView(layout);
			mPhotoDialog.setTitle("Select an option");
			Button btnCamera = (Button) layout.findViewById(R.id.btnCamera);
			Button btnGallery = (Button) layout.findViewById(R.id.btnGallery);

			btnCamera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPhotoDialog.dismiss();
					Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
					// The camera result is read from the "data" extra in onActivityResult.
					startActivityForResult(mIntent, CAMERA_ACTIVITY);
				}
			});
			btnGallery.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPhotoDialog.dismiss();

					Intent intent = new Intent();
					// Show only images, no videos or anything else
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Always show the chooser (if there are multiple options
					// available)
					startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
				}
			});
			// The search key is consumed while the picker dialog is open. Returning false lets
			// every other key, including back, behave as usual.
			mPhotoDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						return true;
					}
					return false;
				}
			});
			mPhotoDialog.show();

			break;
		case R.id.gender:
			// Picking position i writes mGenderArr[i] into the field. For example, position 0
			// writes "Select Gender", which EditUser then sends as empty.
			mDialog = new Dialog(UpdateProfile.this, R.style.Theme_Dialog4);
			mDialog.setContentView(R.layout.dialog);
			mDialog.setTitle("Select Gender");
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog_ListView = (ListView) mDialog.findViewById(R.id.dialog_list);

			ArrayAdapter<String> mGenderAdaptor = new ArrayAdapter<String>(UpdateProfile.this, R.layout.simplerow,
					mGenderArr);
			mDialog_ListView.setAdapter(mGenderAdaptor);
			mDialog_ListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mGender.setText(mGenderArr[position]);
					mDialog.dismiss();
				}
			});
			mDialog.show();

			break;
		case R.id.country:
			// Besides setting the field, a country pick calls showStateFields, so the right state
			// input appears at once.
			mDialog = new Dialog(UpdateProfile.this, R.style.Theme_Dialog4);
			mDialog.setContentView(R.layout.dialog);
			mDialog.setTitle("Select Country");
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog_ListView = (ListView) mDialog.findViewById(R.id.dialog_list);
			ArrayAdapter<String> mCountryAdaptor = new ArrayAdapter<String>(UpdateProfile.this, R.layout.simplerow,
					Constant.mCountryArr);
			mDialog_ListView.setAdapter(mCountryAdaptor);
			mDialog_ListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mCountry.setText(Constant.mCountryArr[position]);
					showStateFields(Constant.mCountryArr[position]);
					mDialog.dismiss();
				}
			});
			mDialog.show();

			break;
		case R.id.state:
			// The dialog opens only once a country other than the placeholder is set. For any
			// other country mStateArr keeps its earlier value, and showStateFields hides mState
			// for those countries.
			if (!mCountry.getText().toString().equals("Select Country")) {
				mDialog = new Dialog(UpdateProfile.this, R.style.Theme_Dialog4);
				mDialog.setContentView(R.layout.dialog);
				mDialog.setTitle("Select State");
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);

				if (mCountry.getText().toString().equals("United States")) {
					mStateArr = Constant.mUS_state;
				} else if (mCountry.getText().toString().equals("Canada")) {
					mStateArr = Constant.mCanada_state;
				}
				mDialog_ListView = (ListView) mDialog.findViewById(R.id.dialog_list);

				ArrayAdapter<String> mStateAdaptor = new ArrayAdapter<String>(UpdateProfile.this, R.layout.simplerow,
						mStateArr);
				mDialog_ListView.setAdapter(mStateAdaptor);
				mDialog_ListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						mState.setText(mStateArr[position]);
						mDialog.dismiss();
					}
				});
				mDialog.show();
			} else {
				mToast = Toast.makeText(UpdateProfile.this, "Select Country first", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
			break;
		case R.id.next:

			// Moves focus through a fixed chain: first, middle, last, suffix, gender, country,
			// typed state, city, listed state, zip, phone. Each branch skips whichever state field
			// is hidden. For example, with a non-US, non-Canada country, focus goes from country
			// to mAddState and from city straight to zip.
			if (mFirst_Name.hasFocus()) {
				mMiddle_Name.requestFocus();
			} else if (mMiddle_Name.hasFocus()) {
				mLastName.requestFocus();
			} else if (mLastName.hasFocus()) {
				mSuffix.requestFocus();
			} else if (mSuffix.hasFocus()) {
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
				// Reaching the phone field swaps Next for Done, because it is the last step of the
				// chain.
				mPhoneNumber.requestFocus();
				mDone.setVisibility(View.VISIBLE);
				mNext.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Exactly "Canada" or "United States" shows the list-backed state field and its label. Any
	 * other value, including an empty loaded country, shows the typed field and its label instead.
	 * The same split decides which field EditUser reads.
	 */
	private void showStateFields(String country) {
		if (country.equals("Canada") || country.equals("United States")) {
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
	}

	/**
	 * Request codes that tell the gallery and camera results apart in onActivityResult.
	 */
	protected static final int SELECT_PICTURE = 0;
	protected static final int CAMERA_ACTIVITY = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data matches neither branch, which leaves mBitmap, the
		// picture and base64string unchanged.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			// The full decoded image is kept for display. Only the scaled copy is compressed for
			// upload.
			mBitmap = new Utils().decodePicked(this, selectedImage);

			try {

				if (mBitmap != null) {
					int ht = mBitmap.getHeight();
					int wd = mBitmap.getWidth();

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					int newWidth = 200;
					// Keeps the aspect ratio at a fixed width of 200 with integer division. For
					// example, 800x600 gives 200*600/800 = 150, and 3000x4001 gives 800200/3000 =
					// 266, with the fraction dropped.
					int newHeight = (newWidth * ht) / wd;
					imageBitmap = Bitmap.createScaledBitmap(mBitmap, newWidth, newHeight, false);
					// JPEG at quality 50, then Base64 with default flags, which inserts line
					// breaks into the text.
					imageBitmap.compress(CompressFormat.JPEG, 50, bos);
					base64string = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Focus returns to the first form field after a pick, so typing can continue.
			mFirst_Name.setFocusable(true);
			mFirst_Name.requestFocus();
			mFirst_Name.setFocusableInTouchMode(true);
			mProfile_Picture.setImageBitmap(mBitmap);

		} else if (requestCode == CAMERA_ACTIVITY && resultCode == RESULT_OK && data != null && data.getExtras() != null) {

			// Camera results carry the bitmap itself in the "data" extra. It is scaled and encoded
			// exactly like the gallery branch.
			mBitmap = (Bitmap) data.getExtras().get("data");
			try {

				if (mBitmap != null) {
					int ht = mBitmap.getHeight();
					int wd = mBitmap.getWidth();

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					int newWidth = 200;
					int newHeight = (newWidth * ht) / wd;
					imageBitmap = Bitmap.createScaledBitmap(mBitmap, newWidth, newHeight, false);
					imageBitmap.compress(CompressFormat.JPEG, 50, bos);
					base64string = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// As in the gallery branch, focus goes to the first name and the new bitmap is
			// displayed.
			mFirst_Name.setFocusable(true);
			mFirst_Name.requestFocus();
			mFirst_Name.setFocusableInTouchMode(true);
			mProfile_Picture.setImageBitmap(mBitmap);

		}
	}

	/**
	 * Returns true at the first digit found, and false for an empty string.
	 */
	private boolean checkForDigit(String string) {
		boolean string_has_digit = false;
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (Character.isDigit(c)) {
				string_has_digit = true;
				break;
			}
		}
		return string_has_digit;
	}

	/**
	 * Same scan as checkForDigit, looking for an uppercase letter. An empty string gives false.
	 */
	private boolean checkForUpperCase(String string) {
		boolean hasUpperCase = false;
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (Character.isUpperCase(c)) {
				hasUpperCase = true;
				break;
			}
		}
		return hasUpperCase;
	}

	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9+._%-+]{1,256}" + "@" + "[a-zA-Z0-9][a-zA-Z0-9-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9-]{0,25}" + ")+");

	public boolean checkEmail(String email) {
		// matches() needs the whole string to fit, so trailing text after a valid address fails.
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	CustomProgressDialog mProgressDialog = null;

	/**
	 * Created as a field, so it binds to the thread that builds the activity, and its messages
	 * from the worker threads run on the main thread.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// EditUser reply: UserResponse picks the outcome. Success shows a toast, opens Home
			// with the same ID extra and finishes this screen.
			case 1:
				try {

					if (mResponse != null) {
						// A missing or non-SoapObject EditUserResult throws into the catch below,
						// which only prints, so the user sees nothing.
						SoapObject mEditUserResult = (SoapObject) mResponse.getProperty("EditUserResult");

						int elementCount = mEditUserResult.getPropertyCount();
						// An empty result object produces no toast at all.
						if (elementCount > 0) {
							mId = mEditUserResult.getProperty("UserID").toString();
							mAuthenticateResponse = mEditUserResult.getProperty("UserResponse").toString();
							if (mAuthenticateResponse.equals("Sucess")) {

								mToast = Toast.makeText(UpdateProfile.this, "Profile updated successfully.",
										Toast.LENGTH_LONG);
								mToast.setGravity(Gravity.CENTER, 0, 0);
								mToast.show();
								Intent mUpdateIntent = new Intent(UpdateProfile.this, Home.class);
								mUpdateIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
								startActivity(mUpdateIntent);
								finish();
							} else if (mAuthenticateResponse.equals("EmailIDAlreadyExist")) {
								mToast = Toast.makeText(UpdateProfile.this, "Account already exists on DALNEREL!",
										Toast.LENGTH_LONG);
								mToast.setGravity(Gravity.CENTER, 0, 0);
								mToast.show();
							} else {
								Toast.makeText(UpdateProfile.this, "Server Error", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(UpdateProfile.this, "Server Error", Toast.LENGTH_SHORT).show();

					}

				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case 2:

				// Load reply: without GetUserDetailByUserIdResult, or with a null response, only
				// "Server Error" is shown and the form stays blank.
				if (mResponse != null && mResponse.hasProperty("GetUserDetailByUserIdResult")) {
					SoapObject mSoapObject = (SoapObject) mResponse.getProperty("GetUserDetailByUserIdResult");

					int elementCount = mSoapObject.getPropertyCount();
					if (elementCount > 0) {
						mUserInfo = new UserInfo();

						// These four fields are copied without checks. Concatenating with "" turns
						// each property object into its string form.
						mUserInfo.mFirstName = "" + mSoapObject.getProperty("FirstName");
						mUserInfo.mLastName = "" + mSoapObject.getProperty("LastName");
						mUserInfo.mLat = "" + mSoapObject.getProperty("Lat");
						mUserInfo.mLong = "" + mSoapObject.getProperty("Long");

						// Optional fields are copied only when present, non-null and not equal to
						// the placeholder texts "null" or "anyType{}". Otherwise they become
						// empty.
						if (mSoapObject.hasProperty("MiddleName") && mSoapObject.getProperty("MiddleName") != null
								&& !mSoapObject.getProperty("MiddleName").equals("null")
								&& !mSoapObject.getProperty("MiddleName").equals("anyType{}")) {
							mUserInfo.mMiddleName = "" + mSoapObject.getProperty("MiddleName");
							// This second test works on the string form, so a placeholder that the
							// object comparison above let through still ends up empty.
							if (mUserInfo.mMiddleName.equalsIgnoreCase("anyType{}")) {
								mUserInfo.mMiddleName = "";
							}
						} else {
							mUserInfo.mMiddleName = "";
						}

						if (mSoapObject.hasProperty("City") && mSoapObject.getProperty("City") != null
								&& !mSoapObject.getProperty("City").equals("null")
								&& !mSoapObject.getProperty("City").equals("anyType{}")) {
							mUserInfo.mCity = "" + mSoapObject.getProperty("City");
						} else {
							mUserInfo.mCity = "";
						}

						if (mSoapObject.hasProperty("Country") && mSoapObject.getProperty("Country") != null
								&& !mSoapObject.getProperty("Country").equals("null")
								&& !mSoapObject.getProperty("Country").equals("anyType{}")) {
							mUserInfo.mCountry = "" + mSoapObject.getProperty("Country");
						} else {
							mUserInfo.mCountry = "";
						}

						// Email, ImagePath, PhoneNumber and Password are tested only against
						// "null", not "anyType{}".
						if (mSoapObject.hasProperty("EmailAddress") && mSoapObject.getProperty("EmailAddress") != null
								&& !mSoapObject.getProperty("EmailAddress").equals("null")) {
							mUserInfo.mEmailAddress = "" + mSoapObject.getProperty("EmailAddress");
						} else {
							mUserInfo.mEmailAddress = "";
						}

						if (mSoapObject.hasProperty("ImagePath") && mSoapObject.getProperty("ImagePath") != null
								&& !mSoapObject.getProperty("ImagePath").equals("null")) {
							mUserInfo.mProfileImage = "" + mSoapObject.getProperty("ImagePath");
						} else {
							mUserInfo.mProfileImage = "";
						}

						if (mSoapObject.hasProperty("PhoneNumber") && mSoapObject.getProperty("PhoneNumber") != null
								&& !mSoapObject.getProperty("PhoneNumber").equals("null")) {
							mUserInfo.mPhoneNumber = "" + mSoapObject.getProperty("PhoneNumber");
						} else {
							mUserInfo.mPhoneNumber = "";
						}

						if (mSoapObject.hasProperty("State") && mSoapObject.getProperty("State") != null
								&& !mSoapObject.getProperty("State").equals("null")
								&& !mSoapObject.getProperty("State").equals("anyType{}")) {
							mUserInfo.mState = "" + mSoapObject.getProperty("State");
						} else {
							mUserInfo.mState = "";
						}

						if (mSoapObject.hasProperty("Suffix") && mSoapObject.getProperty("Suffix") != null
								&& !mSoapObject.getProperty("Suffix").equals("null")
								&& !mSoapObject.getProperty("Suffix").equals("anyType{}")) {
							mUserInfo.mSufix = "" + mSoapObject.getProperty("Suffix");
							if (mUserInfo.mSufix.equalsIgnoreCase("anyType{}")) {
								mUserInfo.mSufix = "";
							}
						} else {
							mUserInfo.mSufix = "";
						}

						if (mSoapObject.hasProperty("ZipCode") && mSoapObject.getProperty("ZipCode") != null
								&& !mSoapObject.getProperty("ZipCode").equals("null")
								&& !mSoapObject.getProperty("ZipCode").equals("anyType{}")) {
							mUserInfo.mZipCode = "" + mSoapObject.getProperty("ZipCode");
						} else {
							mUserInfo.mZipCode = "";
						}

						if (mSoapObject.hasProperty("Gender") && mSoapObject.getProperty("Gender") != null
								&& !mSoapObject.getProperty("Gender").equals("null")
								&& !mSoapObject.getProperty("Gender").equals("anyType{}")) {
							mUserInfo.mGender = "" + mSoapObject.getProperty("Gender");
						} else {
							mUserInfo.mGender = "";
						}

						if (mSoapObject.hasProperty("Password") && mSoapObject.getProperty("Password") != null
								&& !mSoapObject.getProperty("Password").equals("null")) {
							mUserInfo.mPassword = "" + mSoapObject.getProperty("Password");
						} else {
							mUserInfo.mPassword = "";
						}
					}

					// mUserInfo stays null when the result has no properties, which leaves the
					// form untouched.
					if (mUserInfo != null) {
						mFirst_Name.setText(mUserInfo.mFirstName);
						mEmailAddress.setText(mUserInfo.mEmailAddress);
						mGender.setText(mUserInfo.mGender);
						mMiddle_Name.setText(mUserInfo.mMiddleName);
						mLastName.setText(mUserInfo.mLastName);
						mCity.setText(mUserInfo.mCity);
						mZipCode.setText(mUserInfo.mZipCode);
						mPhoneNumber.setText(mUserInfo.mPhoneNumber);
						mSuffix.setText(mUserInfo.mSufix);
						mCountry.setText(mUserInfo.mCountry);
						// Both state fields get the same loaded value. showStateFields then
						// decides which of them is visible and which one EditUser will read.
						mState.setText(mUserInfo.mState);
						mAddState.setText(mUserInfo.mState);
						showStateFields(mUserInfo.mCountry);
						mPassword.setText(mUserInfo.mPassword);
						// An empty or invalid ImagePath makes the URL constructor throw inside the
						// task, which then returns a null bitmap.
						new DownloadImageTask(mProfile_Picture).execute(mUserInfo.mProfileImage);
					}
				} else {
					Toast.makeText(UpdateProfile.this, "Server Error", Toast.LENGTH_SHORT).show();
				}
				break;
			default:

				break;
			}
		};
	};

	/**
	 * Downloads a bitmap from a URL on a background thread and shows it in the given ImageView on
	 * the main thread.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			// Only the first URL passed to execute is used.
			String urldisplay = urls[0];
			Bitmap icon = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				// decodeStream returns null for data that is not an image, and icon then stays
				// null.
				icon = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return icon;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Also sets mBitmap, so a downloaded picture passes the photo check on done without a
			// new pick. A failed download gives null, which clears both the field and the picture.
			mBitmap = result;
			bmImage.setImageBitmap(mBitmap);
		}
	}
}
