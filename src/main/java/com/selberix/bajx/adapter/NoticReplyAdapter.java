/*
 * Shows a list of NoticReply items, one view_reply_item row per reply with the user name, content
 * and date. Rows are recycled through a ViewHoler kept in the view's tag, and the reply_bto image
 * is hidden on every row.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.NoticReply;

import java.util.List;

public class NoticReplyAdapter extends BaseAdapter {

	private Context context;
	private List<NoticReply> replies;
	/**
	 * Starts at -1 and changes only through setSelectItem.
	 */
	private int selectItem = -1;
	/**
	 * Keeps the caller's list reference, so later changes show up after notifyDataSetChanged.
	 */
	public NoticReplyAdapter(Context cxt,List<NoticReply> rs){
		this.context = cxt;
		this.replies = rs;
	}
	
	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int index) {
		return replies.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHoler{
		LinearLayout parentLayout;
		TextView reply_name;
		TextView reply_content;
		TextView reply_time;
		ImageView reply_bto;
	}
	
	
	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int index, View ob, ViewGroup parent) {
		ViewHoler holer ;
		// The layout is inflated and looked up only for new rows; recycled rows reuse the holder
		// from getTag.
		if(ob ==null){
			ob = LayoutInflater.from(context).inflate(R.layout.view_reply_item, parent, false);
			holer = new ViewHoler();
			holer.parentLayout =(LinearLayout)ob.findViewById(R.id.reply_item_layout);
			holer.reply_name=(TextView)ob.findViewById(R.id.reply_name);
			holer.reply_content =(TextView)ob.findViewById(R.id.reply_content);
			holer.reply_time =(TextView)ob.findViewById(R.id.reply_time);
			holer.reply_bto =(ImageView)ob.findViewById(R.id.reply_bto);
			ob.setTag(holer);
		}else{
			holer=(ViewHoler)ob.getTag();
		}
		NoticReply entity = replies.get(index);
		holer.reply_name.setText(entity.getUsername());
		holer.reply_content.setText(entity.getContent());
		holer.reply_time.setText(entity.getDate());
		// The image is hidden on every bind, so no recycled row can show it.
		holer.reply_bto.setVisibility(View.GONE);
		return ob;
	}

}
