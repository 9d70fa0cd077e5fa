/*
 * Lists user ids as selectable rows, each showing a name from ConfigFileUtils, an avatar loaded by
 * the shared ImageLoader and a three-state check mark. Each id is cut at its first "@" before any
 * lookup, so oldSelectId and selectData are matched against that short form. Rows are recycled
 * through a holder kept in the view tag, and the selection lists are read by reference on each
 * bind.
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
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/*
 * 联系人列表的适配器
 */
public class ContinueSelectUserFriendAdapter extends BaseAdapter {
	private List<String> listfriend;// 列表的内容

	private Context context;

	private List<String> selectData; // 已经选择的数据
	private List<String> oldSelectId;

	private ImageLoader imageLoader;

	public ContinueSelectUserFriendAdapter(Context ct, List<String> list,
			List<String> selectData, List<String> oldSelectData) {
		this.context = ct;
		this.listfriend = list;
		this.selectData = selectData;
		this.oldSelectId = oldSelectData;
		// Initialises the ImageLoader singleton with default settings on every construction.
		this.imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public int getCount() {

		return listfriend.size();
	}

	@Override
	public Object getItem(int position) {

		return listfriend.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public List<String> getListfriend() {

		return listfriend;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_first_add,
					parent, false);
			holer = new ViewHoler();
			holer.teacherHeaderImage = (CircleImageView) convertView
					.findViewById(R.id.teacher_header);

			holer.nameText = (TextView) convertView.findViewById(R.id.first_item);

			holer.check_tag = (ImageView) convertView.findViewById(R.id.check_tag);

			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}

		String item = listfriend.get(position);
		// Drops everything from the first "@" on: "u1@srv" becomes "u1", and an id with no "@" is
		// left unchanged.
		if (item.contains("@")) {
			item = item.substring(0, item.indexOf("@"));
		}
		// The stripped id is passed as both arguments, and the result is shown as the name.
		String userName = ConfigFileUtils.readSecure(item, item);
		// 设置item的内容
		holer.nameText.setText(userName);

		// An id in oldSelectId gets the green mark and takes precedence over selectData.
		if (oldSelectId.contains(item)) {
			holer.check_tag.setVisibility(View.VISIBLE);
			holer.check_tag.setImageResource(R.drawable.h_select_green);
		} else {
			if (selectData.contains(item)) {
				holer.check_tag.setVisibility(View.VISIBLE);
				holer.check_tag.setImageResource(R.drawable.item_check_selected);
			} else {
				holer.check_tag.setVisibility(View.VISIBLE);
				holer.check_tag.setImageResource(R.drawable.item_check_default);
			}
		}
		// The avatar url is built from the stripped id, and it is requested on every bind, so a
		// recycled row is reloaded.
		imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, item),
				holer.teacherHeaderImage);

		return convertView;
	}

	static class ViewHoler {
		CircleImageView teacherHeaderImage;
		TextView nameText;

		ImageView check_tag;
	}

	/**
	 * Replaces the list without notifying; use updateListView to redraw as well.
	 */
	public void setListfriend(List<String> listfriend) {
		this.listfriend = listfriend;
	}

	public void updateListView(List<String> list) {
		this.listfriend = list;
		notifyDataSetChanged();
	}

}
