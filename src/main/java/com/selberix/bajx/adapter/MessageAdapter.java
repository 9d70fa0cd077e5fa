/*
 * Binds a list of Message entries to rows showing the name, time and content. Inflated rows are
 * reused through a holder stored as the view's tag.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.Message;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<Message> date;

	public MessageAdapter(Context context, List<Message> date) {
		this.context = context;
		this.date = date;
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		// The layout is inflated and its fields looked up only once per row view. After that, the
		// holder from the tag supplies them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_parent_message, parent, false);
			holer = new ViewHoler();
			holer.megName = (TextView) convertView
					.findViewById(R.id.id_message_name);
			holer.megTime = (TextView) convertView
					.findViewById(R.id.id_message_time);
			holer.megContent = (TextView) convertView
					.findViewById(R.id.id_message_main_text_view);
			convertView.setTag(holer);

		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		// All three texts are set on every bind, because a reused row still shows the previous
		// message until they are replaced.
		Message msg = date.get(position);
		holer.megName.setText(msg.getMesName());
		holer.megTime.setText(msg.getTime());
		holer.megContent.setText(msg.getContent());
		return convertView;
	}

	static class ViewHoler {

		TextView megName;
		TextView megTime;
		TextView megContent;
	}
}
