/*
 * Supplies grid cells for picking group members, each showing a Contacts_Teacher's avatar and
 * name, with view lookups cached in a CreateGroupGridviewAdapterViewHolder. The last entry in the
 * data list is drawn as an add button: it gets a fixed image with circle clipping off instead of a
 * loaded avatar. Callers must therefore keep such an entry at the end of the list.
 */
package com.selberix.bajx.adapter;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CreateGroupGridviewAdapter extends BaseAdapter {
	private final static String TAG="SunShineMenuAdapter";
	private Context context;
    private List<Contacts_Teacher> data;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
	public CreateGroupGridviewAdapter(Context context,
			List<Contacts_Teacher> data, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int poi, View convertView, ViewGroup parent) {
		CreateGroupGridviewAdapterViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_create_contact_adapter_layout, parent, false);
			holder = new CreateGroupGridviewAdapterViewHolder();
			holder.name_text = (TextView) convertView
					.findViewById(R.id.Friendsname);
			holder.head_img = (CircleImageView) convertView
					.findViewById(R.id.Headimg);

			convertView.setTag(holder);
		} else {
			holder = (CreateGroupGridviewAdapterViewHolder) convertView.getTag();
		}
		Contacts_Teacher friend = data.get(poi);
	
		//最后一个添加按钮不是朋友（特殊处理）
		if(poi == data.size()-1){
			
			holder.head_img.setImageResource(R.drawable.addfriend_head);
			holder.head_img.setEnableCircle(false);
			
		}else{
			holder.head_img.setEnableCircle(true);
			// For contacts, the avatar URL depends only on the contact id.
			imageLoader.displayImage(ImageUrlUtils.getNewUrl(context,friend.getId()), holder.head_img,options);

			
		}
	
		// The name is set for the add-button entry too, so that entry's name shows under its
		// image.
		holder.name_text.setText(data.get(poi).getName());


		return convertView;
	}

}
