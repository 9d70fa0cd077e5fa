/*
 * Lists gift categories, one row per GiftType, each row showing the type's name above a grid of
 * its gifts filled by GiftGridViewAdapter. A tap on a gift, either in a category row or in a
 * standalone grid from getPageView, is passed to the hosting GiftActivity through responseItem. So
 * the context given to the constructor must be a GiftActivity, or the cast fails on the first
 * click. Rows keep their inflated views through ViewHolder, but each row's inner grid adapter and
 * click listener are rebuilt every time the row is bound.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.GiftActivity;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.entity.Gift;
import com.selberix.bajx.entity.GiftType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	Context context;
	private List<GiftType> giftTypes;
	
	private ImageLoader imageLoader;

	public GiftListAdapter(Context context, List<GiftType> giftTypes,ImageLoader imageLoader) {
		this.context = context;
		this.giftTypes = giftTypes;
		this.imageLoader = imageLoader;
	}
	@Override
	public int getCount() {
		return giftTypes.size();
	}
	@Override
	public Object getItem(int position) {
		return giftTypes.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Builds a standalone five-column grid for one list of gifts, separate from the category rows.
	 * A click at grid position p forwards list.get(p), so the list must still hold that index when
	 * the click arrives.
	 */
	public View getPageView(final List<Gift>list){
		GridView gv = new GridView(context);
		gv.setClickable(true);
		gv.setFocusable(true);
		gv.setNumColumns(5);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((GiftActivity)context).responseItem(list.get(position));
			}
		});
		gv.setAdapter(new GiftGridViewAdapter(context, list,imageLoader));
		
		return gv;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final List<Gift> gifts;
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_gift_gridview, parent,false);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.gift_gridview = (MyGridView) view
					.findViewById(R.id.gift_gridview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The title and gifts are rebound on every call, because a recycled row may still show
		// another category.
		holder.title.setText(giftTypes.get(position).getName());
		gifts = giftTypes.get(position).getGifts();
		GiftGridViewAdapter gAdapter = new GiftGridViewAdapter(context,gifts,imageLoader);
		// A new GiftGridViewAdapter on each bind replaces whatever the recycled row's inner grid
		// displayed before.
		holder.gift_gridview.setAdapter(gAdapter);
		holder.gift_gridview.setClickable(false);
		holder.gift_gridview.setPressed(false);
		// The listener captures this row's gifts list. A click at inner position 2 forwards
		// gifts.get(2) of the category now bound, not of the category the view first held.
		holder.gift_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((GiftActivity)context).responseItem(gifts.get(position));
			}
		});
		
		return view;
	}

	/** 礼物item */
	class ViewHolder {
		TextView title;
		MyGridView gift_gridview;
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		private ImageView[] imageViews;

		public GuidePageChangeListener(ImageView[] imageViews) {
			this.imageViews = imageViews;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}
}
