/*
 * Shows the about screen. The back button closes it with a slide-out animation, a second button
 * sets a flag on the shared application object and opens the guide screen, and a text view shows
 * the app's version name.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.VersionUtils;

public class AboutActivity extends BaseSunshineActivity{
	
	private static final String TAG = "AboutActivity";
	
	
	private Button gruidBtn;
	
	
	private void initActionBar() {
		
		navTitleText.setText("关于");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				// Passing 0 as the enter animation means the screen underneath appears without
				// animation while this one slides out to the right.
				overridePendingTransition(0, R.anim.slide_out_right);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.about_view);
		gruidBtn = (Button) findViewById(R.id.about_enter_guide_btn);
		gruidBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set on the application object before the guide starts, and nothing
				// in this screen clears it again.
				app.isEnterGuideFromAbout = true;
				Intent 	intent = new Intent(AboutActivity.this,GuideActivity.class);
				startActivity(intent);
			}
		});
		TextView txt = (TextView) findViewById(R.id.about_version_text);
		txt.setText("版本:V"+VersionUtils.getVersionName(AboutActivity.this));
	}
}
