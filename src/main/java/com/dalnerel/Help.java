/*
 * Shows a help screen of nine collapsible sections, each a tappable row with an arrow button and a
 * text body, where at most one body is open after any section tap. onCreate inflates the layout
 * and caches the views. onResume applies the heading typeface and makes the activity the click
 * listener for the back button and for every row and arrow. onClick maps each row or arrow id to
 * its section: opening one hides every other body, turns its arrow up and the rest down, and
 * clears its flag, while closing hides only its body and sets its flag again. The nine boolean
 * flags are the shared state; hideTextView resets them all to true whenever a section opens, so a
 * tap on a different section opens it at once.
 */
package com.dalnerel;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One activity is the only click listener for every view it wires, so all taps arrive in onClick.
 */
public class Help extends Activity implements View.OnClickListener {

	/**
	 * Back button; a tap on it finishes the activity.
	 */
	private Button mBack;
	private TextView mHelp;
	/**
	 * Created from an asset on each onResume and applied only to the heading text view mHelp.
	 */
	private Typeface mTypeface;
	/**
	 * Tappable header rows, one per section; each row's id shares a case in onClick with its
	 * arrow's id.
	 */
	private RelativeLayout mSearchUserLayout;
	private RelativeLayout mNearByLayout;
	private RelativeLayout mLoginLayout;
	private RelativeLayout mRegisterLayout;
	private RelativeLayout mDalnerelLayout;
	private RelativeLayout mSettingLayout;
	private RelativeLayout mMyDalnerelLayout;
	private RelativeLayout mAboutDalnerelLayout;
	private RelativeLayout mPrivacyPolicyLayout;
	/**
	 * Collapsible body texts; GONE takes them out of the layout, not just out of sight.
	 */
	private TextView mLoginTextView;
	private TextView mRegisterTextView;
	private TextView mSearchTextView;
	private TextView mDalnerelTextView;
	private TextView mSettingTextView;
	private TextView mMyDalnerelTextView;
	private TextView mNearByTextView;
	private TextView mAboutDalnerelTextView;
	private TextView mPrivacyPolicyTextView;
	/**
	 * Arrow buttons whose background shows state: arrow_up marks the open section and arrow_down
	 * marks all others.
	 */
	private Button mLoginDownArrow;
	private Button mRegisterDownArrow;
	private Button mSearchDownArrow;
	private Button mDalnerelDownArrow;
	private Button mSettingDownArrow;
	private Button mMyDalnerelDownArrow;
	private Button mNearByDownArrow;
	private Button mAboutFafamsDownArrow;
	private Button mPrivacyPolicyDownArrow;
	/**
	 * One flag per section, true while it is closed so the next tap opens it. They are public and
	 * reset together by hideTextView, so at most one flag is false at any time: the open
	 * section's.
	 */
	public boolean mLoginFlag = true;
	public boolean mRegisterFlag = true;
	public boolean mSearchFlag = true;
	public boolean mDalnerelFlag = true;
	public boolean mSettingFlag = true;
	public boolean mNearByFlag = true;
	public boolean mMyDalnerelFlag = true;
	public boolean mPrivacyPolicyFlag = true;
	public boolean mAboutDalnerelFlag = true;

