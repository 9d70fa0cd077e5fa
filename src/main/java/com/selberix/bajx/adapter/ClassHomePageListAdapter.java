/*
 * Binds a list of ClassSpace posts to rows showing the author avatar, name, date, text, reply and
 * support counts, and an optional image grid. getView inflates a row or reuses one through
 * ViewHoler, then fills it from the item at that position. It also stores the post as a tag on the
 * comment and like icons. The adapter is itself their click listener, so onClick reads the tag
 * back and passes the post to ClassHomeListener. Tapping a grid image opens ImagePagerActivity at
 * that image.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.ImagePagerActivity;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.dbmanager.SupportPersistence;
import com.selberix.bajx.entity.ClassSpace;
import com.selberix.bajx.listener.ClassHomeListener;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassHomePageListAdapter extends BaseAdapter implements android.view.View.OnClickListener{
	
	Context context;
	private ImageLoader imageLoader;
	private ClassHomeListener listener;
	/**
	 * Used only to ask SupportPersistence whether this user already has a record for a post.
	 */
	private String userid;
	
	/**
	 * Stored as given. getCount, getItem and getView index straight into it, so a row position is
	 * an index into this list.
	 */
	private List<ClassSpace> classSpaces;
	
	public ClassHomePageListAdapter(Context context, String userid, List<ClassSpace> classSpaces, ImageLoader imageLoader, ClassHomeListener listener){
		this.context = context;
		this.userid = userid;
		this.classSpaces = classSpaces;
		this.imageLoader = imageLoader;
		this.listener = listener;
	}
	
	
	@Override
	public int getCount() {
		return classSpaces.size();
	}

	@Override
	public Object getItem(int position) {
		return classSpaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id does not stay tied to a post when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHoler viewHoler;
		// A null convertView means a fresh row is inflated and its views are cached in the holder;
		// otherwise the recycled row's holder is read back from its tag.
		if(convertView == null){
			viewHoler = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(R.layout.classspacelistitem_layout, parent, false);
			viewHoler.head_img = (CircleImageView) convertView.findViewById(R.id.head_img);
			viewHoler.name_text = (TextView) convertView.findViewById(R.id.name_text);
			viewHoler.time_text = (TextView) convertView.findViewById(R.id.time_text);
			viewHoler.content_text = (TextView) convertView.findViewById(R.id.content_text);
			viewHoler.reply_text = (TextView) convertView.findViewById(R.id.reply_text);
			viewHoler.support_text = (TextView) convertView.findViewById(R.id.support_text);
			viewHoler.img_gridview = (MyGridView) convertView.findViewById(R.id.img_gridview);
			
			viewHoler.commentImage = (ImageView) convertView.findViewById(R.id.comment_image);
			viewHoler.likeImage = (ImageView) convertView.findViewById(R.id.like_image);
			
			convertView.setTag(viewHoler);
		}else{
			viewHoler = (ViewHoler) convertView.getTag();
		}
		final ClassSpace classSpace = classSpaces.get(position);
		viewHoler.name_text.setText(classSpace.getUname());
		// The avatar URL is built from the post author's uid alone, through getNewUrl.
		String url = ImageUrlUtils.getNewUrl(context, classSpace.getUid());
		imageLoader.displayImage(url, viewHoler.head_img);
		viewHoler.time_text.setText(classSpace.getDate());
		viewHoler.content_text.setText(classSpace.getContent());
		// Appending "" makes a String, so setText never treats a numeric count as a string
		// resource id.
		viewHoler.reply_text.setText(classSpace.getReply() + "");
		viewHoler.support_text.setText(classSpace.getSupport() + "");
		
		final List<String> imgUrl = classSpace.getImgUrl();
		// getImgUrl() must return a non-null list. An empty list hides the grid.
		if(imgUrl.size() > 0){
			viewHoler.img_gridview.setVisibility(View.VISIBLE);
			// A new grid adapter is built on each bind, because a recycled row may still hold
			// another post's images.
			WorkImageGridvideAdapter workImageGridvideAdapter = new WorkImageGridvideAdapter(context, imgUrl, imageLoader);
			viewHoler.img_gridview.setAdapter(workImageGridvideAdapter);
			viewHoler.img_gridview.setClickable(false);
			viewHoler.img_gridview.setPressed(false);
			// The listener captures this bind's imgUrl. Its position parameter is the tapped image
			// index and shadows the row position.
			viewHoler.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = new Intent(context, ImagePagerActivity.class);
					// The cast needs getImgUrl() to return an ArrayList; any other List type
					// throws ClassCastException here.
					intent.putExtra("image_urls", (ArrayList<String>)imgUrl);
					intent.putExtra("image_index", position);

					context.startActivity(intent);
				}
			});
			
		}else{
			// Hiding is required on reuse, because a recycled row may still show the grid of a
			// post that had images.
			viewHoler.img_gridview.setVisibility(View.GONE);
		}
		
		// tag keys are the app's own resource ids
		viewHoler.commentImage.setTag(2131099821, classSpace);
		viewHoler.commentImage.setTag(2131099907, position + "");
		// Both icons share this adapter as their listener. onClick tells them apart by view id and
		// reads the post from the first tag key.
		viewHoler.commentImage.setOnClickListener(this);
		
		// When SupportPersistence finds a record for this user and post, the like icon is
		// disabled. The else branch must re-enable it, because the row may have been recycled from
		// an already supported post.
		if(SupportPersistence.judgeExist(context, userid, classSpace.getId()) != null){
			viewHoler.likeImage.setEnabled(false);
			
		}else{
			viewHoler.likeImage.setEnabled(true);
		}
		viewHoler.likeImage.setTag(2131099821, classSpace);
		viewHoler.likeImage.setTag(2131099907, position + "");
		viewHoler.likeImage.setOnClickListener(this);
		
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		// Only the two icon ids are handled and any other view is ignored. With a null listener
		// the click is dropped.
		switch (v.getId()) {
		case R.id.comment_image:
			
			ClassSpace classSpace = (ClassSpace) v.getTag(2131099821);
			if(listener != null){
				listener.replyClassSpace(classSpace);
			}
			
			break;
		case R.id.like_image:
			classSpace = (ClassSpace) v.getTag(2131099821);
			if(listener != null){
				listener.suportClassSpace(classSpace);
			}
			
			break;
		}
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHoler{
		
		CircleImageView head_img;
		TextView name_text;
		TextView time_text;
		TextView content_text;
		TextView reply_text;
		TextView support_text;
		MyGridView img_gridview;
		
		ImageView commentImage;
		ImageView likeImage;
	}

}
