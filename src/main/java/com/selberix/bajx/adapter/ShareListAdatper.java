/*
 * Binds a list of ShareEntity records to list rows and routes taps on those rows through one
 * shared onClick. getView fills each recycled row from the entity at its position. It shows or
 * hides the video, picture grid, attachment and audio parts depending on what the entity holds,
 * and it stores the entity and position as tags on the views that can be tapped. onClick reads
 * those tags back to open a profile, player or attachment, to pass reply and support taps to the
 * SocialShareListener, or to start a platform share. Download state is kept on the entity itself,
 * and notifyDataSetChanged redraws the rows after that state changes.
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
import com.selberix.bajx.activity.PlayRecordActivity;
import com.selberix.bajx.activity.PlayVideoActivity;
import com.selberix.bajx.activity.UserShareActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.ImageLoadingDialog;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.dbmanager.SupportPersistence;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.listener.SocialShareListener;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so each view given setOnClickListener(this) must carry the
 * entity under R.id.object, because onClick looks the entity up after switching on the view id.
 */
public class ShareListAdatper extends BaseAdapter implements View.OnClickListener {
	public static final String TAG = "ShareListAdatper";
	/**
	 * The caller's list is kept as given, and getCount and getView index straight into it, so the
	 * caller must call notifyDataSetChanged after changing it.
	 */
	private List<ShareEntity> shareEntities;
	/**
	 * May be null, in which case reply and support taps do nothing.
	 */
	private SocialShareListener listener;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	Context context;
	ZBApplication app;

	/**
	 * Avatars are loaded with the options and first-display listener passed here. The picture grid
	 * receives only the loader.
	 */
	public ShareListAdatper(ZBApplication app, Context context,
			List<ShareEntity> shareEntities, SocialShareListener listener, ImageLoader imageLoader, DisplayImageOptions options, ImageLoadingListener animateFirstListener) {

		this.app = app;
		this.context = context;
		this.shareEntities = shareEntities;
		this.listener = listener;
		this.imageLoader = imageLoader;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
	}

