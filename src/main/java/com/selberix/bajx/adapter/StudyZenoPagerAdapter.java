/*
 * Supplies three fixed, titled tabs to a ViewPager, each backed by one fragment that is created on
 * first request and then kept in a field. Titles come from the same array that sets the page
 * count, so the count and the titles stay in step.
 */
package com.selberix.bajx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selberix.bajx.fragment.NewFeatureFragment;
import com.selberix.bajx.fragment.RankingFragment;
import com.selberix.bajx.fragment.ShareFragment;

public class StudyZenoPagerAdapter extends FragmentPagerAdapter {

	private static final String[] ITEMS_STRINGS = new String[] { "精彩推荐",
			"分享圈", "排行榜" };
	private Fragment featureFragment;
	private Fragment shareFragment;
	private Fragment sortFragment;

	public StudyZenoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return ITEMS_STRINGS.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to 2 match no branch and return null.
		Fragment fragment = null;
		if (position == 0) {
			if (featureFragment == null) {
				featureFragment = new NewFeatureFragment();
			}
			fragment = featureFragment;
		} else if (position == 1) {
			if (shareFragment == null) {
				shareFragment = new ShareFragment();
			}
			fragment = shareFragment;
		} else if (position == 2) {
			if (sortFragment == null) {
				sortFragment = new RankingFragment();
			}
			fragment = sortFragment;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ITEMS_STRINGS[position];
	}
}
