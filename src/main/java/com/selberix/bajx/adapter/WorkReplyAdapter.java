/*
 * Renders a work item's reply thread as list rows. Each top-level WorkReply becomes one row, and
 * its child replies are inflated and appended inside that row. An empty list still yields one row
 * with a placeholder layout. The reply buttons call the hosting WorkDetailsActivity with the row
 * position and a child index, so the context given to the constructor must be that activity.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.WorkDetailsActivity;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.WorkReply;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WorkReplyAdapter extends BaseAdapter {
	private List<WorkReply> replies;
	Context context;
	private ImageLoader imageLoader;

	public WorkReplyAdapter(Context context,List<WorkReply> replies,ImageLoader imageLoader) {
		this.context = context;
		this.replies = replies;	
		this.imageLoader=imageLoader;
	}
	@Override
	public int getCount() {
		// One row is reported for an empty list so the placeholder row can be drawn; otherwise
		// there is one row per top-level reply.
		return replies.size()==0?1:replies.size();
	}

	@Override
	public Object getItem(int position) {
		// For the placeholder row the item is the string "Empty", not a WorkReply, so callers must
		// check its type before casting.
		return replies.size()==0?"Empty":replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The recycled view is dropped and a fresh row is inflated every time. Child reply views
		// are appended with addView, so a reused row would still hold the previous reply's
		// children.
		convertView = null;
		if (replies.size() == 0) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.work_empty_item, parent, false);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.work_reply_item, parent, false);
			ViewHoler holer = new ViewHoler();
			holer.parentLayout = (LinearLayout) convertView
					.findViewById(R.id.reply_item_layout);
			holer.reply_name = (TextView) convertView
					.findViewById(R.id.reply_name);
			holer.reply_content = (TextView) convertView
					.findViewById(R.id.reply_content);
			holer.reply_time = (TextView) convertView
					.findViewById(R.id.reply_time);
			holer.reply_bto = (ImageButton) convertView
					.findViewById(R.id.reply_btn);
			holer.head_img = (CircleImageView) convertView
					.findViewById(R.id.user_head_img);
			convertView.setTag(holer);

			WorkReply reply = replies.get(position);
			holer.reply_name.setText(reply.getPname());
			holer.reply_time.setText(reply.getDate());
			holer.reply_content.setText(reply.getContent());
			// getChildReplies must not return null here, because size() is called on it.
			if (reply.getChildReplies().size() > 0) {
				List<WorkReply> childReplies = reply.getChildReplies();
				for (int i = 0; i < childReplies.size(); i++) {
					WorkReply w = childReplies.get(i);
					View view = LayoutInflater.from(context).inflate(
							R.layout.work_reply_child_item, parent, false);
					TextView childName = (TextView) view
							.findViewById(R.id.reply_name);
					TextView childTime = (TextView) view
							.findViewById(R.id.reply_time);
					TextView childContent = (TextView) view
							.findViewById(R.id.reply_content);
					ImageButton childReplyButton = (ImageButton) view
							.findViewById(R.id.reply_btn);
					childName.setText(w.getPname());
					childTime.setText(w.getDate());
					childContent.setText("@" + w.getGname()+":" + w.getContent());
					SpannableStringBuilder sb=new SpannableStringBuilder(childContent.getText().toString());  
					ForegroundColorSpan colorSpan=new ForegroundColorSpan(context.getResources().getColor(R.color.commenu_one));  
					// The span runs from 0 to gname length + 1, which covers "@" and the name but
					// not the colon. For gname "Li" and content "ok", the text "@Li:ok" is
					// coloured over indices 0 to 3.
					sb.setSpan(colorSpan, 0, w.getGname().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					childContent.setText(sb);
					// The listener stores both the row position and the child index i.
					childReplyButton.setOnClickListener(new ChildReplyImp(position,i));
					holer.parentLayout.addView(view);	
				}
			}
			// The top-level button passes -1 as the child index, a value no child button produces
			// because their indices start at 0.
			holer.reply_bto.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					((WorkDetailsActivity)context).OnReplyParent(position,-1);
				}});//发表一级评论
			imageLoader
					.displayImage(
							ImageUrlUtils.getNewUrl(context, reply.getPid()),
							holer.head_img);

		}
		return convertView;
	}
	static class ViewHoler {
		LinearLayout parentLayout;
		TextView reply_name;// 交流人
		TextView reply_content;// 交流内容
		TextView reply_time;// 交流时间
		ImageButton reply_bto;
		CircleImageView head_img;
	}
	
	public class ChildReplyImp implements OnClickListener{
		private int posion;
		private int child;
		public ChildReplyImp(int posion,int child){
			this.posion=posion;
			this.child=child;
		}
		@Override
		public void onClick(View v) {
			((WorkDetailsActivity)context).OnReplyParent(posion,child);
		}
		
	}
	
}
