/*
 * Binds a list of Contacts_Teacher records to list rows, each showing an avatar and a "name(role)"
 * label. getView inflates item_addressbook_student only when the list passes in no row to reuse.
 * It keeps the two child views in a ViewHoler stored as the row's tag, so reused rows skip
 * findViewById. The list is kept, not copied, so getCount and getView always read its current
 * contents.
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
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class StudentAddressBookAdapter extends BaseAdapter {
	private List<Contacts_Teacher> listfriend;
	private Context context;
	private ImageLoader imageLoader;

	public StudentAddressBookAdapter(Context context,
			List<Contacts_Teacher> listfriend) {
		this.context = context;
		this.listfriend = listfriend;
		// The loader is a process-wide singleton; each new adapter configures it with default
		// settings built from its context.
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
		// The id is just the position, so ids do not stay with a contact when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		// A null convertView means no row is available for reuse, so a new one is inflated and
		// tagged; otherwise the tag set here is read back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_addressbook_student, parent, false);
			holer = new ViewHoler();
			holer.headImg = (CircleImageView) convertView
					.findViewById(R.id.headImg);
			holer.nameText = (TextView) convertView.findViewById(R.id.nameText);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		Contacts_Teacher friends_Teacher = listfriend.get(position);

		// The avatar URL comes from the contact's id, passed first through
		// JudgeConstancUtils.getUserIdForUser and then ImageUrlUtils.getNewUrl.
		imageLoader.displayImage(
				ImageUrlUtils.getNewUrl(context,
						JudgeConstancUtils.getUserIdForUser(friends_Teacher.getId())),
				holer.headImg);
		// A contact named "Ann" with role "1" shows as "Ann(1)"; a null name or role prints as
		// "null".
		holer.nameText.setText(friends_Teacher.getName() + "(" + friends_Teacher.getRole() + ")");

		return convertView;
	}

	static class ViewHoler {
		CircleImageView headImg;
		TextView nameText;
	}
}
