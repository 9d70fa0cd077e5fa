/*
 * Lists system notices taken from chat messages, one row per EMMessage. Each row's title is looked
 * up through ConfigFileUtils.readSecure using the message's recipient. The time is the message
 * timestamp formatted by DateUtils, and the body text is shown only for a text body. Recycled rows
 * reuse the holder stored in their tag.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.DateUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Date;
import java.util.List;

/**
 * 
 * @ClassName: SysMsgListAdapter 
 * @Description: 老师系统通知的适配器
 */
public class SysMsgListAdapter extends BaseAdapter {

	private Context context;
	private List<EMMessage> data;

	public SysMsgListAdapter(Context context, List<EMMessage> data) {
		this.context = context;
		this.data = data;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change if messages are inserted or removed above a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_notice, parent, false);

			holer.content_text = (TextView) convertView
					.findViewById(R.id.item_text);

			holer.time_text = (TextView) convertView
					.findViewById(R.id.tv_time_letter);

			holer.title_text = (TextView) convertView
					.findViewById(R.id.tv_title);

			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}

		EMMessage temp = data.get(position);
		// The recipient id is passed as both arguments to the lookup, and the result becomes the
		// row title.
		String telephone = temp.getTo();
		//给message的title设置
		String title = ConfigFileUtils.readSecure(telephone, telephone);

		holer.title_text.setText(title);
		// The Date constructor takes milliseconds, so getMsgTime is treated as a millisecond
		// timestamp.
		holer.time_text.setText(DateUtils.getTimestampString(new Date(temp
				.getMsgTime())));
		// Only a text body has content to show; any other body type shows empty content.
		holer.content_text.setText(temp.getBody() instanceof TextMessageBody ? ((TextMessageBody) temp.getBody()).getMessage() : "");

		return convertView;
	}

	static class ViewHoler {
		TextView title_text;

		TextView time_text;

		TextView content_text;

	}

}
