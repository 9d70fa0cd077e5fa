/*
 * Adapter for the bound-account message list, one row per BindingUserMessageEntity. Each row shows
 * an avatar loaded through ImageUrlUtils by the bound user id, the bound user's name and a "new
 * messages" count. Tapping a row hands that entity to the SwitchAccountListener. Rows are recycled
 * through a ViewHolder stored in the view's tag.
 */
package com.selberix.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.listener.SwitchAccountListener;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.chat.entity.BindingUserMessageEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 绑定账号消息：每个绑定账号一行（头像、名称、未读消息数），点击切换到该账号
 */
public class BindingAccountMessageAdapter extends BaseAdapter {

	private Context context;
	private SwitchAccountListener listener;
	/**
	 * Held by reference; the owner changes the list and then calls notifyDataSetChanged.
	 */
	private List<BindingUserMessageEntity> listMessages;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public BindingAccountMessageAdapter(Context context, SwitchAccountListener listener,
			List<BindingUserMessageEntity> listMessages, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.listener = listener;
		this.listMessages = listMessages;
		this.imageLoader = imageLoader;
		this.options = options;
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
		return position;
	}

	static class ViewHolder {
		ImageView headImg;
		TextView nameText;
		TextView countText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag gives its child views without further lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_binding_account_message, parent, false);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.binding_head_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.binding_name_text);
			holder.countText = (TextView) convertView.findViewById(R.id.binding_count_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BindingUserMessageEntity item = listMessages.get(position);
		imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, item.getBindingUserid()), holder.headImg, options);
		holder.nameText.setText(item.getBindingUserName());
		// The count is a string, and the row is hidden only when it is exactly "0". "3" shows
		// "3条新消息"; null or an empty string still shows, with the text built from it.
		holder.countText.setText(item.getMessageCount() + "条新消息");
		holder.countText.setVisibility("0".equals(item.getMessageCount()) ? View.GONE : View.VISIBLE);
		// The listener is set again on every bind, so a recycled row switches to the item it now
		// shows, not one it showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.switchToAccount(item);
			}
		});
		return convertView;
	}
}
