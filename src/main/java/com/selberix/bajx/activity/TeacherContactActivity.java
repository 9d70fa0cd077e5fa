/*
 * Hosts two contact lists, colleagues and classes, in one container, and swaps them with a fading
 * fragment replace when the user taps one of two buttons. An indicator image slides between the
 * left and right halves of the screen to mark the selected button. isCurrentShowClass records
 * which list is shown, and isleft records where the indicator rests. onCreate always shows the
 * colleague list first. The flag is saved and restored across recreation, and onResume then
 * switches to the class list and parks the indicator on the right if needed.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.selberix.bajx.R;
import com.selberix.bajx.fragment.ClassContactsFragment;
import com.selberix.bajx.fragment.ColleagueContactsFragment;
import com.selberix.bajx.utils.ZBLog;

/**
 * 老师通讯录
 */
public class TeacherContactActivity extends BaseSunshineActivity implements
		android.view.View.OnClickListener {
	private Button colleagueBtn;
	private Button classBtn;
	/**
	 * True while a ClassContactsFragment fills the container; onClick checks it so tapping the
	 * selected button does not rebuild the same fragment.
	 */
	private boolean isCurrentShowClass;
	private static final String TAG="TeacherContactActivity";

	private ImageView animImg;
	private Animation leftanimation,rightanimation;
	private float width;
	/**
	 * True while the indicator rests at the left (colleague) position, so each slide runs only
	 * when the indicator is on the opposite side.
	 */
	private boolean isleft=true;
    private void initActionBar(){
    navTitleText.setText("通讯录");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				TeacherContactActivity.this.overridePendingTransition(0,
						R.anim.dis_alpha);
			}
		});
    }
	/**
	 * replace removes whatever fragment is in R.id.container, so only one list is attached at a
	 * time.
	 */
	private void jumpToNextFragment(Fragment nextFragment) {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction trancation = fm.beginTransaction();
		trancation.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		trancation.replace(R.id.container, nextFragment);
		trancation.commit();
	}
	/**
	 * Offsets come from screen width: on a 1080 px screen, leftanimation moves from x offset 540
	 * back to 0 and rightanimation from 0 to 540. setFillAfter keeps the image at the end position
	 * after the 500 ms run. onResume calls this, so the animations exist before any click.
	 */
	public void inntAnim(){
    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    width=metric.widthPixels;
		leftanimation=new TranslateAnimation(width/2,0,0,0);
		leftanimation.setDuration(500);
		leftanimation.setFillAfter(true);

		rightanimation=new TranslateAnimation(0,width/2,0,0);
		rightanimation.setDuration(500);
		rightanimation.setFillAfter(true);

	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.colleague_btn) {
			if (!isleft) {
				animImg.startAnimation(leftanimation);
				isleft=!isleft;
			}
			if (isCurrentShowClass) {
				isCurrentShowClass = false;
				jumpToNextFragment(new ColleagueContactsFragment());
			}

		} else if (v.getId() == R.id.class_btn) {
			if (isleft) {
				ZBLog.e("isleft= ",""+isleft);
				animImg.startAnimation(rightanimation);
				isleft=!isleft;
			}
			if (!isCurrentShowClass) {
				isCurrentShowClass = true;
				jumpToNextFragment(new ClassContactsFragment());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_contacts_teacher);
		// Starts on the colleague list; a restored true value is applied later in onResume.
		isCurrentShowClass = false;
		colleagueBtn = (Button) findViewById(R.id.colleague_btn);
		classBtn = (Button) findViewById(R.id.class_btn);
		animImg=(ImageView) findViewById(R.id.animation);
		colleagueBtn.setOnClickListener(this);
		classBtn.setOnClickListener(this);
		jumpToNextFragment(new ColleagueContactsFragment());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate and before onResume, so onResume sees the restored value. A
		// missing key gives false.
		isCurrentShowClass = savedInstanceState.getBoolean(
				"isCurrentShowClass", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e(TAG, "onResume");
		ZBLog.e(TAG, "isCurrentShowClass= "+isCurrentShowClass);
		inntAnim();
		if (isCurrentShowClass) {
			jumpToNextFragment(new ClassContactsFragment());
			// From and to are both half the width, so the image does not move but is pinned at the
			// right half at once; isleft becomes false so the next colleague tap slides it back.
			TranslateAnimation anim=new TranslateAnimation(width/2,width/2,0,0);
			anim.setDuration(500);
			anim.setFillAfter(true);
			animImg.setAnimation(anim);
			isleft=false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isCurrentShowClass", isCurrentShowClass);
	}
}
