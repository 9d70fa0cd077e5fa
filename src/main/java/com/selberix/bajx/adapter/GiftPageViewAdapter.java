/*
 * Pages through a fixed list of prebuilt views. Each page adds the view at its position to the
 * pager and returns that same view as its key, so isViewFromObject matches pages by identity. No
 * page state is saved or restored.
 */
package com.selberix.bajx.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class GiftPageViewAdapter extends PagerAdapter {
	private List<View> pageViews;

	public GiftPageViewAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	/**
	 * Removal looks the view up by position in the list, not through the passed object, so the
	 * list must not change while pages are live.
	 */
	public void destroyItem(View pager, int position, Object object) {
		((ViewPager) pager).removeView(pageViews.get(position));
	}

	public void finishUpdate(View view) {
	}

	public int getCount() {
		return pageViews.size();
	}

	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public Object instantiateItem(View pager, int position) {
		((ViewPager) pager).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View view) {
	}
}
