/*
 * Fills an email list with one row per Email, showing title, time, content and a reply flag, and
 * reuses row views through EmailAdapterViewHoler. The flag text is chosen from the value of
 * getIsreply.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Email;

import java.util.List;

/**
 * 邮件列表adapter
 */
public class EmailAdapter extends BaseAdapter {
	private List<Email> data;
	private Context context;

	public EmailAdapter(Context context, List<Email> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		int i = data.size();
		
		return i;
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int poi, View convertView, ViewGroup parent) {
		EmailAdapterViewHoler holer;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.email_list_adapter_layout, parent,false);
			holer = new EmailAdapterViewHoler();
			holer.mailtitle =  (TextView)convertView.findViewById(R.id.mailTitle);
			holer.mailtime = (TextView)convertView.findViewById(R.id.mailTime);
			holer.mailcontent = (TextView)convertView.findViewById(R.id.mailInfo);
			holer.flag_text = (TextView)convertView.findViewById(R.id.flag_text);
			convertView.setTag(holer);
		}else{
			holer = (EmailAdapterViewHoler)convertView.getTag();
		}
		Email email = data.get(poi);
		holer.mailtitle.setText(email.getTitle());
		holer.mailtime.setText(email.getTime());
		holer.mailcontent.setText(email.getContent());
		
		// A value of 0 shows the no-reply label and 1 the has-reply label. Any other value leaves
		// the flag text as it was, which on a recycled row is the label of the row it showed
		// before.
		if(email.getIsreply() == 0){
			holer.flag_text.setText("无回复");
			
		}else if(email.getIsreply() == 1){
			holer.flag_text.setText("有回复");
			
		}
		return convertView;
	}

}
