/*
 * Checks the About screen's text and back button, and the Help screen's collapsible sections.
 * SECTIONS lists each section's header layout, text and arrow. onlyOpen asserts that only the
 * given section's text is visible with an up arrow, while every other section is gone with a down
 * arrow.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 8: About and Help. */
public class HelpTest extends AppTest
{
	private static final int[][] SECTIONS = {{R.id.login_layout, R.id.login_text, R.id.login_down_arrow},
			{R.id.register_layout, R.id.register_text, R.id.register_down_arrow}, {R.id.dalnerel_layout, R.id.dalnerel_text, R.id.dalnerel_down_arrow},
			{R.id.search_user_layout, R.id.search_user_text, R.id.search_user_arrow}, {R.id.nearby_layout, R.id.nearby_text, R.id.nearby_down_arrow},
			{R.id.my_dalnerel_layout, R.id.my_dalnerel_text, R.id.my_dalnerel_arrow}, {R.id.setting_layout, R.id.setting_text, R.id.setting_down_arrow},
			{R.id.help_about_dalnerel_layout, R.id.help_about_dalnerel_text, R.id.help_about_dalnerel_down_arrow},
			{R.id.help_privacy_policy_layout, R.id.help_privacy_policy_text, R.id.help_privacy_policy_down_arrow}};

	@Test
	public void aboutShowsItsText()
	{
		AboutUs about = Robolectric.setupActivity(AboutUs.class);
		assertTrue(((TextView) about.findViewById(R.id.about_us_desc_text)).getText().toString().startsWith("DALNEREL shows you the people around you"));
		click(about, R.id.about_back);
		assertTrue(about.isFinishing());
	}

	/**
	 * Passing null checks that all sections are closed. The match is by array identity, so open
	 * must be an element of SECTIONS itself.
	 */
	private static void onlyOpen(Help help, int[] open)
	{
		for(int[] section : SECTIONS)
		{
			assertEquals(section == open ? View.VISIBLE : View.GONE, help.findViewById(section[1]).getVisibility());
			assertEquals(section == open ? R.drawable.arrow_up : R.drawable.arrow_down, shadowOf(help.findViewById(section[2]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void eachHelpSectionOpensAloneWithItsArrowUp()
	{
		Help help = Robolectric.setupActivity(Help.class);
		onlyOpen(help, null);
		// Each round opens a section by its header, then closes and reopens it by its arrow,
		// leaving it open. The next header click must therefore close it, since onlyOpen allows
		// only one open section.
		for(int[] section : SECTIONS)
		{
			click(help, section[0]);
			onlyOpen(help, section);
			click(help, section[2]);
			onlyOpen(help, null);
			click(help, section[2]);
			onlyOpen(help, section);
		}
	}
}
