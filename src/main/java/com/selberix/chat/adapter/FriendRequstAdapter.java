/*
 * Lists friend-request messages, each row showing the sender's avatar and nickname plus either two
 * action buttons or a fixed status text. A request's state is the int attribute "status" on its
 * EMMessage: 0 is pending, and 1 and 2 each map to one fixed status string. Button clicks only
 * call the caller's AdapterOnClickListener with the message's recipient id. To switch a row, the
 * caller has to change the attribute and refresh the list.
 */
package com.selberix.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendRequstAdapter extends BaseAdapter {

	private List<EMMessage> listMessages;
	private Context context;
	private ZBApplication app;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Package-private. It receives the row's EMMessage.getTo value, not the displayed nickname.
	 */
	AdapterOnClickListener listener;

	public interface AdapterOnClickListener {
		public void agreeBtnOnClick(String name);
		public void rejectBtnOnClick(String name);
	}

	public FriendRequstAdapter(Context context, List<EMMessage> listMessages,
			ImageLoader imageLoader, DisplayImageOptions options,
			AdapterOnClickListener listener) {
		this.context = context;
		this.listMessages = listMessages;
		// Throws ClassCastException unless context is an Activity whose Application is a
		// ZBApplication.
		this.app = (ZBApplication) ((Activity) context).getApplication();
		this.imageLoader = imageLoader;
		this.options = options;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return listMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the message list changes.
		return position;
	}

	static class ViewHoler {

		ImageView headImg;
		TextView name;
		Button agreeBtn;
		Button rejectBtn;
		TextView statusTextView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler holer;

		// Inflates the row and looks up its children once per new view. A recycled view gets its
		// cached holder back from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.request_friend_item, parent, false);

			holer = new ViewHoler();

			holer.headImg = (ImageView) convertView
					.findViewById(R.id.head_img_imgView);
			holer.name = (TextView) convertView.findViewById(R.id.name_textView);
			holer.statusTextView = (TextView) convertView
					.findViewById(R.id.status_textVIew);
			holer.agreeBtn = (Button) convertView
					.findViewById(R.id.agree_btn);
			holer.rejectBtn = (Button) convertView
					.findViewById(R.id.reject_btn);

			convertView.setTag(holer);

		} else {

			holer = (ViewHoler) convertView.getTag();

		}

		final EMMessage message = (EMMessage) listMessages.get(position);
		// Final so the anonymous listeners below can capture it. A pending row sets new listeners
		// on every bind, so a recycled view reports the current row's id.
		final String to = message.getTo();
		// Falls back to the recipient id when the message has no "nickname" attribute.
		String name = message.getStringAttribute("nickname", to);
		imageLoader.displayImage(
				ImageUrlUtils.getNewUrl(context,message.getTo()),
				holer.headImg, options);
		holer.name.setText(name);
		// A message without "status" reads as 0 and shows as pending with both buttons.
		int status = message.getIntAttribute("status", 0);
		// Each branch sets all three visibilities because a recycled view keeps the previous row's
		// state. A status outside 0..2 matches no branch, so that row keeps whatever the reused
		// view last showed.
		if (status == 0) {
			holer.agreeBtn.setVisibility(View.VISIBLE);
			holer.rejectBtn.setVisibility(View.VISIBLE);
			holer.statusTextView.setVisibility(View.GONE);
			holer.agreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.agreeBtnOnClick(to);
				}
			});
			holer.rejectBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.rejectBtnOnClick(to);
				}
			});
		} else if (status == 1) {
			holer.agreeBtn.setVisibility(View.GONE);
			holer.rejectBtn.setVisibility(View.GONE);
			holer.statusTextView.setVisibility(View.VISIBLE);
			holer.statusTextView.setText("已接受");
		} else if (status == 2) {
			holer.agreeBtn.setVisibility(View.GONE);
			holer.rejectBtn.setVisibility(View.GONE);
			holer.statusTextView.setVisibility(View.VISIBLE);
			holer.statusTextView.setText("已拒绝");
		}
		return convertView;
	}

}
