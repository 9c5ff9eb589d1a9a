/*
 * Shows a static about screen: it loads a font from the app's assets for the header, makes links
 * in the description text respond to taps, and closes the screen when the back button is pressed.
 */
package com.dalnerel;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutUs extends Activity {
	// TextView
	private TextView mHeaderText, mDescTextView;
	private Button mBack;

	// Typeface
	private Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		// Font import
		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/BE05016T.TTF");

		mHeaderText = (TextView) findViewById(R.id.aboutTv);
		mHeaderText.setTypeface(mTypeface);

		mBack = (Button) findViewById(R.id.about_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mDescTextView = (TextView) findViewById(R.id.about_us_desc_text);
		// Without a LinkMovementMethod, links in the description would show but not react to taps.
		mDescTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
	}

}
