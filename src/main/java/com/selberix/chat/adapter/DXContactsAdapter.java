/*
 * Shows a contacts screen whose first four rows are fixed and whose later rows are friend ids.
 * Rows 0 and 1 are the groups and contacts entries, row 2 is a divider, and row 3 is the customer
 * service entry. Each position p from 4 on shows listfriend.get(p - 4). Every call inflates a new
 * row, so convertView is never reused and the divider needs no holder.
 */
package com.selberix.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/*
 * 联系人列表的适配器
 */
public class DXContactsAdapter extends BaseAdapter {
	private List<String> listfriend;// 联系人列表的内容

	private Context context;

	private ImageLoader imageLoader;

	public DXContactsAdapter(Context ct, List<String> list) {
		this.context = ct;
		this.listfriend = list;
		this.imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {

		// Adds the four fixed rows, so an empty listfriend still gives a count of 4.
		return listfriend.size() + 4;
	}

	@Override
	public Object getItem(int position) {
		// Fixed rows return an empty string. With three friends, position 5 returns
		// listfriend.get(1).
		if (position < 4) {
			return "";
		} else {
			return listfriend.get(position - 4);
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		// Rows 0 and 1 share the chat row layout and differ only in their label and icon.
		if (position == 0 || position == 1) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_chat,
					parent, false);
			holer = new ViewHoler();
			holer.headImg = (CircleImageView) convertView
					.findViewById(R.id.headImg_chat);
			holer.nameText = (TextView) convertView.findViewById(R.id.tx_chat_name);
			holer.statuText = (TextView) convertView.findViewById(R.id.tx_chat_status);

			convertView.setTag(holer);
			if(position == 0){
				
				holer.nameText.setText("群组");
			}else{
				holer.nameText.setText("通讯录");
			}
			
			holer.headImg.setImageResource(position == 0 ? R.drawable.ico_qunzu_big
					: R.drawable.ico_tongxunlu_big);
			
		} else if (position == 2) {// 如果是第三个 则显示横线
			// The divider row gets no tag and no holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.trans_divider,
					parent, false);
		}else if(position == 3){
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_chat,
					parent, false);
			holer = new ViewHoler();
			holer.headImg = (CircleImageView) convertView
					.findViewById(R.id.headImg_chat);
			holer.nameText = (TextView) convertView.findViewById(R.id.tx_chat_name);
			holer.statuText = (TextView) convertView.findViewById(R.id.tx_chat_status);
			convertView.setTag(holer);
			
			holer.headImg.setImageResource(R.drawable.ico_kefu_big);
			holer.nameText.setText("家校平台客服");
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_chat,
					parent, false);
			holer = new ViewHoler();
			holer.headImg = (CircleImageView) convertView
					.findViewById(R.id.headImg_chat);
			holer.nameText = (TextView) convertView.findViewById(R.id.tx_chat_name);
			holer.statuText = (TextView) convertView.findViewById(R.id.tx_chat_status);

			convertView.setTag(holer);
			
			String name = listfriend.get(position-4);
			// The friend id is passed as both arguments; the result is logged and shown as the
			// name.
			String nickName = ConfigFileUtils.readSecure(name, name);
			ZBLog.e("好友信息：", "userid" + name
					+ " name = " + nickName);
			
			holer.statuText.setText("");
			
			// The avatar url comes from the raw id, with no "@" suffix stripped.
			imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, name),
					holer.headImg);
			holer.nameText.setText(nickName);
		}

		return convertView;
	}

	static class ViewHoler {
		CircleImageView headImg;
		TextView nameText;
		TextView statuText;
	}
}
