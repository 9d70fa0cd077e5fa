/*
 * Renders a chat history of EMMessage objects. Received messages use one row layout and every
 * other message uses a second one. Each row is filled with the message text, with face expressions
 * turned into spans, its send time and an avatar. Outside one-to-one chats, received rows also
 * show the sender's nickname. Rows are display-only: every position reports itself disabled. Each
 * message and its position are stored as tags on the bubble layout, so code handling a bubble view
 * can find which message it shows.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.chat.utils.FaceConversionUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class JXBServiceChatAdapter extends BaseAdapter {
	private PopupWindow pop;
	private List<EMMessage> listMessages;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * The id used to build the avatar URL for messages sent from this side.
	 */
	private String userid;
	class ViewHoler {
		CircleImageView headerImageView;
		TextView textView, msgTimeText, memberNameText, fileNameText, 
		filesizeText, filestatusText;
		FrameLayout bubbleLayout,msgLayout;
		RelativeLayout fileLayout,preLayout;
		LinearLayout fileAttLayout;
		ImageView previewImageView,msgImageView;
		ProgressBar progressBar,sendStatusView;
		TextView attTextView;
	}
	public JXBServiceChatAdapter(Context context, String userid,List<EMMessage> list,
			ImageLoader imageLoader) {
		this.context = context;
		this.userid = userid;
		this.listMessages = list;
		this.imageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		return listMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Together with isEnabled returning false for every position, this tells the list that no row
	 * can be clicked or selected as a list item.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EMMessage message = listMessages.get(position);
		ViewHoler holder = null;
		// Both branches inflate a fresh row on every call, even when convertView is given. So a
		// recycled view from the other layout is never bound with the wrong set of fields, and the
		// holder is only attached as a tag, never read back.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			{
				holder = new ViewHoler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_jxb_service_chat_list_ayheop, parent, false);
				holder.headerImageView =(CircleImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.msgTimeText = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				holder.fileLayout = (RelativeLayout) convertView
							.findViewById(R.id.chatting_file_layout);
				holder.fileAttLayout = (LinearLayout) convertView
							.findViewById(R.id.chatting_file_msgatt_layout);
				holder.previewImageView = (ImageView) convertView
							.findViewById(R.id.chatting_file_preview_iv);
				holder.memberNameText = (TextView) convertView
							.findViewById(R.id.tv_username);
				holder.fileNameText = (TextView) convertView
							.findViewById(R.id.chatting_file_name_tv);
				holder.bubbleLayout = (FrameLayout) convertView
							.findViewById(R.id.bubble_layout);
				holder.msgLayout = (FrameLayout) convertView
							.findViewById(R.id.msg_layout);
				holder.preLayout = (RelativeLayout) convertView
							.findViewById(R.id.chatting_file_preview_layout);
				holder.attTextView = (TextView) convertView
							.findViewById(R.id.chatting_file_tip);
				holder.msgImageView = (ImageView) convertView
							.findViewById(R.id.iv_file_att);
				holder.filesizeText = (TextView) convertView
						.findViewById(R.id.chatting_filesize_tv);
				holder.filestatusText = (TextView) convertView
						.findViewById(R.id.chatting_filestatus_tv);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				// The received layout has no sending spinner. The null here is what the check
				// further down tests before hiding it.
				holder.sendStatusView = null;
				convertView.setTag(holder);
			}
		} else {
			{
				holder = new ViewHoler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_jxb_service_chat_list_me, parent,false);
				holder.headerImageView = (CircleImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.msgTimeText = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				holder.fileLayout = (RelativeLayout) convertView.findViewById(R.id.chatting_file_layout);
				holder.fileAttLayout = (LinearLayout) convertView.findViewById(R.id.chatting_file_msgatt_layout);
				holder.previewImageView = (ImageView) convertView.findViewById(R.id.chatting_file_preview_iv);
				holder.fileNameText = (TextView) convertView.findViewById(R.id.chatting_file_name_tv);
				holder.bubbleLayout = (FrameLayout) convertView.findViewById(R.id.bubble_layout);
				holder.msgLayout = (FrameLayout) convertView.findViewById(R.id.msg_layout);
				holder.preLayout = (RelativeLayout) convertView.findViewById(R.id.chatting_file_preview_layout);
				holder.attTextView = (TextView) convertView.findViewById(R.id.chatting_file_tip);
				holder.msgImageView = (ImageView) convertView.findViewById(R.id.iv_file_att);
				holder.filesizeText = (TextView) convertView.findViewById(R.id.chatting_filesize_tv);
				holder.filestatusText = (TextView) convertView.findViewById(R.id.chatting_filestatus_tv);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				holder.sendStatusView = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				// The sent layout has no sender-name field. The null makes the nickname block
				// below skip these rows.
				holder.memberNameText = null;
				convertView.setTag(holder);
			}
		}
		// The message and its position as a string (for example "4" for the fifth row) go under
		// two separate tag keys on the bubble, so handlers of that view can look both up.
		holder.bubbleLayout.setTag(R.id.tba_jxb_service_toast_message,message);
	    holder.bubbleLayout.setTag(R.id.tba_jxb_service_toast,""+position);
		// 隐藏一些控件
		holder.progressBar.setVisibility(View.GONE);
		if (holder.sendStatusView != null)
			holder.sendStatusView.setVisibility(View.GONE);
		// This is the default state for every row: the text area is shown and the file and preview
		// areas are hidden. Nothing below shows the file views again.
		holder.msgLayout.setVisibility(View.VISIBLE);
		holder.preLayout.setVisibility(View.GONE);
		holder.textView.setVisibility(View.VISIBLE);
		holder.fileLayout.setVisibility(View.GONE);
		
		// The default avatar is set first so it stays whenever no URL is loaded, for example for a
		// received message with an empty user name.
		holder.headerImageView.setImageResource(R.drawable.header_default);
		
		// Only text bodies are rendered; a message with any other body type shows empty content.
		if (message.getBody() instanceof TextMessageBody) {
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			SpannableString span = FaceConversionUtil. 
					getInstace().
						getExpressionString(context,
								txtBody.getMessage());
			// 设置内容
			holder.textView.setText(span);
		} else {
			holder.textView.setText("");
		}
		// The time shown comes from the message's millisecond timestamp, formatted by DateUtils.
		holder.msgTimeText.setText(DateUtils.getTimestampString(new Date(message
				.getMsgTime())));
		

		// Only SEND messages use userid. Every other direction takes the avatar id from the
		// message's user name through JudgeConstancUtils, and only when that name is not empty.
		if (message.direct == EMMessage.Direct.SEND) {
			imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, userid), holder.headerImageView);
			} else {
			if (!JudgeConstancUtils.isEmpty(message.getUserName())) {
				imageLoader.displayImage(ImageUrlUtils.getNewUrl(
						context, JudgeConstancUtils
								.getUserIdForUser(message.getUserName())), holder.headerImageView);
			}
		}
		if (holder.memberNameText != null) {
			// One-to-one chats hide the name. Any other chat type shows the "nickname" attribute,
			// or an empty string when the attribute is missing.
			if (message.getChatType() == EMMessage.ChatType.Chat) {
				holder.memberNameText.setVisibility(View.GONE);
			}else{
				holder.memberNameText.setVisibility(View.VISIBLE);
				String msgSender = message.getStringAttribute("nickname", "");
				holder.memberNameText.setText(msgSender);
			}
		}
		return convertView;
	}
}
