/*
 * Supplies a three-page view pager with its fragments and tab titles. getCount and getPageTitle
 * both read the title array, and getItem builds a new fragment for the position. The state pager
 * adapter can destroy and later recreate pages, so getItem hands back a fresh instance on each
 * call.
 */
package com.selberix.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selberix.chat.fragment.ChatBaseFragment;
import com.selberix.chat.fragment.ChatSessionFragment;
import com.selberix.chat.fragment.ContactsFragment;
import com.selberix.chat.fragment.GroupsFragment;

public class FramgentPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The order must match getItem: index 0 is the session fragment, 1 contacts and 2 groups. A
	 * title added here without a matching branch there makes getItem return null.
	 */
	private final static String[] ITEMS_STRINGS = new String[] { "消息", "好友",
			"群组" };

	public FramgentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return ITEMS_STRINGS.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null for any position outside 0..2, which getCount keeps the pager from asking
		// for.
		ChatBaseFragment fragment = null;
		if (position == 0) {
			fragment = new ChatSessionFragment();
		} else if (position == 1) {
			fragment = new ContactsFragment();
		} else if (position == 2) {
			fragment = new GroupsFragment();
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ITEMS_STRINGS[position];
	}

}
