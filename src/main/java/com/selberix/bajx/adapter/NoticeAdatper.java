/*
 * Lists Notices in view_notic_item rows, each showing the title, remark, editor and publication
 * date, with a read-status icon chosen from read_status. The views of each row are cached in a
 * ViewHolder stored in the row's tag, so recycled rows skip findViewById.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Notices;

import java.util.List;

public class NoticeAdatper extends BaseAdapter {

	private Context context;
	private List<Notices> objectLists;
	
	/**
	 * Stores the caller's list reference, so getCount and getView reflect any later changes once
	 * notifyDataSetChanged is called.
	 */
	public NoticeAdatper(Context cxt,List<Notices> os){
		this.context = cxt;
		this.objectLists = os;
	}
	
	@Override
	public int getCount() {
		return objectLists.size();
	}

	@Override
	public Object getItem(int position) {
		return objectLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID, so IDs are not stable when the list changes.
		return position;
	}
	
	class ViewHolder{
		ImageView readStatusImage;
		TextView noticeTitle;
		TextView remarkText;
		TextView editorText;
		TextView pubDateText;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A new row is inflated and its views looked up only when there is no view to recycle.
		if (convertView ==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_notic_item, parent,false);
			holder = new ViewHolder();
			holder.readStatusImage = (ImageView)convertView.findViewById(R.id.notic_open);
			holder.noticeTitle = (TextView)convertView.findViewById(R.id.notic_title);
			holder.editorText = (TextView)convertView.findViewById(R.id.notic_editor);
			holder.pubDateText = (TextView)convertView.findViewById(R.id.notic_pub_date);
			holder.remarkText = (TextView)convertView.findViewById(R.id.notic_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Notices notices = objectLists.get(pos);
		// A read_status of 0 picks one drawable and any other value picks the other. Both branches
		// set the image, so a recycled row never keeps the previous notice's icon.
		if (notices.getRead_status()==0) {
			holder.readStatusImage.setImageResource(R.drawable.vollcecircle);
		}else{
			holder.readStatusImage.setImageResource(R.drawable.volcecircle);
		}
		holder.noticeTitle.setText(notices.getNoticeTitle());
		holder.remarkText.setText(notices.getRemark());
		holder.pubDateText.setText(notices.getPubDate());
		holder.editorText.setText(notices.getEditor());
		return convertView;
	}

}
