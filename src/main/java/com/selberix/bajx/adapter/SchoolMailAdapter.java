/*
 * Binds SchoolMail items to list rows, showing each mail's title, its reply status as one of two
 * fixed labels, and its publish date. Subviews are looked up once per inflated row and cached in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.SchoolMail;

import java.util.List;

public class SchoolMailAdapter extends BaseAdapter {
	private Context context;

	private List<SchoolMail> votesList;

	public SchoolMailAdapter(Context context, List<SchoolMail> votesList) {
		this.context = context;
		this.votesList = votesList;
	}

	@Override
	public int getCount() {
		return votesList.size();
	}

	@Override
	public Object getItem(int position) {
		return votesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when there is no row to recycle; otherwise reuse the holder kept in the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bajx_school_mail_list_item, parent, false);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.mail_title_text);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.reply_status_text);
			holder.sTimeText = (TextView) convertView
					.findViewById(R.id.s_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SchoolMail votes = votesList.get(position);
		holder.titleText.setText(votes.getMailTitle());
		// Only status 0 shows the unreplied label; any other value, for example 1 or 2, shows the
		// replied label.
		holder.statusText.setText(votes.getReplyStatus() == 0 ? "未回复" : "已回复");
		holder.sTimeText.setText(votes.getPubDate());
		return convertView;
	}
	
	/**
	 * Caches the three text views of a row.
	 */
	static class ViewHolder {
		TextView titleText;
		TextView statusText;
		TextView sTimeText;
	}
}
