/*
 * Lists donation payment records, each with a date and a description. When there are no records it
 * shows a single placeholder row instead.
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

public class LoveDonateAdapter extends BaseAdapter {
	
	private List<PayRecord> payRecords;
	private Context context;
	
	
	public LoveDonateAdapter(Context context, List<PayRecord> payRecords) {
		this.context = context;
		this.payRecords = payRecords;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so the placeholder is drawn. For example, 0 records
		// give a count of 1 and 3 records give 3.
		return payRecords.size()==0?1:payRecords.size();
	}

	@Override
	public Object getItem(int arg0) {
		// With no records, the single row's item is the string "empty" rather than a PayRecord, so
		// callers must check the type before casting.
		return payRecords.size()>0?payRecords.get(arg0):"empty";
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Each call inflates a new view and ignores convertView. The holder is stored as a tag but
		// is not read back.
		if(payRecords.size()==0){
			view = LayoutInflater.from(context).inflate(R.layout.item_blank_date_padding120dp, parent, false);
			TextView nodonate_text = (TextView)view.findViewById(R.id.blank_text);
			nodonate_text.setText("您暂无捐赠记录");
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.item_love_donate, parent, false);
			ViewHoler holer = new ViewHoler();
			holer.date_text = (TextView)view.findViewById(R.id.date_text);
			holer.recommend_text = (TextView)view.findViewById(R.id.recommend_text);
			view.setTag(holer);
			PayRecord payRecord = payRecords.get(position);
			holer.date_text.setText(payRecord.getDate());
			holer.recommend_text.setText(payRecord.getDescription());
		}
		

		return view;
	}
	
	
	static class ViewHoler{
		TextView recommend_text;
		TextView date_text;
	}
	

}
