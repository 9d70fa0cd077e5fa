/*
 * Builds pager pages from a list of SchoolColumn entries, and the page titles are the column
 * names. A type 0 column whose name is exactly "校长信箱" becomes a PresidentMailFragment, any other
 * type 0 column becomes a web fragment, and every other type becomes a news fragment. Both of the
 * last two receive the column id as their URL.
 */
package com.selberix.bajx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selberix.bajx.entity.SchoolColumn;
import com.selberix.bajx.fragment.PresidentMailFragment;
import com.selberix.bajx.fragment.SchoolNewFragment;
import com.selberix.bajx.fragment.SchoolWebFragment;

import java.util.List;

public class SchoolPagerAdapter extends FragmentPagerAdapter {

	private List<SchoolColumn> columns;

	/**
	 * This constructor leaves columns null, and getCount, getItem and getPageTitle all dereference
	 * it, so only the two-argument form gives a working adapter.
	 */
	public SchoolPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public SchoolPagerAdapter(FragmentManager fm, List<SchoolColumn> columns) {
		super(fm);
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return columns.size();
	}

	@Override
	public Fragment getItem(int position) {
		int type = columns.get(position).getType();
		String text = columns.get(position).getName();
		// The column id is what the fragments receive as their URL.
		String url = columns.get(position).getId();
		Fragment fragment;
		if (type == 0) {
			// The match is exact and case-sensitive, and a null name would throw here.
			if (text.equals("校长信箱"))
				fragment = new PresidentMailFragment();
			else
				fragment = SchoolWebFragment.newInstance(url);
		} else {
			fragment = SchoolNewFragment.newInstance(url);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return columns.get(position).getName();
	}
}
