/*
 * Renders menu entries, each a map holding an image resource id, a title and a badge count string.
 * getView creates a BadgeView attached to the row's background image once per inflated row and
 * keeps it in the holder. On each bind it shows the count in that badge, or hides the badge when
 * the count is "0". The entries list is untyped, so each item is cast to HashMap and its values to
 * Integer and String.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * adapter
 * @ClassName SunShineMenuAdapter
 */
public class SunShineMenuAdapter extends BaseAdapter {

    private static final String TAG = "SunShineMenuAdapter";

	private Context context;

	/**
	 * Each element is expected to be a HashMap with the keys "resid" (Integer), "title" (String)
	 * and "badgeCount" (String); values of other types fail the casts in getView.
	 */
	private List meunLists;
	
	private  Map<String,BadgeView> badgeViewMap;

	private List<HashMap<String, String>> showFlagArrays;

	public SunShineMenuAdapter(Context context, List meunLists){
		this.context = context;
		this.meunLists=meunLists;
		showFlagArrays=new ArrayList<HashMap<String, String>>();
		badgeViewMap=new HashMap<String, BadgeView>();
	}

	@Override
	public int getCount() {
		return meunLists.size();
	}

	@Override
	public Object getItem(int position) {
		return meunLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder {
	    ImageView rootLayout;
		ImageView menuImageView;
		TextView menuTitleText;
		BadgeView badgeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_sunshine_postweiyu, parent,false);

            holder.rootLayout = (ImageView) convertView.findViewById(R.id.iv_bt_app);
			
			holder.menuImageView = (ImageView) convertView.findViewById(R.id.iv_bt_app_image);
			
			holder.menuTitleText = (TextView) convertView.findViewById(R.id.tv_bt_app_title);

			// Created only for new rows, so a recycled row reuses its badge instead of attaching
			// another one to the same image.
			holder.badgeView=new BadgeView(context,holder.rootLayout);

			holder.badgeView.setBadgePosition(2);

			//BadgeView margin
			holder.badgeView.setBadgeMargin(10);


			convertView.setTag(holder);
			
		}else
			holder = (ViewHolder) convertView.getTag();

		HashMap meunMap = (HashMap) meunLists.get(position);

		holder.menuImageView.setImageResource((Integer) meunMap.get("resid"));
		
		holder.menuTitleText.setText((String) meunMap.get("title"));
				
		String badgeNumStr = (String) meunMap.get("badgeCount");
		
		

		// Compares text, so a count such as "00" still shows a badge; the else branch hides any
		// badge a recycled row may still be showing.
		if (!badgeNumStr.equals("0")){

            holder.badgeView.setText(badgeNumStr);

			holder.badgeView.show();

		}else
			holder.badgeView.hide();

		return convertView;
	}


}
