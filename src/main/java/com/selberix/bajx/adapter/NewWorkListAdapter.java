/*
 * Binds a mixed list to rows of a work feed, where String entries become date-header rows and
 * NWork entries become work cards with avatar, text, counts, media and at most one attachment.
 * getView reuses one holder per inflated row and switches between the header and the card
 * sections. It tags each clickable view with its NWork and position so that the shared onClick can
 * recover them. onClick passes avatar, reply and support taps to the hosting NWorkActivity, and it
 * also starts sharing and the video player. For the attachment it runs a three-way dialog: open,
 * cancel the download, or download. Download callbacks update the work's status in memory, persist
 * it on success and then call notifyDataSetChanged so the icon is redrawn.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.ImagePagerActivity;
import com.selberix.bajx.activity.NWorkActivity;
import com.selberix.bajx.activity.PlayRecordActivity;
import com.selberix.bajx.activity.PlayVideoActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.ImageLoadingDialog;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.dbmanager.NWorkPersistence;
import com.selberix.bajx.dbmanager.SupportPersistence;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.ShareSDKUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileOpenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewWorkListAdapter extends BaseAdapter implements View.OnClickListener{

	Context context;
	String userid;
	/**
	 * Each entry is either a String date key, which gives a header row, or an NWork, which gives a
	 * card; getView casts anything that is not a String to NWork.
	 */
	private ArrayList<Object> workDataList;
	private static final String TAG = NewWorkListAdapter.class.getName();
	protected DisplayImageOptions options; 
	private ImageLoader imageLoader;
	protected ImageLoadingListener animateFirstListener;
	/**
	 * When true, every avatar shows the default drawable instead of being loaded from a URL.
	 */
	private boolean isTeacher;
	
	/**
	 * Stores references only, so later changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	public NewWorkListAdapter(Context mContext, String userId,
			ArrayList<Object> workDataList, 
			ImageLoader recordImageLoader, 
			boolean mIsTeacher, 
			DisplayImageOptions myOptions, 
			ImageLoadingListener myAnimateFirstListener){
		context = mContext;
		userid = userId;
		this.workDataList = workDataList;
		imageLoader = recordImageLoader;
		isTeacher = mIsTeacher;
		options = myOptions;
		animateFirstListener = myAnimateFirstListener;
	}
	
	@Override
	public int getCount() {
		return workDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return workDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever entries are inserted or removed.
		return position;
	}
	
	/**
	 * Caches the lookups for one inflated row; it is stored in the row's tag so recycled rows skip
	 * findViewById.
	 */
	class WorkConentViewHolder{
		RelativeLayout dayLayout;
		TextView dayTextView;
		LinearLayout contentLayout;
		private ImageView date_bg_img;
		private LinearLayout support_layout;
		private LinearLayout reply_layout;
		private LinearLayout share_layout;
		private LinearLayout bottomLayout;
		private ImageView support_icon;
		private TextView supportCountTextView;
		private TextView replyCountTextView;
		private TextView timeTextView;
		private TextView nameTextView;
		private TextView subjectTextView;
		private TextView contentTextView;
		private TextView attachSizeText;
		private TextView attachNameText;
		private ImageView downloadImageView;
		private RelativeLayout attachLayout;
		private ImageView audioImageView;
		private ImageView videoImageView;
		private MyGridView pictureGridView;
		private CircleImageView headerImageView;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final WorkConentViewHolder holder;
		// Views are looked up only on first inflation; recycled rows get the same holder back from
		// getTag.
		if (convertView == null) {
			holder = new WorkConentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_worklist_item, parent,false);
			holder.dayLayout = (RelativeLayout) convertView.findViewById(R.id.item_day_Layout);
			holder.dayTextView = (TextView)convertView.findViewById(R.id.item_day);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_Layout);
			holder.headerImageView = (CircleImageView) convertView.findViewById(R.id.item_proUrl);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.item_teachername);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.item_time);
			holder.subjectTextView = (TextView) convertView.findViewById(R.id.item_subject);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.item_content);
			holder.pictureGridView = (MyGridView) convertView.findViewById(R.id.work_image_grid);
			holder.audioImageView = (ImageView)convertView.findViewById(R.id.item_voice);
			holder.videoImageView = (ImageView)convertView.findViewById(R.id.item_play_video);
			holder.attachLayout = (RelativeLayout) convertView.findViewById(R.id.file_attch_layout);
			holder.attachNameText = (TextView)convertView.findViewById(R.id.file_attch_file_name);
			holder.attachSizeText = (TextView)convertView.findViewById(R.id.file_attch_file_size);
			holder.downloadImageView = (ImageView)convertView.findViewById(R.id.file_attch_download);
			holder.replyCountTextView = (TextView) convertView.findViewById(R.id.reply_number_txt);
			holder.supportCountTextView = (TextView) convertView.findViewById(R.id.support_number_txt);
			holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.work_reply_layout);
			holder.support_layout = (LinearLayout) convertView.findViewById(R.id.work_support_layout);
			holder.share_layout = (LinearLayout) convertView.findViewById(R.id.work_share_layout);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ly);
			holder.support_icon = (ImageView) convertView.findViewById(R.id.support_icon);
			holder.date_bg_img = (ImageView) convertView.findViewById(R.id.date_bg_img);
			convertView.setTag(holder);
	} else {
			holder = (WorkConentViewHolder) convertView.getTag();
	}
	
	String dateString;
	// The runtime type of the entry decides whether this row is a date header or a work card.
	Object obj = workDataList.get(pos);
	if (obj instanceof String) {
		dateString = (String)obj;
		// The match works only when list keys use the same format that DateUtils.dateToString
		// produces for today.
		String todayString = DateUtils.dateToString(new Date());
		if (dateString.equals(todayString)) {
			dateString = "今天 "+dateString;
			holder.date_bg_img.setBackgroundResource(R.drawable.work_day_bg);
		}else{
			// Days other than today get their weekday name from DateUtils placed in front of the
			// date.
			dateString = DateUtils.getWeekByDate( context, dateString) +" "+dateString;
			holder.date_bg_img.setBackgroundResource(R.drawable.work_other_day_bg);
		}
		// Both branches set all three sections because a recycled row may last have shown the
		// other kind.
		holder.dayLayout.setVisibility(View.VISIBLE);
		holder.contentLayout.setVisibility(View.GONE);
		holder.bottomLayout.setVisibility(View.GONE);
		holder.dayTextView.setText(dateString);
	}else{
		holder.dayLayout.setVisibility(View.GONE);
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.bottomLayout.setVisibility(View.VISIBLE);
		final NWork work = (NWork)obj;
		
		//显示当前作业的头像
		if (isTeacher) {
			holder.headerImageView.setImageResource(R.drawable.default_photo_icon);
		}else{
			ZBLog.e(TAG, "ImageUrlUtils.getNewUrl(context, work.getTid())="+
					ImageUrlUtils.getNewUrl(context,work.getTid()));
			imageLoader.displayImage(ImageUrlUtils.getNewUrl(context,
					work.getTid()), holder.headerImageView,
					options,
					animateFirstListener);
		}
		// The avatar, video, download, reply, support and share views are all tagged the same way:
		// tag_first holds the NWork that onClick reads, and tag_second holds the position as a
		// string.
		holder.headerImageView.setOnClickListener(this);
		holder.headerImageView.setTag(R.id.tag_first, work);
		holder.headerImageView.setTag(R.id.tag_second, ""+pos);
		
		//显示作业内容
		holder.contentTextView.setText(work.getContent());
		
		// Cuts off the first 10 characters and the last 3. For example, "2020-01-02 08:30:45"
		// becomes " 08:30", leaving the hour and minute.
		holder.timeTextView.setText(work.getDate().substring(10, work.getDate().length()-3));
		
		holder.nameTextView.setText(work.getTname());
		
		holder.subjectTextView.setText(work.getSubject());
		
		holder.replyCountTextView.setText(work.getReplyCount()+"");
		
		// A negative support count is shown as 0; for example, -1 gives "0".
		int suppnum = 0;
		
		if (work.getSupportCount()>=0) {
			suppnum = work.getSupportCount();
		}
		holder.supportCountTextView.setText(suppnum+"");
		
		// The heart colour comes from the local support record for this user and work ID, which is
		// the same check onClick uses to choose between support and cancel.
		if(SupportPersistence.judgeExist(context, userid, work.getId())!=null){
			holder.support_icon.setImageResource(R.drawable.heart_red_sel);
			holder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			holder.support_icon.setImageResource(R.drawable.heart_grey_nor);
			holder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.work_comment_reply_bg));
		}
		
		
		// An empty video URL hides the play icon, and the URL must not be null.
		if( work.getVideoUrl().length()>0){
			holder.videoImageView.setVisibility(View.VISIBLE);
			holder.videoImageView.setTag(R.id.tag_first, work);
			holder.videoImageView.setTag(R.id.tag_second, ""+pos);
			holder.videoImageView.setOnClickListener(this);
		}else{
			holder.videoImageView.setVisibility(View.GONE);
		}
		if(work.getImgUrl().size()>0){
			holder.pictureGridView.setVisibility(View.VISIBLE);
			// A new grid adapter is made on each bind. The item listener captures this row's final
			// work, so a tap opens that work's images starting at the tapped index.
			WorkImageGridvideAdapter adapter= new WorkImageGridvideAdapter(context, work.getImgUrl(), imageLoader);
			holder.pictureGridView.setAdapter(adapter);
			holder.pictureGridView.setClickable(false);
			holder.pictureGridView.setPressed(false);
			holder.pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent =new Intent( context,ImagePagerActivity.class);
					// This cast needs getImgUrl to return an ArrayList at runtime.
					intent.putExtra("image_urls", (ArrayList<String>)work.getImgUrl());
	    			intent.putExtra("image_index", position);
	    			context.startActivity(intent);
				}
			});
		}else{
			holder.pictureGridView.setVisibility(View.GONE);
		}
		List<Annex> annexs = work.getAnnexs();
		// Only the first annex is shown and acted on, both here and in the download branch of
		// onClick.
		if (annexs.size()>0) {
			final Annex annex = annexs.get(0);
			holder.attachLayout.setVisibility(View.VISIBLE);
			holder.attachSizeText.setText(annex.getSize());
			holder.attachNameText.setText(annex.getName());
			holder.downloadImageView.setTag(R.id.tag_first, work);
			holder.downloadImageView.setTag(R.id.tag_second, ""+pos);
			holder.downloadImageView.setOnClickListener(this);
			// The icon shows the completed state when downloaded, and the layout's original icon
			// otherwise.
			if (work.getAnnexStatus() == NWork.ANNEX_STATUS.download) {
				holder.downloadImageView.setImageResource(R.drawable.download_complete_icon);
			} else {
				holder.downloadImageView.setImageResource(R.drawable.share_attach);
			}
		}else{
			holder.attachLayout.setVisibility(View.GONE);
		}
		final String audioUrl =  work.getAudioUrl();
		// A new listener is set on each bind and captures this row's audio URL, so a recycled row
		// never plays the previous item's recording.
		if (audioUrl.length()>0) {
			holder.audioImageView.setVisibility(View.VISIBLE);
			holder.audioImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PlayRecordActivity.class);
					intent.putExtra("voicePath",audioUrl);
					context.startActivity(intent);
				}
			});
		}else{
			holder.audioImageView.setVisibility(View.GONE);
		}
		holder.reply_layout.setTag(R.id.tag_first, work);
		holder.reply_layout.setTag(R.id.tag_second, ""+pos);
		holder.reply_layout.setOnClickListener(this);
		
		holder.support_layout.setTag(R.id.tag_first, work);
		holder.support_layout.setTag(R.id.tag_second, ""+pos);
		holder.support_layout.setOnClickListener(this);
		
		holder.share_layout.setTag(R.id.tag_first, work);
		holder.share_layout.setTag(R.id.tag_second, ""+pos);
		holder.share_layout.setOnClickListener(this);
	}
		return convertView;
	}
	
	/**
	 * Dispatches on the ID of the tapped view. The avatar, reply and support cases need the
	 * context to be an NWorkActivity, and the attachment dialogs need it to be an Activity, or the
	 * casts fail.
	 */
	@Override
	public void onClick(View v) {
		final NWork work ;
		switch (v.getId()) {
		case R.id.item_proUrl:
			work = (NWork) v.getTag(R.id.tag_first);
			((NWorkActivity)context).headImagerClick(work);
			break;
		case R.id.work_reply_layout:
			work = (NWork) v.getTag(R.id.tag_first);
			((NWorkActivity)context).replyLayoutClick(work);
			break;
		case R.id.work_support_layout:
			
			work = (NWork) v.getTag(R.id.tag_first);
			if(SupportPersistence.judgeExist(context, userid, work.getId())!=null){//已支持过，则取消支持
				((NWorkActivity)context).cancelSupport(work);
			}else{
				((NWorkActivity)context).support(work);
			}
			
			break;
		case R.id.work_share_layout:
			work = (NWork) v.getTag(R.id.tag_first);
			String text = work.getContent();
			// The share link is built from the work ID, and the work's content is used as the
			// share text.
			String workShareUrl = "http://share.example/jxb/work/item/" + work.getId();
			ZBLog.d(TAG, "workShareUrl = " + workShareUrl);
			ShareSDKUtils.showShare(context, text, workShareUrl);
			break;
		case R.id.item_play_video:
			work = (NWork) v.getTag(R.id.tag_first);
			Intent intent = new Intent(context,
					PlayVideoActivity.class);
			intent.putExtra("videoUrl",work.getVideoUrl());
			context.startActivity(intent);
			break;
		case R.id.file_attch_download:			
			final NWork tag = (NWork)v.getTag(R.id.tag_first);
			final Annex annex = tag.getAnnexs().get(0);
			String annexApiURL = annex.getUrl();
			// The saved file name is everything after the last '/'. For example, ".../files/a.pdf"
			// gives "a.pdf"; with no '/', the index -1 plus 1 gives 0 and the whole URL is used.
			final String anmexAPIname = annexApiURL.substring(annexApiURL.lastIndexOf("/")+1,annexApiURL.length());
			// A downloaded status offers to open the file, a downloading status offers to cancel,
			// and every other status, including fail and canceldownload, offers a download.
			if (tag.getAnnexStatus() == NWork.ANNEX_STATUS.download) {
				final String fileSaveName = anmexAPIname;
				String[] itemArray = new String[]{"打开","取消"};
				DialogManager.showDialog((Activity)context, fileSaveName, itemArray, new DialogItemOnClicked() {
					
					@Override
					public void itemOnClicked(int where) {
						if(where ==0){
							// Opens the file from the same folder, Constant.File_Path, that
							// downloadWorkFile saves into.
							FileOpenUtils.openFileByIntent(context, Constant.File_Path+fileSaveName);
						}
					}
				});
			}else if(tag.getAnnexStatus() == NWork.ANNEX_STATUS.downloading){
				final String fileSaveName = anmexAPIname;
				String[] itemArray = new String[]{"取消下载","取消"};
				DialogManager.showDialog((Activity)context, fileSaveName, itemArray, new DialogItemOnClicked() {
					
					@Override
					public void itemOnClicked(int where) {
						// Only choice 0 sets canceldownload and cancels the request.
						if(where == 0){
							// The status changes before the refresh, so the icon is redrawn as not
							// downloaded; the request is cancelled afterwards.
							tag.setAnnexStatus(NWork.ANNEX_STATUS.canceldownload);
							notifyDataSetChanged();
							FileServerManager.cancelRequest(context);
						}
					}
				});
			}else{
				final String fileSaveName = anmexAPIname;
				final String annexURL = annexApiURL;
				String[] itemArray = new String[]{"下载","取消"};
				DialogManager.showDialog((Activity)context, fileSaveName, itemArray, new DialogItemOnClicked() {
					
					@Override
					public void itemOnClicked(int where) {
						if(where ==0){
							// The progress dialog is shown before the request starts and is
							// dismissed either in the callback or in the else branch.
							final ImageLoadingDialog dialog = new ImageLoadingDialog(context);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							dialog.setTitle("正在下载..");
							// A file name that is null or contains the text "null" is treated as a
							// deleted file, and the download is never requested.
							if (fileSaveName!=null && fileSaveName.contains("null")==false) {
								// Setting downloading before the request means a second tap on the
								// icon opens the cancel dialog instead of starting another
								// download.
								tag.setAnnexStatus(NWork.ANNEX_STATUS.downloading);
								FileServerManager.downloadWorkFile(annexURL,fileSaveName, Constant.File_Path, 
										new RequestResponseComplete() {
											
											@Override
											public void response(int result, Object obj) {
												// Result 1 marks the work downloaded and also saves
												// that status through NWorkPersistence so it
												// survives a reload. Result 0 marks it failed. Any
												// other result leaves it as downloading, but the
												// dialog is still dismissed and the list refreshed.
												if (result ==1) {
													tag.setAnnexStatus(NWork.ANNEX_STATUS.download);
													NWorkPersistence.updateOnlyNWork(context, userid, tag.getId(), String.valueOf(NWork.ANNEX_STATUS.download));
												}else if(result ==0){
													tag.setAnnexStatus(NWork.ANNEX_STATUS.fail);
												}
												dialog.dismiss();
												notifyDataSetChanged();
											}
										});
							}else{
								tag.setAnnexStatus(NWork.ANNEX_STATUS.fail);
								AppMsgUtils.showAlert((Activity)context, "文件已被删除，无法下载");
								dialog.dismiss();
							}
						}
					}
				});
			}
		
			break;
		default:
			break;
		}
	}
}
