/*
 * Shows notice replies, each with name, content and time, followed by its child replies appended
 * as extra rows beneath it. Tapping a row's reply icon passes that position to the hosting
 * EditorNoticReplyActivity through OnReply, so the adapter's context must be that activity. A
 * selected position can be stored and read back through setSelectItem and getSelectItem.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.EditorNoticReplyActivity;
import com.selberix.bajx.entity.NoticReply;

import java.util.List;

public class EditorNoticReplyAdapter extends BaseAdapter {
	private List<NoticReply> replies;
	Context context;
	/**
	 * Starts at -1 until setSelectItem stores a position.
	 */
	private int selectItem = -1;
	public EditorNoticReplyAdapter(Context context,
			List<NoticReply> replies) {
		this.context = context;
		this.replies = replies;
	}
	
	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int arg0) {
		return replies.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A fresh row is inflated on every call instead of reusing convertView, because child
		// replies are appended with addView. Reusing a row would stack the previous reply's
		// children onto the new one.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.notice_notcheckpepole_replay_adapter_layout, arg2,
				false);
		
		EditorNoticReplyAdapterViewHoler holer = new EditorNoticReplyAdapterViewHoler();
		holer.parentLayout=(LinearLayout)convertView.findViewById(R.id.parentLayout);
		holer.reply_name = (TextView) convertView
				.findViewById(R.id.reply_name);
		holer.reply_content = (TextView) convertView
				.findViewById(R.id.reply_content);
		holer.reply_time = (TextView) convertView
				.findViewById(R.id.reply_time);
		holer.reply_bto = (ImageView) convertView
				.findViewById(R.id.reply_btn);

		convertView.setTag(holer);

		final NoticReply reply = ((NoticReply) replies
				.get(position));
		holer.reply_name.setText(reply.getUsername());
		holer.reply_content.setText(reply.getContent());
		holer.reply_time.setText(reply.getDate());
		
		// A null or empty child list adds nothing. Otherwise each child becomes its own inflated
		// row; for example, two children add two rows, in list order, under the parent reply.
		if(reply.getChildReply() != null && reply.getChildReply().size()>0){
			for(int i =0;i<reply.getChildReply().size();i++){
				NoticReply childReply = (NoticReply) reply.getChildReply().get(i);
				View v = LayoutInflater.from(context).inflate(R.layout.nortic_details_replypepole_adapter_layout, arg2,false);
				TextView reply_name = (TextView) v.findViewById(R.id.reply_name);
				TextView reply_time = (TextView) v.findViewById(R.id.reply_time);
				TextView reply_content = (TextView) v.findViewById(R.id.reply_content);
				ImageView reply_btn = (ImageView) v.findViewById(R.id.reply_btn);
				reply_name.setText(childReply.getUsername());
				reply_time.setText(childReply.getDate());
				reply_content.setText(childReply.getContent());
				holer.parentLayout.addView(v);
			}
		}

		holer.reply_bto.setImageResource(R.drawable.notice_reply_icon);

		// position is final so that the listener captures the row it was created for.
		holer.reply_bto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				((EditorNoticReplyActivity) context).OnReply(position);

			}
		});
		return convertView;
	}
}