	@Override
	public int getCount() {
		return shareEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return shareEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row's child views are looked up only when it is first inflated, and the ViewHolder is
		// then kept as the row's tag for reuse. Every branch below sets both the shown and the
		// hidden state of a view, so that a recycled row does not keep the previous entry's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_share_list_item, parent, false);
			holder.head_img = (CircleImageView) convertView
					.findViewById(R.id.head_img);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.date_text = (TextView) convertView
					.findViewById(R.id.date_text);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			holder.pictureGridView = (MyGridView)convertView.findViewById(R.id.pictureGridView);
			holder.audioImageView=(ImageView)convertView.findViewById(R.id.audioImageView);
			holder.videoImageView=(ImageView)convertView.findViewById(R.id.videoImageView);
			holder.attachLayout=(RelativeLayout)convertView.findViewById(R.id.attachLayout);
			holder.attachNameText=(TextView)convertView.findViewById(R.id.attachNameText);
			holder.attachSizeText=(TextView)convertView.findViewById(R.id.attachSizeText);
			holder.downloadImageView=(ImageView)convertView.findViewById(R.id.downloadImageView);
			holder.replyCountTextView = (TextView) convertView
					.findViewById(R.id.replyCountTextView);
			holder.supportCountTextView = (TextView) convertView
					.findViewById(R.id.supportCountTextView);
			holder.reply_layout = (LinearLayout) convertView
					.findViewById(R.id.reply_layout);
			holder.support_layout = (LinearLayout) convertView
					.findViewById(R.id.support_layout);
			holder.share_layout = (LinearLayout) convertView
					.findViewById(R.id.share_layout);
			holder.support_icon=(ImageView)convertView.findViewById(R.id.support_icon);
			holder.shareType=(TextView)convertView.findViewById(R.id.share_type_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShareEntity entity = shareEntities.get(position);
		imageLoader.displayImage(
				ImageUrlUtils.getNewUrl(context, entity.getUid()),
				holder.head_img, options, animateFirstListener);
		holder.head_img.setOnClickListener(this);
		holder.head_img.setTag(R.id.object, entity);
		// The position is stored as a String and parsed back with Integer.valueOf in onClick.
		holder.head_img.setTag(R.id.position, position + "");
		// The name is followed by the second name in parentheses, so name A with sname B gives
		// A(B).
		holder.name_text.setText(entity.getName()+"("+entity.getSname()+ ")");
		holder.date_text.setText("分享于 " + entity.getDate());
		holder.content_text.setText(entity.getContent());
		// Counts are joined to an empty string to make text. Passing an int straight to setText
		// would make Android treat it as a resource id.
		holder.replyCountTextView.setText(entity.getReplyCount() + "");
		holder.supportCountTextView.setText(entity.getSupportCount() + "");
		// Type 0 gets one label, and every other value gets the other.
		if(entity.getType()==0){
			holder.shareType.setText("作业");
		}else{
			holder.shareType.setText("课件");
		}
		
		// The share counts as supported when SupportPersistence finds a record for the current
		// user id and this share id. In that case the pressed icon and the blue count colour are
		// used.
		if(SupportPersistence.judgeExist(context, app.getUser_2().getUserid(), entity.getId())!=null){
			holder.support_icon.setImageResource(R.drawable.button_like_press);
			holder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.color_round_blue));	
		}else{
			holder.support_icon.setImageResource(R.drawable.button_like_normal);
			holder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.color_support_red));
		}	
		
		// A non-empty video URL makes the icon a tap target for the videoImageView case in
		// onClick.
		if(entity.getVideoUrl().length()>0){
			holder.videoImageView.setVisibility(View.VISIBLE);
			holder.videoImageView.setTag(R.id.object, entity);
			holder.videoImageView.setTag(R.id.position, position + "");
			holder.videoImageView.setOnClickListener(this);
		}else{
			holder.videoImageView.setVisibility(View.GONE);
		}
		ZBLog.e(TAG, "图片数量:"+entity.getImgUrl().size());
		//附件
		if(entity.getImgUrl().size()>0){
			holder.pictureGridView.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, so a recycled row shows only this entry's
			// images.
			WorkImageGridvideAdapter adapter = new WorkImageGridvideAdapter(context, entity.getImgUrl(), imageLoader);
			holder.pictureGridView.setAdapter(adapter);
			holder.pictureGridView.setClickable(false);
			holder.pictureGridView.setPressed(false);
			holder.pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Inside this callback, position is the grid item's index, not the row's. The
					// pager gets the whole list and that index, so with three images a tap on the
					// second opens at index 1.
					Intent intent=new Intent(context, ImagePagerActivity.class);
					intent.putExtra("image_urls", (ArrayList<String>) entity.getImgUrl());
					intent.putExtra("image_index", position);
					context.startActivity(intent);
				}
			});
		}else{
			holder.pictureGridView.setVisibility(View.GONE);
		}
		
		//文件
		final List<Annex> annexs=entity.getAnnexs();	
		// Only the first attachment is shown and acted on here and in onClick.
		if(annexs.size()>0){
			final Annex annex=annexs.get(0);
			
			holder.attachLayout.setVisibility(View.VISIBLE);
			holder.attachSizeText.setText(annex.getSize());
			holder.attachNameText.setText(annex.getName());
			
			holder.downloadImageView.setTag(R.id.object, entity);
			holder.downloadImageView.setTag(R.id.position, position + "");
			holder.downloadImageView.setOnClickListener(this);
			
			// The download icon is set when the status is download, and the layout's icon otherwise,
			// so a recycled row does not keep it for an item that has not been downloaded.
			if(entity.getAnnexStatus()==NWork.ANNEX_STATUS.download){
				holder.downloadImageView.setImageResource(R.drawable.tabbar);
			}else{
				holder.downloadImageView.setImageResource(R.drawable.share_attach);
			}
		}else{
			holder.attachLayout.setVisibility(View.GONE);
		}
		
		final String audioUrl = entity.getAudioUrl();// 作业录音显示
		if (audioUrl.length() > 0) {
			holder.audioImageView.setVisibility(View.VISIBLE);
			// A new listener is made on each bind and captures this entry's URL, so a tap plays
			// the entry the row now shows.
			holder.audioImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PlayRecordActivity.class);
					intent.putExtra("voicePath", audioUrl);
					context.startActivity(intent);
				}

			});
		} else {
			holder.audioImageView.setVisibility(View.GONE);
		}
		
		
		// Reply, support and share layouts are tagged again on each bind, so a tap acts on the
		// entry currently in the recycled row.
		holder.reply_layout.setTag(R.id.object, entity);
		holder.reply_layout.setTag(R.id.position, position + "");
		holder.reply_layout.setOnClickListener(this);
		holder.support_layout.setTag(R.id.object, entity);
		holder.support_layout.setTag(R.id.position, position + "");
		holder.support_layout.setOnClickListener(this);
		holder.share_layout.setTag(R.id.object, entity);
		holder.share_layout.setTag(R.id.position, position + "");
		holder.share_layout.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img:
			ShareEntity entity = (ShareEntity) v.getTag(R.id.object);
			
			// The avatar is removed from the disc cache before the profile opens, so it is fetched
			// again next time. The disc cache gives the file's path even when nothing is cached, so
			// delete then does nothing.
			File cacheFile=imageLoader.getDiscCache().get(ImageUrlUtils.getNewUrl(context,  entity.getUid()));
			cacheFile.delete();
			
			//跳转到用户分享界面
			Intent intent=new Intent(context,UserShareActivity.class);
			intent.putExtra("user",entity.getUid());
			intent.putExtra("name", entity.getName());
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.fade_in_left,
					R.anim.hold);
			
			break;		
		case R.id.reply_layout:
			entity = (ShareEntity) v.getTag(R.id.object);
			if (listener != null) {
				listener.replyShare(entity);
			}
			break;
		case R.id.support_layout:
			entity = (ShareEntity) v.getTag(R.id.object);
			if (listener != null) {
				listener.suportShare(entity);
			}
			break;
		case R.id.share_layout:
			entity = (ShareEntity) v.getTag(R.id.object);
			// The entry's text becomes the share title. The third argument is a detail address
			// that ends in the share id, so id 42 gives an address ending in /42.
			String title=entity.getContent();
			String imgUrl="http://api.share.example/jxb/share/detail/"+entity.getId();
			
			ShareSDKUtils.showShare(context,title , imgUrl);
			break;
		case R.id.videoImageView:
			entity = (ShareEntity) v.getTag(R.id.object);
			Intent intent2 = new Intent(context, PlayVideoActivity.class);
			intent2.putExtra("videoUrl", entity.getVideoUrl());
			context.startActivity(intent2);
			break;
			
		case R.id.downloadImageView:
			entity = (ShareEntity) v.getTag(R.id.object);
			int position = Integer.valueOf((String) v.getTag(R.id.position));
			final String url=entity.getAnnexs().get(0).getUrl();
			// The file name is the URL's last path segment: .../files/report.pdf gives report.pdf.
			// A URL with no slash gives the whole URL, because lastIndexOf returns -1 and the
			// substring starts at 0.
			final String fileName=url.substring(url.lastIndexOf("/")+1, url.length());
			final Annex annex=entity.getAnnexs().get(0);
			
			// Kept as a final reference so the dialog and download callbacks can change the status
			// of this same entity.
			final ShareEntity tag=entity;
			
			// Each state leads to its own dialog. A download status offers to open the file,
			// downloading offers to cancel, and any other status, including fail and
			// canceldownload, offers to download.
			if(tag.getAnnexStatus()== NWork.ANNEX_STATUS.download){
				DialogManager.showDialog((Activity) context, fileName, new String[]{"打开","取消"} , new DialogItemOnClicked() {		
					@Override
					public void itemOnClicked(int index) {
						if(index==0){
							// The path joins Constant.File_Path and the file name, which are the
							// same folder and name the download step writes to.
							String path=Constant.File_Path+fileName;
							FileOpenUtils.openFileByIntent(context, path);			
						}
					}
				});
			}else if(tag.getAnnexStatus()== NWork.ANNEX_STATUS.downloading){
				DialogManager.showDialog((Activity) context, fileName, new String[]{"取消下载","取消"} , new DialogItemOnClicked() {		
					@Override
					public void itemOnClicked(int index) {
						// The status becomes canceldownload and the request is cancelled only
						// for index 0.
						if(index==0){
							tag.setAnnexStatus(NWork.ANNEX_STATUS.canceldownload);							
							notifyDataSetChanged();
							FileServerManager.cancelRequest(context);										
						}
					}
				});			
			}else{
				DialogManager.showDialog((Activity) context, fileName, new String[]{"下载","取消"} , new DialogItemOnClicked() {	
					@Override
					public void itemOnClicked(int index) {
						if(index==0){
							// The loading dialog is closed either in the response callback or in
							// the invalid-name branch.
							final ImageLoadingDialog dialog = new ImageLoadingDialog(context);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();				
							dialog.setTitle("正在下载..");
							// A null name, or one that contains the text null, is treated as a
							// deleted file. The status becomes fail and an alert shows, and no
							// request is made.
							if(fileName!=null&&!fileName.contains("null")){
								// The status is set before the request starts, so tapping again
								// during the download opens the cancel dialog.
								tag.setAnnexStatus(NWork.ANNEX_STATUS.downloading);							
								FileServerManager.downloadWorkFile(url,
										fileName, Constant.File_Path,
										new RequestResponseComplete() {
									@Override
									public void response(int status, Object response) {
										// Status 1 marks the item downloaded and saves that in
										// SharePersistence. Status 0 marks it failed. Any other
										// status leaves it downloading, but the dialog still
										// closes.
										if (status == 1) {
											tag.setAnnexStatus(NWork.ANNEX_STATUS.download);											
											SharePersistence.updateOnlyShare(context, app.getUser_2().getUserid(),tag.getId(), String.valueOf(NWork.ANNEX_STATUS.download));							
										}else if(status == 0){
											tag.setAnnexStatus(NWork.ANNEX_STATUS.fail);							
										}
										dialog.dismiss();
										// The rows are redrawn so the download icon follows the
										// new status.
										notifyDataSetChanged();		
									}
								});
							}else{
								tag.setAnnexStatus(NWork.ANNEX_STATUS.fail);							
								AppMsgUtils.showAlert((Activity) context, "文件已被删除，无法下载");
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

	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		CircleImageView head_img;
		TextView name_text;
		TextView date_text;
		TextView content_text;
		MyGridView pictureGridView;
		ImageView audioImageView;
		ImageView videoImageView;
		RelativeLayout attachLayout;
		TextView attachNameText;
		TextView attachSizeText;
		ImageView downloadImageView;
		
		TextView replyCountTextView;
		TextView supportCountTextView;
		LinearLayout reply_layout;
		LinearLayout support_layout;
		LinearLayout share_layout;
		ImageView support_icon;
		TextView shareType;
		
	}

}
