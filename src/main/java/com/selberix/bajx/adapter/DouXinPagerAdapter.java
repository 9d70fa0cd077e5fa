/*
 * Supplies two pages, a chat session list and a groups page, titled from ITEMS_STRINGS. Each
 * fragment is created on first request and kept in a field, so later getItem calls for the same
 * position return the same instance.
 */
package com.selberix.bajx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selberix.chat.fragment.ChatSessionFragment;
import com.selberix.chat.fragment.GroupsFragment;

public class DouXinPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Its length sets the page count, so a third title would need a matching branch in getItem and
	 * a matching fragment field.
	 */
	private static final String[] ITEMS_STRINGS = new String[] { "消息", "联系人" };

	private Fragment sessisonFragment, groupFragment;
	public DouXinPagerAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public int getCount() {
		return ITEMS_STRINGS.length;
	}

	@Override
	public Fragment getItem(int arg0) {

		Fragment f = null;
		if (arg0 == 0) {
			if (sessisonFragment == null) {
				sessisonFragment = new ChatSessionFragment();
			}
			f =sessisonFragment;
		} else if (arg0 == 1) {
			if (groupFragment == null) {
				groupFragment = new GroupsFragment();
			}
			
			f =groupFragment;
		}

		return f;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ITEMS_STRINGS[position];
	}

}
