/*
 * Hosts two embedded activities, MyDalnerel and InvitationActivity, as tabs of a TabHost backed by
 * a LocalActivityManager, and opens Help from a button. onCreate builds both tabs, picks the
 * starting tab from the "Selected Tab" extra and paints the indicators through setDefaultTab. It
 * then listens for changes, so onTabChanged repaints them. Each indicator inflates the same
 * layout, whose inner LinearLayout gets a selected or unselected background. The lifecycle
 * callbacks forward each state change to the manager, so the embedded activities follow this one.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.dalnerel.data.ShareData;

public class FriendInvitationTabActivity extends Activity implements
		TabHost.OnTabChangeListener, View.OnClickListener {
	TabHost mTabHost;
	View v;
	CommomTopBar mCommonTapBar;
	private Button mHelp;
	/**
	 * Owns the activities shown in the tabs; it learns of lifecycle changes only through the
	 * dispatch calls in this class.
	 */
	LocalActivityManager localActMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_invitation_tab_main);
		mTabHost = (TabHost) findViewById(R.id.friend_invitation_tabhost);
		// Passing false keeps several embedded activities alive at once, one per tab.
		// dispatchCreate must run before setup, because tabs whose content is an Intent start
		// their activity through this manager.
		localActMgr = new LocalActivityManager(this, false);
		localActMgr.dispatchCreate(savedInstanceState);
		mTabHost.setup(localActMgr);
		Intent intentSignup = new Intent().setClass(this, MyDalnerel.class);
		mTabHost.addTab(mTabHost.newTabSpec("myfafam")
				.setIndicator(new AddView(this, "first")).setContent(
						intentSignup));
		Intent Invitation = new Intent().setClass(this,
				InvitationActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("invitation").setIndicator(
				new AddView(this, "second")).setContent(Invitation));
		// The extra must hold a decimal tab index as a string. An absent key, null, the text
		// "null" or an empty string keeps tab 0.
		int selectedTab = 0;
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("Selected Tab")) {
			String selectedtab = getIntent().getExtras()
					.getString("Selected Tab");
			if (selectedtab != null && !selectedtab.equalsIgnoreCase("null")
					&& !selectedtab.equals("")) {
				selectedTab = Integer.valueOf(selectedtab);
			}
		}
		// The change listener is set only after setCurrentTab, so the first selection never
		// reaches onTabChanged; the backgrounds are painted here instead.
		setDefaultTab(selectedTab);
		mTabHost.setCurrentTab(selectedTab);
		mTabHost.setOnTabChangedListener(this);
		mCommonTapBar = (CommomTopBar) findViewById(R.id.layoutTop);
		mCommonTapBar.setActivity(this, "MyDalnerel", getIntent().getExtras()
				.getString("ID"));
		ShareData.getInstance().setUserId(getIntent().getExtras().getString("ID"));
		mHelp = (Button) findViewById(R.id.my_dalnerel_help);
		mHelp.setOnClickListener(this);
	}

	class AddView extends LinearLayout {
		public AddView(Context context, String isWhichOne) {
			super(context);
			/** Defining the LayoutInflater */
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each indicator overwrites the outer field v, so after onCreate it holds the second
			// tab's view.
			v = inflater.inflate(
					R.layout.friend_invitation_tab_data, null);
			this.addView(v);
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		// Tab ids come from the specs in onCreate. "myfafam" marks child 0 selected and child 1
		// unselected, and any other id does the reverse.
		if (tabId.equalsIgnoreCase("myfafam")) {
			((LinearLayout) ((mTabHost.getTabWidget()).getChildAt(0))
					.findViewById(R.id.friend_invitation_tabdata_linear))
					.setBackgroundResource(R.drawable.myfafam_selected);

			((LinearLayout) ((mTabHost.getTabWidget()).getChildAt(1))
					.findViewById(R.id.friend_invitation_tabdata_linear))
					.setBackgroundResource(R.drawable.invitations_unselected);

		} else {
			((LinearLayout) ((mTabHost.getTabWidget()).getChildAt(1))
					.findViewById(R.id.friend_invitation_tabdata_linear))
					.setBackgroundResource(R.drawable.invitations_selected);

			((LinearLayout) ((mTabHost.getTabWidget()).getChildAt(0))
					.findViewById(R.id.friend_invitation_tabdata_linear))
					.setBackgroundResource(R.drawable.myfafam_unselected);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActMgr.dispatchResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing isFinishing() tells the embedded activities whether this pause ends the host for
		// good.
		localActMgr.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		localActMgr.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localActMgr.dispatchDestroy(isFinishing());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_dalnerel_help:
			startActivity(new Intent(FriendInvitationTabActivity.this,
					Help.class));
			break;
		}
	}

	/**
	 * Index 0 or 1 paints the same pair of backgrounds as onTabChanged does; any other index
	 * leaves them unchanged.
	 */
	void setDefaultTab(int tabIND) {
		switch (tabIND) {

		case 0:
			((LinearLayout) ((mTabHost.getTabWidget()).getChildAt(0))
					.findViewById(R.id.friend_invitation_tabdata_linear))
					.setBackgroundResource(R.drawable.myfafam_selected);

			((LinearLayout) ((mTabHost.getTabWidget()).getChildAt(1))
					.findViewById(R.id.friend_invitation_tabdata_linear))
					.setBackgroundResource(R.drawable.invitations_unselected);
			break;
		case 1:
			((LinearLayout) ((mTabHost.getTabWidget()).getChildAt(1))
					.findViewById(R.id.friend_invitation_tabdata_linear))
					.setBackgroundResource(R.drawable.invitations_selected);
			((LinearLayout) ((mTabHost.getTabWidget()).getChildAt(0))
					.findViewById(R.id.friend_invitation_tabdata_linear))
					.setBackgroundResource(R.drawable.myfafam_unselected);
			break;
		}
	}

}
