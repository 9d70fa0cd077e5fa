/*
 * Renders a chat conversation as list rows, one row per message in the caller's message list, and
 * handles taps and long presses on each message bubble. getView inflates a received or sent row
 * layout and fills it by the message's integer "type" attribute: text with emoji spans, image
 * preview, voice length bar, or file name, size and status. It reads the JSON string attribute
 * "additional" for the payload fields. getView stores the message and its position on the bubble,
 * and the click handlers read them back. A tap opens or downloads a file, plays or stops a voice
 * clip, or opens an image viewer. A long press offers deletion, which removes the message from
 * both the SDK store and the shared list.
 */
package com.selberix.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.FileUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.MD5;
import com.selberix.chat.activity.ImageShower;
import com.selberix.chat.easemob.Constant.ChatMsgType;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.ui.utils.AudioMessageLenght;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.Base64Utils;
import com.selberix.chat.utils.FaceConversionUtil;
import com.selberix.chat.utils.FileExploer;
import com.selberix.chat.utils.FileOpenUtils;
import com.selberix.chat.utils.ImageUtils;
import com.selberix.chat.utils.MediaManager;
import com.selberix.chat.utils.MediaManager.AudioPlayDone;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatWindowAdapter extends BaseAdapter implements OnClickListener,OnLongClickListener
{
	/**
	 * The context must be an Activity: the constructor and several handlers cast it to get the
	 * application, the window manager and transitions.
	 */
	Context context;
	List<EMMessage> listMessages;
	private ZBApplication app;
	private ImageLoader imageLoader;
	/**
	 * Position of the last tapped bubble; -1 until the first tap. A second tap on the same
	 * position is what lets a playing voice clip be stopped.
	 */
	private int currentItem = -1;
	String chatUserId;
	/**
	 * The popup from the latest long press; the delete listener dismisses whatever popup this
	 * field holds when it runs.
	 */
	PopupWindow pop;
	
	/**
	 * The list is kept by reference, not copied, so deletions made by the long-press menu are seen
	 * by the caller's list too.
	 */
	public ChatWindowAdapter(Context context,List<EMMessage> listMessages,ImageLoader imageLoader,String chatUserId)
	{
		this.context = context;
		this.chatUserId = chatUserId;
		this.listMessages = listMessages;
		app = (ZBApplication)((Activity)context).getApplication();
		this.imageLoader = imageLoader;
	}
	
	@Override
	public int getCount()
	{
		return listMessages.size();
	}
	
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}
	
	/**
	 * Rows are never selectable as list items; all interaction goes through the listeners set on
	 * each bubble.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return false ;
	}

	@Override
	public Object getItem(int position)
	{
		return listMessages.get(position);
	}

	/**
	 * Ids are plain positions, so after a deletion the following rows take on new ids.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Each call inflates a new row and ignores convertView, so the holder is built from scratch
	 * every time. Received rows have a member name view but no send spinner, and sent rows have
	 * the reverse. Later code checks for null or checks the direction before it touches either
	 * view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		EMMessage msg = listMessages.get(position);
		ViewHoler viewHolder = null;
		//如果是对方发来的消息
		if(msg.direct == Direct.RECEIVE)
		{
			viewHolder = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_receive_message, parent,false);
			viewHolder.headerImageView = (CircleImageView) convertView.findViewById(R.id.ItemHeaderImageView);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.ItemMsgTextView);
			viewHolder.msgTimeText = (TextView) convertView.findViewById(R.id.ItemMsgTimeTextView);
			viewHolder.fileLayout = (RelativeLayout)convertView.findViewById(R.id.fileLayout);
			viewHolder.fileAttLayout = (LinearLayout)convertView.findViewById(R.id.ItemFileAttLayout);
			viewHolder.previewImageView = (ImageView)convertView.findViewById(R.id.ItemPreviewImageView);
			viewHolder.memberNameText = (TextView)convertView.findViewById(R.id.ItemMemberNameTextView);
			viewHolder.fileNameText = (TextView)convertView.findViewById(R.id.ItemFileNameTextView);
			viewHolder.bubbleLayout = (FrameLayout)convertView.findViewById(R.id.bubbleLayout);
			viewHolder.msgLayout = (FrameLayout)convertView.findViewById(R.id.ItemMsgLayout);
			viewHolder.preLayout = (RelativeLayout) convertView.findViewById(R.id.ItemPreLayout);
			viewHolder.attTextView = (TextView) convertView.findViewById(R.id.ItemAttTextView);
			viewHolder.msgImageView = (ImageView) convertView.findViewById(R.id.ItemMsgImageView);
			viewHolder.filesizeText = (TextView) convertView.findViewById(R.id.ItemFileSizeTextView);
			viewHolder.filestatusText = (TextView) convertView.findViewById(R.id.ItemFileStatusTextView);
			viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.ItemFileDownloadProgressBar);
			viewHolder.sendStatusView = null;
			convertView.setTag(viewHolder);
		}
		//发出去的消息
		else {
			viewHolder = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_send_message, parent,false);
			viewHolder.headerImageView = (CircleImageView) convertView.findViewById(R.id.ItemHeaderImageView);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.ItemMsgTextView);
			viewHolder.msgTimeText = (TextView) convertView.findViewById(R.id.ItemMsgTimeTextView);
			viewHolder.fileLayout = (RelativeLayout)convertView.findViewById(R.id.fileLayout);
			viewHolder.fileAttLayout = (LinearLayout)convertView.findViewById(R.id.ItemFileAttLayout);
			viewHolder.previewImageView = (ImageView)convertView.findViewById(R.id.ItemPreviewImageView);
			viewHolder.fileNameText = (TextView)convertView.findViewById(R.id.ItemFileNameTextView);
			viewHolder.bubbleLayout = (FrameLayout)convertView.findViewById(R.id.bubbleLayout);
			viewHolder.msgLayout = (FrameLayout)convertView.findViewById(R.id.ItemMsgLayout);
			viewHolder.preLayout = (RelativeLayout) convertView.findViewById(R.id.ItemPreLayout);
			viewHolder.attTextView = (TextView) convertView.findViewById(R.id.ItemAttTextView);
			viewHolder.msgImageView = (ImageView) convertView.findViewById(R.id.ItemMsgImageView);
			viewHolder.filesizeText = (TextView) convertView.findViewById(R.id.ItemFileSizeTextView);
			viewHolder.filestatusText = (TextView) convertView.findViewById(R.id.ItemFileStatusTextView);
			viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.ItemFileDownloadProgressBar);
			viewHolder.sendStatusView = (ProgressBar) convertView.findViewById(R.id.ItemSendMsgProgressBar);
			viewHolder.memberNameText = null;
			convertView.setTag(viewHolder);
		}
		
		// onClick reads the message back under R.id.ItemMsg. Both click handlers read the
		// position, stored here as a string, and parse it with Integer.valueOf.
		viewHolder.bubbleLayout.setTag(R.id.ItemMsg,msg);
		viewHolder.bubbleLayout.setTag(R.id.position, ""+position);
		// A missing "type" attribute defaults to 0. If "additional" is empty or not JSON, addJson
		// stays null, and every branch below that reads it either checks for null or catches the
		// exception.
		int msgType = msg.getIntAttribute("type", 0);
		String additionalStr = msg.getStringAttribute("additional","");
		JSONObject addJson = null;
		try {
			addJson = new JSONObject(additionalStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChatMsgType msgFrom = ChatMsgType.CHAT_MSG_TYPE_TEXT ;
		// Any type other than text switches the row to the file layout first; the audio branch
		// then switches back to the message layout to show its length bar.
		ChatMsgType type = ChatMsgType.valueOf(msgType);
		//不是文本消息
		if(type != msgFrom)
		{ 
			viewHolder.msgLayout.setVisibility(View.GONE);
			viewHolder.fileLayout.setVisibility(View.VISIBLE);

			//图片
			if(type == ChatMsgType.CHAT_MSG_TYPE_IMAGE)
			{
				// 得到屏幕分辨率大小
				DisplayMetrics dm = new DisplayMetrics();  
		        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		        int screenHeight = dm.heightPixels;   //显示屏高度
		        int screenWidth = dm.widthPixels;		//显示屏宽度
		        
		        //隐藏文件布局 不显示任何文件相关内容 
		        viewHolder.fileAttLayout.setVisibility(View.GONE);
		        
		        // The preview cache file is named by the message timestamp in milliseconds, so a
		        // message sent at 1500000000000 is cached as Constant.Cache_Path plus
		        // "1500000000000".
		        String imagename = msg.getMsgTime()+"";
		        String imagePath = Constant.Cache_Path+imagename;
		        
		        //文件是否存在与缓存目录中
		        boolean isExists = FileExploer.isFileExist(Constant.Cache_Path, imagename);
		        //文件存在
		        if(isExists)
		        {
		        	// Screens up to 800 pixels high load the file by URI; taller ones decode it
		        	// into a Bitmap. Any exception here is swallowed and leaves the preview as
		        	// inflated.
		        	try {
		        		//显示屏像素小于等于800
		        		if(screenHeight <= 800)
		        		{
		        			//URI显示图片
		        			viewHolder.previewImageView.setImageURI(Uri.parse("file://"+imagePath));
		        		}
		        		else
		        		{
		        			//根据文件流设置图片内容
		        			BitmapFactory.Options opts = new BitmapFactory.Options();                                               
		        	        // decodeFile fills opts.outWidth and opts.outHeight with the decoded
		        	        // size, so the scaled copy keeps the original dimensions.
		        	        Bitmap bitmap = null;
		        	        //加载位图到内存中
		        	        bitmap = BitmapFactory.decodeFile(imagePath, opts);
		        	        //对已经存在的图片进行缩放
		        	        bitmap = Bitmap.createScaledBitmap(bitmap, opts.outWidth,opts.outHeight,  true);
		        	        viewHolder.previewImageView.setImageBitmap(bitmap);
		        		}
					} catch (Exception e) {}
		        }
		        //文件不在缓存目录中
		        else {
		        	try{
		        		if(addJson!=null)
			        	{
		        			//得到base64字符串
							String base64str = addJson.getString("data");
							//将数据转换为文件 返回路径
							String f = ImageUtils.base64ToBitmap(base64str,imagename);
							if(f!=null)
							{
								//和上面保存中的代码一样
								if(screenHeight<=800)
								{
					        		viewHolder.previewImageView.setImageURI(Uri.parse("file://"+f));
					        	}
								else 
								{
									BitmapFactory.Options opts = new BitmapFactory.Options();                                               
						            Bitmap bitmap = null;
						            bitmap = BitmapFactory.decodeFile(f, opts);
						            bitmap = Bitmap.createScaledBitmap(bitmap, opts.outWidth, opts.outHeight, true);
						            viewHolder.previewImageView.setImageBitmap(bitmap);
								}
							}
							else {
								viewHolder.previewImageView.setImageResource(R.drawable.ic_msg_abnormal_picture);
							}
			        	}
					} catch (Exception e) {}
				}
			}
			//语音
			else if(type == ChatMsgType.CHAT_MSG_TYPE_AUDIO)
			{
				// Voice rows reuse the text bubble: the text view is hidden and the length bar
				// with the speaker icon is shown.
				viewHolder.msgLayout.setVisibility(View.VISIBLE);
				viewHolder.fileLayout.setVisibility(View.GONE);
				
				viewHolder.textView.setVisibility(View.GONE);
				viewHolder.preLayout.setVisibility(View.VISIBLE);
				//加载消息中的音频时间
				if(addJson!=null)
				{
					try {
						//得到语音长度
						String duration = addJson.getString("duration");
						// A duration of "12" shows as 12'' and passes 12 to AudioMessageLenght,
						// whose result becomes the bar's width in the layout params.
						viewHolder.attTextView.setText(duration+"''");
						//转换成int
						int time = Integer.valueOf(duration);
						//设置外层布局的长度
						int length = AudioMessageLenght.showMessageLenght(context, time);
						//得到background的布局参数
						LayoutParams params = viewHolder.preLayout.getLayoutParams();
						//设置其长度
						params.width = length;
						viewHolder.preLayout.setLayoutParams(params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				//如果是接收到的消息
				if(msg.direct == Direct.RECEIVE)
				{
					//设置语音消息的图标
					viewHolder.msgImageView.setImageResource(R.drawable.icon_recent_voice3);
				}
				//发出去的音频消息
				else 
				{
					//设置语音消息的图标
					viewHolder.msgImageView.setImageResource(R.drawable.icon_recent_voice3_second);
				}
			}
			//文件
			else if(type == ChatMsgType.CHAT_MSG_TYPE_FILE)
			{
				viewHolder.fileAttLayout.setVisibility(View.VISIBLE);
				// This looks up the same view id that the holder already holds, so the reference
				// is unchanged.
				viewHolder.fileNameText = (TextView)convertView.findViewById(R.id.ItemFileNameTextView);
				
				if(msg.direct == Direct.RECEIVE)
				{
					try {
						// For received files addJson is not null-checked here, so an empty or
						// invalid "additional" value throws NullPointerException, which the catch
						// below handles.
						String filename = addJson.getString("filename");
						// Only the last path segment of the sender's filename is used, so a name
						// like "docs/a.pdf" is checked as Constant.File_Path plus "a.pdf", the
						// same place onClick downloads to.
						boolean isExists = FileUtils.isFileExists(Constant.File_Path+localFileName(filename));
						if(isExists)
						{
							viewHolder.filestatusText.setText("已下载");
						} 
						else {
							viewHolder.filestatusText.setText("未下载");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				else {
					// For sent files the status label follows the message status; any other status
					// leaves the label as inflated.
					if(msg.status == Status.INPROGRESS)
					{
						viewHolder.filestatusText.setText("正在发送...");
					}
					else if(msg.status == Status.SUCCESS)
					{
						viewHolder.filestatusText.setText("已发送");
					}
					else if(msg.status == Status.FAIL)
					{
						viewHolder.filestatusText.setText("发送失败");
					}
				}
				
				//加载相关的扩展 名称 大小
				if(addJson!=null)
				{
					viewHolder.fileNameText.setVisibility(View.VISIBLE);
					viewHolder.filesizeText.setVisibility(View.VISIBLE);
					
					try {
						String filename = addJson.getString("filename");
						String filesize = addJson.getString("filesize");
						viewHolder.fileNameText.setText(filename);
						viewHolder.filesizeText.setText(filesize);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else {
			viewHolder.msgLayout.setVisibility(View.VISIBLE);
			viewHolder.preLayout.setVisibility(View.GONE);
			
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.fileLayout.setVisibility(View.GONE);
			//文本内容
			TextMessageBody txtBody = (TextMessageBody) msg.getBody();
			//得到表情内容
			SpannableString spannableString = FaceConversionUtil.getInstace().
					getExpressionString(context, txtBody.getMessage());
			viewHolder.textView.setText(spannableString);
		}
		
		//设置其他控件
		viewHolder.bubbleLayout.setOnClickListener(this);
		//设置消息时间
		viewHolder.msgTimeText.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));
		viewHolder.bubbleLayout.setOnLongClickListener(this);
		
		// Sent rows show the current user's avatar; received rows show the sender's only when the
		// message has a user name.
		if(msg.direct == Direct.SEND)
		{
			//设置图像
			imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, app.getUser_2().getUserid()),viewHolder.headerImageView);
		}
		else {
			
			if(!JudgeConstancUtils.isEmpty(msg.getUserName()))
			 {
				imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, JudgeConstancUtils.getUserIdForUser(msg.getUserName())), viewHolder.headerImageView);
			 }
		}
		
		//发送方式
		if(msg.direct == Direct.SEND)
		{
			//除文件以外的消息类型
			if(type != ChatMsgType.CHAT_MSG_TYPE_FILE)
			{
				//消息发送状态为中
				if(msg.status == Status.INPROGRESS)
				{
					//显示发送中的进度
					viewHolder.sendStatusView.setIndeterminate(true);
					// The spinner only shows for non-file messages still in progress; sent file
					// rows show their progress in the status label instead.
					viewHolder.sendStatusView.setVisibility(View.VISIBLE);
				}
				else {
					viewHolder.sendStatusView.setIndeterminate(false);
					viewHolder.sendStatusView.setVisibility(View.GONE);
				}
			}
			else {
				viewHolder.sendStatusView.setIndeterminate(false);
				viewHolder.sendStatusView.setVisibility(View.GONE);
			}
		}
		
		// Only received rows have a name view. In group chats it shows the "nickname" attribute,
		// or an empty string when that attribute is missing.
		if(viewHolder.memberNameText!=null)
		{
			//如果是单聊类型 不显示名称
			if(msg.getChatType() == ChatType.Chat)
			{
				viewHolder.memberNameText.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.memberNameText.setVisibility(View.VISIBLE);
				//扩展要求中需要把昵称代入
				String nickName = msg.getStringAttribute("nickname","");
				viewHolder.memberNameText.setText(nickName);
			}
		}
		return convertView;
	}
	
	//文件操作 图片 语音
	@Override
	public void onClick(View v)
	{
		// Both tags were set by getView on this same bubble view, so v here is always a bubble
		// from this adapter.
		EMMessage msg = (EMMessage) v.getTag(R.id.ItemMsg);
		int posi = Integer.valueOf((String)v.getTag(R.id.position)) ;
		boolean toUpdateImage = false ;

		// The position is updated before the type is known, so tapping any kind of message counts
		// as the last tap for the voice stop check.
		if(currentItem == posi)
		{
			toUpdateImage = true ;
		} 
		currentItem = posi ;
		
		int msgType = msg.getIntAttribute("type", 0);
		String additionalStr = msg.getStringAttribute("additional","");
		
		// Gson fills the map from the "additional" JSON. A missing, empty or malformed value gives
		// a null map, and the tap is then ignored.
		HashMap<String, String> mm = null;
		try {
			mm = new Gson().fromJson(additionalStr,HashMap.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mm == null)
		{
			return;
		}
		ChatMsgType type = ChatMsgType.valueOf(msgType);
		
		//文件
		if(type == ChatMsgType.CHAT_MSG_TYPE_FILE)
		{
			// The download URL comes from the message attribute "url", while the name comes from
			// the parsed payload. The local path is built the same way getView builds it, so the
			// status label matches after a download.
			final String fileurl = msg.getStringAttribute("url","");
			final String filename = mm.get("filename");
			final String localName = localFileName(filename);
			final String filePath = Constant.File_Path+localName;
			
			//判断文件是否存在
			boolean isExists = FileUtils.isFileExists(filePath);
			if(isExists)
			{
				// Item 0 is the first option; choosing it opens the local file with an intent, and
				// any other choice does nothing.
				DialogManager.showDialog((Activity) context, filename, new String[]{"打开","取消"},new DialogItemOnClicked() {
					@Override
					public void itemOnClicked(int itemId)
					{
						if(itemId == 0)
						{
							FileOpenUtils.openFileByIntent(context, filePath);
						}
					}
				});
			} 
			else {
				DialogManager.showDialog((Activity) context, filename, new String[]{"下载","取消"},new DialogItemOnClicked() {
					@Override
					public void itemOnClicked(int itemId) {
						if(itemId == 0)
						{
							// When the download responds, notifyDataSetChanged makes getView
							// recheck the file, so the status label updates; the callback ignores
							// the result code.
							FileServerManager.downloadFileWithUrl(fileurl, localName, Constant.File_Path, new RequestResponseComplete() {
								@Override
								public void response(int rollback, Object resultContent)
								{
									notifyDataSetChanged();
								}
							});
						}
					}
				});
			}
		} 
		//语音
		else if(type == ChatMsgType.CHAT_MSG_TYPE_AUDIO)
		{
			//再次点击正在播放的语音则停止播放
			if(toUpdateImage && MediaManager.getInstance().isPlay())
			{
				// A repeat tap on the same row while audio plays only stops it and does not
				// restart the clip.
				MediaManager.getInstance().stopPlay();
			} 
			else {
				//语音消息的图标
				final ImageView iconImageView ;
				iconImageView = (ImageView)v.findViewById(R.id.ItemMsgImageView);
				
				//获取语音的内容
				String base64str = (String) mm.get("data");
				//创建语音目录 文件以消息时间命名
				FileExploer.createPath(Constant.Audio_Path);
				String foldername = msg.getMsgTime()+"";
				String path = Constant.Audio_Path+foldername ;
				//判断文件是否存在
				boolean isExists = FileUtils.isFileExists(path);
				// The audio file is named by message timestamp under Constant.Audio_Path. It is
				// decoded from base64 only once; afterwards the existing file is played, and a
				// null result from decoding shows an alert instead.
				File successfulDecodeFile = null ;
				//如果文件不存在
				if(!isExists)
				{
					//base64变成文件路径
					successfulDecodeFile = Base64Utils.base64ToFile(base64str, path);
				}
				else
				{
					successfulDecodeFile = new File(path);
				}
				
				//上述如果提取文件读取转换失败
				if(successfulDecodeFile == null)
				{
					AppMsgUtils.showAlert((Activity)context, "语音数据解析异常");
				}
				else {
					//语音接收成功 直接播放
					if(msg.direct == Direct.RECEIVE)
					{
						//同时替换图片的显示
						iconImageView.setImageResource(R.drawable.voice_from_icon);
						//得到语音图标的动画 播放
						AnimationDrawable anim = (AnimationDrawable) iconImageView.getDrawable();
						// The cast expects the voice drawable set just above to be an animation;
						// the completion callback swaps the static icon back in, which ends the
						// animation on screen.
						anim.start();
						//播放音频文件
						MediaManager.getInstance().playMusic(path,new AudioPlayDone() {
							@Override
							public void audioPlayCompletion()
							{
								iconImageView.setImageResource(R.drawable.icon_recent_voice3);
								Intent intent = new Intent("com.selberix.bajx.AUDIO_PLAY_STATUS_CHANGE");
								context.sendBroadcast(intent);
							}
						});
					} 
					else {//发出的语音
						//同时替换图片的显示
						iconImageView.setImageResource(R.drawable.voice_to_icon);
						//播放音频文件
						AnimationDrawable anim = (AnimationDrawable) iconImageView.getDrawable();
						anim.start();
						
						MediaManager.getInstance().playMusic(path,new AudioPlayDone() {
							@Override
							public void audioPlayCompletion()
							{
								iconImageView.setImageResource(R.drawable.icon_recent_voice3_second);
								Intent intent = new Intent("com.selberix.bajx.AUDIO_PLAY_STATUS_CHANGE");
								context.sendBroadcast(intent);
							}
						});
					}
					
					// The status broadcast goes out once when playback starts and again from each
					// completion callback when it ends.
					Intent intent = new Intent("com.selberix.bajx.AUDIO_PLAY_STATUS_CHANGE");
					context.sendBroadcast(intent);
				}
			}
		} 
		//图片
		else if(type == ChatMsgType.CHAT_MSG_TYPE_IMAGE)
		{
			try {
				//得到扩展消息的base64字符串
				String base64str = (String) mm.get("data");
				//得到图片的url
				String imageurl = msg.getStringAttribute("url");
				String localPath = (String) mm.get("path");
				//图片路径
				String path = Constant.File_Path+MD5.getMD5Str(imageurl);
				
				//启动预览图片的界面
				Intent intent = new Intent(context,ImageShower.class);
				//接收方
				if(msg.direct == Direct.RECEIVE) 
				{
					// A received image cached under the MD5 of its URL is opened from disk.
					// Otherwise the viewer gets the URL, the base64 payload and that MD5 name, so
					// it can fetch or decode the image and save it under the same name.
					if(FileExploer.isFileExist(Constant.File_Path,MD5.getMD5Str(imageurl)))
					{
						intent.putExtra("imagerPath", path);
					} 
					else {
						intent.putExtra("imagerPath", imageurl);
						intent.putExtra("base64Str",base64str);
						intent.putExtra("filename",MD5.getMD5Str(imageurl));
					}
				} 
				else {
					// Sent images are opened from the local path stored in the payload's "path"
					// field. Any exception in this branch stops the viewer from opening, with no
					// message shown.
					intent.putExtra("imagerPath", localPath);
				}
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} catch (Exception e) {}
		}
	}

	/**
	 * Keeps only the last name segment: "dir/report.pdf" becomes "report.pdf", and null stays
	 * null.
	 */
	private static String localFileName(String name)
	{
		return name == null ? null : new File(name).getName();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v)
	{
		// The position is fixed when the menu opens, and the delete action later removes the
		// message found at that index.
		final int posi = Integer.valueOf((String)v.getTag(R.id.position)) ;
		View root = LayoutInflater.from(context).inflate(R.layout.item_popup_modify_group_title, null);
        TextView deleteTextView = (TextView) root.findViewById(R.id.itemTextView2);
        deleteTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				pop.dismiss();
				//删除某条消息
				EMMessage msg = listMessages.get(posi);
				HXSDKManager.getInstance().deleteOneMessage(chatUserId, msg.getMsgId());
				listMessages.remove(msg);
				notifyDataSetChanged();
			}
		});
        
        // -2 is the layout value for wrap content in both directions. The empty background
        // drawable, together with focus and outside touch, lets a tap outside the popup dismiss
        // it.
        pop = new PopupWindow(root, -2, -2);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // 设置背景
        pop.setBackgroundDrawable(new ColorDrawable());
        
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Gravity 0 places the popup by absolute screen coordinates at the bubble's left edge. Its
        // top sits 60 pixels, plus whatever height the popup reports, above the bubble's top.
        pop.showAtLocation(v, 0, location[0],location[1]-pop.getHeight()-60);
		// Returning true consumes the long press, so no click follows when the finger is lifted.
		return true;
	}
	
	/**
	 * Holds the views of one inflated row. getView fills it and sets it as the row's tag, but no
	 * code here reads that tag back.
	 */
	class ViewHoler
	{
		CircleImageView headerImageView ;
		TextView textView ;
		TextView msgTimeText;
		RelativeLayout fileLayout;
		LinearLayout fileAttLayout;
		ImageView previewImageView;
		TextView memberNameText; 
		TextView fileNameText ;
		FrameLayout bubbleLayout ;
		TextView attTextView;
		FrameLayout msgLayout ;
		RelativeLayout preLayout ;
		ImageView msgImageView ;
		TextView filesizeText ;
		TextView filestatusText;
		ProgressBar progressBar ;

		/**
		 * Only sent rows fill this field; it stays null for received rows.
		 */
		ProgressBar sendStatusView ;
	}
}
