/*
 * Shows teacher-contact search results as avatar-and-name rows, reusing recycled views through a
 * holder. Its list reference is fixed at construction, so new results must go into that same list,
 * followed by notifyDataSetChanged. The contact's id goes straight into the avatar URL helper.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class SearchContactListAdapter extends BaseAdapter{
	
	private Context context;
	private List<Contacts_Teacher> contacts_Teachers;
	private ImageLoader imageLoader;
	
	public SearchContactListAdapter (Context context , List<Contacts_Teacher> contacts_Teachers) {
		this.context = context;
		this.contacts_Teachers = contacts_Teachers;
		// Like the friend list, this initialises the shared ImageLoader singleton with a default
		// configuration on each construction.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(configuration);
		
	}

	@Override
	public int getCount() {
		return contacts_Teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts_Teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHoler{
		CircleImageView headImg;
		TextView nameText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHoler holer = null;
		
		// The row and its holder are built only for a new view. A recycled view reuses the holder
		// stored in its tag.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false);
			
			holer = new ViewHoler();
			
			holer.headImg = (CircleImageView) convertView.findViewById(R.id.head_img);
			holer.nameText = (TextView) convertView.findViewById(R.id.contact_name_textview);
			
			convertView.setTag(holer); 
		}else {
			holer = (ViewHoler) convertView.getTag();
		}
		
		Contacts_Teacher teacher = contacts_Teachers.get(position);
		
		// The teacher id is passed to the URL helper directly, without the user-id mapping the
		// friend adapters use.
		String imgUrl =  ImageUrlUtils.getNewUrl(context, teacher.getId());
		// Called on every bind, so a recycled view never keeps the previous contact's avatar.
		imageLoader.displayImage(imgUrl, holer.headImg);
		
		holer.nameText.setText(teacher.getName());
		
		return convertView;
	}

	
	
}
