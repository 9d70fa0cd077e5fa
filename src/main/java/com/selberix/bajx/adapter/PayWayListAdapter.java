/*
 * Turns a list of pay ways into rows for an Android list view, each row showing an icon, a title
 * and a summary. Rows are recycled. On first inflation the three child views are found once and
 * kept in a PayWayViewHolder stored as the view's tag. Every call to getView then reads the PayWay
 * at the requested position straight from the list given to the constructor and rebinds all three
 * views, so no data from a previous row survives reuse.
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
import com.selberix.bajx.entity.PayWay;

import java.util.List;

public class PayWayListAdapter extends BaseAdapter {

	private Context context;
	private List<PayWay> payWays;
	
	public PayWayListAdapter(Context context,List<PayWay> payWays){
		this.context = context;
		this.payWays = payWays;
	}
	
	@Override
	public int getCount() {
		return payWays.size();
	}

	@Override
	public Object getItem(int position) {
		return payWays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayWayViewHolder holer = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_way_content_list, parent, false);
			holer = new PayWayViewHolder();
			holer.icon = (ImageView) convertView.findViewById(R.id.pay_way_content_item_icon);
			holer.title = (TextView) convertView.findViewById(R.id.pay_way_content_item_title);
			holer.summary = (TextView) convertView.findViewById(R.id.pay_way_content_item_summary);
			convertView.setTag(holer);
		} else {
			holer = (PayWayViewHolder) convertView.getTag();
		}
		
		PayWay payWay = payWays.get(position);
		// getImgIcon must return a drawable resource id, since setImageResource treats the int as
		// one.
		holer.icon.setImageResource(payWay.getImgIcon());
		holer.title.setText(payWay.getTitle());
		holer.summary.setText(payWay.getSummary());
		
		return convertView;
	}

}
