/*
 * Shows teacher contacts with a check mark. A contact counts as selected when the selectData list
 * contains it. The adapter only reads selectData, so the caller adds or removes entries and
 * refreshes the list to change the marks. The contacts list can be swapped with setListfriend,
 * which does not redraw, or with updateListView, which does.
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
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectUserContactAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Owned by the caller and shared with it. Membership decides each row's mark.
	 */
	private List<Contacts_Teacher> selectData;
	private List<Contacts_Teacher> contacts;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SelectUserContactAdapter(Context context,
			List<Contacts_Teacher> contacts, List<Contacts_Teacher> selectData,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.contacts = contacts;
		this.selectData = selectData;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	public List<Contacts_Teacher> getListfriend() {
		return contacts;
	}

	/**
	 * Only replaces the reference. Rows stay as they are until notifyDataSetChanged or
	 * updateListView.
	 */
	public void setListfriend(List<Contacts_Teacher> contacts) {
		this.contacts = contacts;
	}

	public void updateListView(List<Contacts_Teacher> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHoler {
		CircleImageView teacherHeaderImage;
		TextView nameText;
		ImageView check_tag;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row and holder are built on each call, so no state carries over from a recycled
		// view.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.contact_select, parent, false);
		ViewHoler holer = new ViewHoler();
		holer.teacherHeaderImage = (CircleImageView) convertView
				.findViewById(R.id.teacher_headerimage);
		holer.nameText = (TextView) convertView
				.findViewById(R.id.name_textview);
		holer.check_tag = (ImageView) convertView
				.findViewById(R.id.check_tag_image);
		convertView.setTag(holer);

		Contacts_Teacher teacher = contacts.get(position);

		holer.nameText.setText(teacher.getName());
		// contains compares with equals. A contact from a reloaded list shows as selected only if
		// Contacts_Teacher's equals treats it as equal to the stored entry.
		if (selectData.contains(teacher)) {
			holer.check_tag.setVisibility(View.VISIBLE);
			holer.check_tag.setImageResource(R.drawable.selected);
		} else {
			holer.check_tag.setVisibility(View.VISIBLE);
			holer.check_tag.setImageResource(R.drawable.unselected);
		}
		String headerImage = ImageUrlUtils.getNewUrl(context, teacher.getId());

		// The display options come from the caller, so placeholder and caching behaviour is set
		// outside this adapter.
		imageLoader.displayImage(headerImage, holer.teacherHeaderImage,
				options);
		return convertView;
	}
}