	/**
	 * Private codes passed to setDropDownArrowImage and setTextViewVisibility to pick a section.
	 * They are compared only in those helpers' switches, never against view ids, so they need only
	 * differ from each other.
	 */
	private final int ABOUT_DALNEREL_ID = 100;
	private final int PRIVACY_POLICY_ID = 101;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initialization, because every findViewById there
		// searches this content view.
		setContentView(R.layout.helpscreen);
		initialization();
	}
	
	/**
	 * Caches each row, body and arrow; each cast must match the view type in the layout or a
	 * ClassCastException is thrown. onResume dereferences these fields, so this must run first.
	 */
	void initialization() {
		mBack =(Button) findViewById(R.id.back);
		mHelp = (TextView) findViewById(R.id.helpTv);
		mLoginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		mLoginTextView = (TextView) findViewById(R.id.login_text);
		mLoginDownArrow = (Button) findViewById(R.id.login_down_arrow);
		mRegisterLayout = (RelativeLayout) findViewById(R.id.register_layout);
		mRegisterTextView = (TextView) findViewById(R.id.register_text);
		mRegisterDownArrow = (Button) findViewById(R.id.register_down_arrow);
		mDalnerelLayout = (RelativeLayout) findViewById(R.id.dalnerel_layout);
		mDalnerelTextView = (TextView) findViewById(R.id.dalnerel_text);
		mDalnerelDownArrow = (Button) findViewById(R.id.dalnerel_down_arrow);
		mSearchUserLayout = (RelativeLayout) findViewById(R.id.search_user_layout);
		mSearchTextView = (TextView) findViewById(R.id.search_user_text);
		mSearchDownArrow =(Button) findViewById(R.id.search_user_arrow);
		mNearByLayout = (RelativeLayout) findViewById(R.id.nearby_layout);
		mNearByTextView =  (TextView) findViewById(R.id.nearby_text);
		mNearByDownArrow = (Button) findViewById(R.id.nearby_down_arrow);
		mMyDalnerelLayout = (RelativeLayout) findViewById(R.id.my_dalnerel_layout);
		mMyDalnerelTextView = (TextView) findViewById(R.id.my_dalnerel_text);
		mMyDalnerelDownArrow = (Button) findViewById(R.id.my_dalnerel_arrow);
		mSettingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
		mSettingTextView = (TextView) findViewById(R.id.setting_text);
		mSettingDownArrow = (Button) findViewById(R.id.setting_down_arrow);
		mAboutDalnerelLayout = (RelativeLayout) findViewById(R.id.help_about_dalnerel_layout);
		mAboutDalnerelTextView = (TextView) findViewById(R.id.help_about_dalnerel_text);
		// LinkMovementMethod makes links inside the body text respond to taps; the privacy body
		// gets the same treatment below.
		mAboutDalnerelTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mAboutFafamsDownArrow = (Button) findViewById(R.id.help_about_dalnerel_down_arrow);
		mPrivacyPolicyLayout = (RelativeLayout) findViewById(R.id.help_privacy_policy_layout);
		mPrivacyPolicyTextView = (TextView) findViewById(R.id.help_privacy_policy_text);
		mPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mPrivacyPolicyDownArrow = (Button) findViewById(R.id.help_privacy_policy_down_arrow);
	}
	
	/**
	 * Wiring happens here rather than in onCreate, so it repeats on every resume;
	 * setOnClickListener replaces any earlier listener, so the repeats add no duplicates.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		// Reads the font from the app's assets on each resume and sets it only on the heading.
		mTypeface = Typeface.createFromAsset(getAssets(),"fonts/BE05016T.TTF"); 
		mHelp.setTypeface(mTypeface);
		mBack.setOnClickListener(this);
		mLoginLayout.setOnClickListener(this);
		mRegisterLayout.setOnClickListener(this);
		mDalnerelLayout.setOnClickListener(this);
		mSearchUserLayout.setOnClickListener(this);
		mNearByLayout.setOnClickListener(this);
		mMyDalnerelLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mAboutDalnerelLayout.setOnClickListener(this);
		mPrivacyPolicyLayout.setOnClickListener(this);
		mLoginDownArrow.setOnClickListener(this);
		mRegisterDownArrow.setOnClickListener(this);
		mDalnerelDownArrow.setOnClickListener(this);
		mSearchDownArrow.setOnClickListener(this);
		mNearByDownArrow.setOnClickListener(this);
		mMyDalnerelDownArrow.setOnClickListener(this);
		mSettingDownArrow.setOnClickListener(this);
		mAboutFafamsDownArrow.setOnClickListener(this);
		mPrivacyPolicyDownArrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Row and arrow ids fall through to the same case, so a tap on either toggles the section
		// the same way. Ids not listed are ignored.
		switch (view.getId()) {
		
		case R.id.back :
			// Closes the help screen.
			finish();
			break;
			
		case R.id.login_layout :
		case R.id.login_down_arrow :
			// Trace from a fresh screen: tap login, its flag is true, so login opens and its flag
			// becomes false. Tap register, whose hideTextView call sets mLoginFlag back to true.
			// Tap login again and it opens at once instead of needing a tap to close first.
			if(mLoginFlag) {
				mLoginTextView.setVisibility(View.VISIBLE);
				// Hides the other six inline bodies; hideTextView below covers the about and
				// privacy bodies, so only the login body stays shown.
				mRegisterTextView.setVisibility(View.GONE);
				mSearchTextView.setVisibility(View.GONE);
				mSettingTextView.setVisibility(View.GONE);
				mDalnerelTextView.setVisibility(View.GONE);
				mMyDalnerelTextView.setVisibility(View.GONE);
				mNearByTextView.setVisibility(View.GONE);
				// Resets all nine flags to true, which is why mLoginFlag must be set false after
				// this call and not before.
				hideTextView();
				// Points the about and privacy arrows down, because the seven arrow calls that
				// follow cover only the inline sections.
				setDropDownImage();
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_up);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				// Marks login open so the next tap on it takes the close path.
				mLoginFlag = false;
			} else {
				// Closing hides only this body and points every arrow down. The other flags need
				// no change, since the open path's reset left them all true.
				mLoginTextView.setVisibility(View.GONE);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				setDropDownImage();
				// Back to closed, so the next tap reopens the section.
				mLoginFlag = true;
			}
			break;
			
		case R.id.register_layout :
		case R.id.register_down_arrow :
			// Same open and close steps as login, with the register body and arrow as the ones
			// shown.
			if(mRegisterFlag) {
				mRegisterTextView.setVisibility(View.VISIBLE);
				mLoginTextView.setVisibility(View.GONE);
				mSearchTextView.setVisibility(View.GONE);
				mSettingTextView.setVisibility(View.GONE);
				mDalnerelTextView.setVisibility(View.GONE);
				mMyDalnerelTextView.setVisibility(View.GONE);
				mNearByTextView.setVisibility(View.GONE);
				hideTextView();
				setDropDownImage();
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_up);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterFlag = false;
			} else {
				mRegisterTextView.setVisibility(View.GONE);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				setDropDownImage();
				mRegisterFlag = true;
			}
			break;
		// The arrow id comes before the row id here; with fall-through, the order of case labels
		// does not matter.
		case R.id.dalnerel_down_arrow :
		case R.id.dalnerel_layout :
			if(mDalnerelFlag) {
				mDalnerelTextView.setVisibility(View.VISIBLE);
				mLoginTextView.setVisibility(View.GONE);
				mRegisterTextView.setVisibility(View.GONE);
				mSearchTextView.setVisibility(View.GONE);
				mSettingTextView.setVisibility(View.GONE);
				mMyDalnerelTextView.setVisibility(View.GONE);
				mNearByTextView.setVisibility(View.GONE);
				hideTextView();
				setDropDownImage();
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_up);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelFlag = false;
			} else {
				mDalnerelTextView.setVisibility(View.GONE);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				setDropDownImage();
				mDalnerelFlag = true;
			}
			break;
			
		// Search section, same toggle as login; its arrow id is search_user_arrow.
		case R.id.search_user_layout:
		case R.id.search_user_arrow:
			if(mSearchFlag) {
				mSearchTextView.setVisibility(View.VISIBLE);
				mDalnerelTextView.setVisibility(View.GONE);
				mLoginTextView.setVisibility(View.GONE);
				mRegisterTextView.setVisibility(View.GONE);
				mSettingTextView.setVisibility(View.GONE);
				mMyDalnerelTextView.setVisibility(View.GONE);
				mNearByTextView.setVisibility(View.GONE);
				hideTextView();
				setDropDownImage();
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_up);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchFlag = false;
			} else {
				mSearchTextView.setVisibility(View.GONE);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				setDropDownImage();
				mSearchFlag = true;
			}
			break;
			
		// Same toggle as login, applied to the my_dalnerel section.
		case R.id.my_dalnerel_layout :
		case R.id.my_dalnerel_arrow:
			if(mMyDalnerelFlag) {
				mSearchTextView.setVisibility(View.GONE);
				mDalnerelTextView.setVisibility(View.GONE);
				mLoginTextView.setVisibility(View.GONE);
				mRegisterTextView.setVisibility(View.GONE);
				mSettingTextView.setVisibility(View.GONE);
				mMyDalnerelTextView.setVisibility(View.VISIBLE);
				mNearByTextView.setVisibility(View.GONE);
				hideTextView();
				setDropDownImage();
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_up);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelFlag = false;
			} else {
				mMyDalnerelTextView.setVisibility(View.GONE);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				setDropDownImage();
				mMyDalnerelFlag = true;
			}
			break;
			
		// Nearby section, same open and close steps as login.
		case R.id.nearby_layout:
		case R.id.nearby_down_arrow:
			if(mNearByFlag) {
				mSearchTextView.setVisibility(View.GONE);
				mDalnerelTextView.setVisibility(View.GONE);
				mLoginTextView.setVisibility(View.GONE);
				mRegisterTextView.setVisibility(View.GONE);
				mSettingTextView.setVisibility(View.GONE);
				mMyDalnerelTextView.setVisibility(View.GONE);
				mNearByTextView.setVisibility(View.VISIBLE);
				hideTextView();
				setDropDownImage();
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_up);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByFlag = false;
			} else {
				mNearByTextView.setVisibility(View.GONE);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				setDropDownImage();
				mNearByFlag = true;
			}
			break;
			
		// Setting section, same open and close steps as login.
		case R.id.setting_layout:
		case R.id.setting_down_arrow:
			if(mSettingFlag) {
				mSearchTextView.setVisibility(View.GONE);
				mDalnerelTextView.setVisibility(View.GONE);
				mLoginTextView.setVisibility(View.GONE);
				mRegisterTextView.setVisibility(View.GONE);
				mSettingTextView.setVisibility(View.VISIBLE);
				mMyDalnerelTextView.setVisibility(View.GONE);
				mNearByTextView.setVisibility(View.GONE);
				hideTextView();
				setDropDownImage();
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_up);
				mSettingFlag = false;
			} else {
				mSettingTextView.setVisibility(View.GONE);
				mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
				mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
				setDropDownImage();
				mSettingFlag = true;
			}
			break;
		// These last two sections use helpers. The arrow is set first from the flag's old value,
		// and then the flag flips.
		case R.id.help_about_dalnerel_layout:
		case R.id.help_about_dalnerel_down_arrow:
			// The flag is passed before it changes. A true value (closed, about to open) turns
			// this arrow up; a false value (open, about to close) leaves all nine arrows down.
			setDropDownArrowImage(ABOUT_DALNEREL_ID, mAboutDalnerelFlag);
			if(mAboutDalnerelFlag) {
				// Hides all nine bodies, resets every flag through hideTextView and shows only the
				// about body, so setting the flag false must come after this call.
				setTextViewVisibility(ABOUT_DALNEREL_ID);
				mAboutDalnerelFlag = false;
			} else {
				// Closing needs no helper; setDropDownArrowImage above already turned this arrow
				// down.
				mAboutDalnerelTextView.setVisibility(View.GONE);
				mAboutDalnerelFlag = true;
			}
			break;
		case R.id.help_privacy_policy_layout:
		case R.id.help_privacy_policy_down_arrow:
			// Same sequence as the about section, with PRIVACY_POLICY_ID choosing the privacy
			// arrow and body.
			setDropDownArrowImage(PRIVACY_POLICY_ID, mPrivacyPolicyFlag);
			if(mPrivacyPolicyFlag) {
				setTextViewVisibility(PRIVACY_POLICY_ID);
				mPrivacyPolicyFlag = false;
			} else {
				mPrivacyPolicyTextView.setVisibility(View.GONE);
				mPrivacyPolicyFlag = true;
			}
			break;
		}	
	}
	
	/**
	 * Points all nine arrows down. The arrow for clickedLayoutId is then turned up only when
	 * isNeedToChangeImage is true. An id other than ABOUT_DALNEREL_ID or PRIVACY_POLICY_ID leaves
	 * every arrow down.
	 */
	void setDropDownArrowImage(int clickedLayoutId, boolean isNeedToChangeImage) {
		// Resetting all nine first ensures the arrow of any section open before, inline or
		// helper-driven, is down before one may turn up.
		mLoginDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mRegisterDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mSearchDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mNearByDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mMyDalnerelDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mSettingDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mAboutFafamsDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mPrivacyPolicyDownArrow.setBackgroundResource(R.drawable.arrow_down);
		// Example: ABOUT_DALNEREL_ID with true leaves only the about arrow up; with false, every
		// arrow stays down.
		switch(clickedLayoutId) {
		
		case ABOUT_DALNEREL_ID:
			if(isNeedToChangeImage) {
				mAboutFafamsDownArrow.setBackgroundResource(R.drawable.arrow_up);
			}
			break;
		case PRIVACY_POLICY_ID:
			if(isNeedToChangeImage) {
				mPrivacyPolicyDownArrow.setBackgroundResource(R.drawable.arrow_up);
			}
			break;
		}
	}
	
	/**
	 * Shows the body for ABOUT_DALNEREL_ID or PRIVACY_POLICY_ID after hiding all nine; any other
	 * id leaves every body hidden.
	 */
	void setTextViewVisibility(int clickedId) {
		// Every section now counts as closed; the one opening sets its own flag false after this.
		hideTextView();
		// Hides the seven inline bodies, which hideTextView does not touch.
		mSearchTextView.setVisibility(View.GONE);
		mDalnerelTextView.setVisibility(View.GONE);
		mLoginTextView.setVisibility(View.GONE);
		mRegisterTextView.setVisibility(View.GONE);
		mSettingTextView.setVisibility(View.GONE);
		mMyDalnerelTextView.setVisibility(View.GONE);
		mNearByTextView.setVisibility(View.GONE);
		mAboutDalnerelTextView.setVisibility(View.GONE);
		mPrivacyPolicyTextView.setVisibility(View.GONE);
		// Only the chosen body is made visible; the switch has no default case.
		switch(clickedId) {
		
		case ABOUT_DALNEREL_ID:
			mAboutDalnerelTextView.setVisibility(View.VISIBLE);
			break;
		case PRIVACY_POLICY_ID:
			mPrivacyPolicyTextView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Every open path calls this before clearing the opened section's flag. It hides only the
	 * about and privacy bodies and leaves the seven inline bodies to the caller.
	 */
	void hideTextView() {
		// Every section now counts as closed; the one opening sets its own flag false after this.
		mLoginFlag = mRegisterFlag = mSearchFlag = mDalnerelFlag = mSettingFlag = mNearByFlag = true;
		mMyDalnerelFlag = mPrivacyPolicyFlag = mAboutDalnerelFlag = true;
		// Hiding these two here means that opening an inline section also closes an open about or
		// privacy body.
		mAboutDalnerelTextView.setVisibility(View.GONE);
		mPrivacyPolicyTextView.setVisibility(View.GONE);
	}
	
	/**
	 * Sets only the about and privacy arrows; the inline open and close paths set the other seven
	 * themselves, so all nine end up set.
	 */
	void setDropDownImage() {
		mAboutFafamsDownArrow.setBackgroundResource(R.drawable.arrow_down);
		mPrivacyPolicyDownArrow.setBackgroundResource(R.drawable.arrow_down);
	}
}
