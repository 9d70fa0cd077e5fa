/*
 * Shows replies in a list, or a single placeholder row when there are none. Every getView call
 * inflates a new view, choosing the empty layout or the reply layout, then fills in the reply's
 * name, date, content and avatar. Tapping the avatar compares the reply's uid with the current
 * user's id from the application object: a match opens the user's own share screen, and otherwise
 * the cached avatar file is deleted from disk and the other user's share screen opens with that
 * user's id and name as extras.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.MyShareActivity;
import com.selberix.bajx.activity.UserShareActivity;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Reply;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

	private List<Reply> replies;
	Context context;
	ImageLoader imageLoader;
	ZBApplication app;
	public ReplyAdapter(ZBApplication app,Context context, List<Reply> replies,
			ImageLoader imageLoader) {
		this.app = app;
		this.context = context;
		this.replies = replies;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row, so the placeholder layout gets a slot to be drawn
		// in.
		return replies.size()==0?1:replies.size();
	}

	@Override
	public Object getItem(int position) {
		// In the empty case the single item is the string "Empty", not a Reply, so callers must
		// not cast it blindly.
		return  replies.size()==0?"Empty":replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; a fresh view is inflated on every call in both branches.
		if(replies.size()==0)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bajx_item_share_empty, parent, false);
		}else{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bajx_item_share_info, parent, false);
			ViewHoler holder = new ViewHoler();
			holder.reply_name = (TextView) convertView
					.findViewById(R.id.share_reply_name);
			holder.reply_content = (TextView) convertView
					.findViewById(R.id.bajx_share_reply_content);
			holder.reply_time = (TextView) convertView
					.findViewById(R.id.bajx_share_reply_time);
			holder.reply_img = (ImageView) convertView
					.findViewById(R.id.share_reply_img);

			convertView.setTag(holder);
			// Declared final so the click listener below can capture it.
			final Reply reply = replies.get(position);
			holder.reply_name.setText(reply.getUname());
			holder.reply_time.setText(reply.getDate());
			holder.reply_content.setText(reply.getContent());

			imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, reply.getUid()),
					holder.reply_img);

			holder.reply_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reply's uid must be non-null, and the application must already hold a
					// logged-in user.
					if(reply.getUid().equals(app.getUser_2().getUserid())){
						Intent intent = new Intent(context,
								MyShareActivity.class);
						context.startActivity(intent);
					}else{
						// Deleting the disk-cached avatar file means the image is fetched again
						// from the network the next time it is shown.
						imageLoader
						.getDiscCache()
						.get(ImageUrlUtils.getNewUrl(context, reply.getUid()))
						.delete();
						Intent intent = new Intent(context,
								UserShareActivity.class);
						// The receiving activity reads the uid under the key "user" and the
						// display name under the key "name".
						intent.putExtra("user", reply.getUid());
						intent.putExtra("name", reply.getUname());
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHoler {
		TextView reply_name;
		TextView reply_time;
		TextView reply_content;
		ImageView reply_img;
	}
}
