/*
 * Turns a list of pay records into rows for an Android list view, each row showing a record's date
 * and description. getView inflates the row layout only when no recycled view is offered, stores
 * its two text views in a PayRecordViewHolder set as the view's tag, and rebinds those views from
 * the record at the requested position on every call.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.PayRecord;

import java.util.List;

public class PayRecordListAdapter extends BaseAdapter {

	private Context context;
	private List<PayRecord> payRecords;
	
	public PayRecordListAdapter(Context context,List<PayRecord> payRecords){
		this.context = context;
		this.payRecords = payRecords;
	}
	
	@Override
	public int getCount() {
		return payRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return payRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayRecordViewHolder holer = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_record_content_list, parent, false);
			holer = new PayRecordViewHolder();
			holer.date_text = (TextView) convertView.findViewById(R.id.pay_record_date);
			holer.recommend_text = (TextView) convertView.findViewById(R.id.pay_record_recommend);
			convertView.setTag(holer);
		} else {
			// A recycled view always came from the branch above, so its tag is a
			// PayRecordViewHolder.
			holer = (PayRecordViewHolder) convertView.getTag();
		}

		PayRecord payRecord = payRecords.get(position);
		holer.date_text.setText(payRecord.getDate());
		holer.recommend_text.setText(payRecord.getDescription());

		return convertView;
	}

}
