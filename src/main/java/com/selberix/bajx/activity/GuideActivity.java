/*
 * Builds three intro pages from string resources, using a different layout for the last one, and
 * hands them to ViewPagerAdapter; back press clears the app's isEnterGuideFromAbout flag before
 * closing.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：几页功能介绍，最后一页的按钮由 ViewPagerAdapter 进入绑定说明/主页（从关于页进入时直接返回）
 */
public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private ViewPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden so the pages fill the screen.
		getSupportActionBar().hide();
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);

		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> views = new ArrayList<View>();
		int[] texts = { R.string.guide_text_1, R.string.guide_text_2, R.string.guide_text_3 };
		for (int i = 0; i < texts.length; i++) {
			// Only the final index gets guide_page_last, so adding a text moves that layout to the
			// new last page.
			View page = inflater.inflate(i == texts.length - 1 ? R.layout.guide_page_last : R.layout.guide_page, null);
			((TextView) page.findViewById(R.id.guide_text)).setText(texts[i]);
			views.add(page);
		}
		adapter = new ViewPagerAdapter(views, this);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// 从关于页进入时返回关于页，并清除标记
		app.isEnterGuideFromAbout = false;
		super.onBackPressed();
	}
}
