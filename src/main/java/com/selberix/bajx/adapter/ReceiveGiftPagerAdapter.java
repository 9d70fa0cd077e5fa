/*
 * Supplies a two-page pager for gift lists, where each page is a ReceiveGiftFragment created with
 * its own position as a string, and the tab titles come from the same array that sets the page
 * count.
 */
package com.selberix.bajx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selberix.bajx.fragment.ReceiveGiftFragment;

public class ReceiveGiftPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Both getCount and getPageTitle read this array, so adding a title adds a page.
	 */
	public static String[] tabItems = {"收到的礼物","送出的礼物"};
	
	public ReceiveGiftPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
    public int getCount() {
        return tabItems.length;
    }

    @Override
    public Fragment getItem(int position) {
    	// Position 0 or 1 becomes "0" or "1"; a state pager may call this again after dropping a
    	// page, and each call builds a new fragment.
    	return ReceiveGiftFragment.newInstance(position+"");
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return tabItems[position];
    }
}
