/*
 * Binds a list of teacher contacts to rows that show avatar, name, role, phone and email, reusing
 * inflated rows through a ContactsStudAdapterViewHolder kept in each row's tag. getView fills a
 * row from the Contacts_Teacher at that position and loads the avatar through the shared
 * ImageLoader. Tapping the email area starts an email to the shown address. Tapping the phone area
 * calls showPhoneDialog, which offers to send an SMS or place a call. Whole rows are reported as
 * disabled, so the list delivers no item clicks and only these inner click listeners react.
 */
package com.selberix.bajx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.Common;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.chat.ui.utils.DialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ContactsStudAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	Context context;
	private ZBApplication app;
	private View layout;
	/**
	 * Raw list: every element must be a Contacts_Teacher, because getView casts each item without
	 * a check.
	 */
	private List lists;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	/**
	 * The dialog's button listeners read this field when clicked, so they dismiss whichever dialog
	 * showPhoneDialog stored last.
	 */
	Dialog phoneDialog;

	/**
	 * Stores the shared loader, display options and listener so every row's avatar is shown with
	 * the same settings.
	 */
	public ContactsStudAdapter(ZBApplication app, Context context, List lists,
			ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener,
			DisplayImageOptions options) {
		this.app = app;
		this.context = context;
		this.lists = lists;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options = options;

	}

	/**
	 * Together with isEnabled returning false, this tells the list that no row is clickable or
	 * selectable as a whole.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int pos) {
		return lists.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup arg2) {
		ContactsStudAdapterViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.maillist_teacher_adapter_layout, arg2, false);
			holder = new ContactsStudAdapterViewHolder();
			holder.phoneLayout = (LinearLayout) v
					.findViewById(R.id.teacher_phone_layout);
			holder.emailLayout = (LinearLayout) v
					.findViewById(R.id.teacher_email_layout);

			holder.teacherHeaderImage = (CircleImageView) v
					.findViewById(R.id.teacher_head_image);
			holder.teacherNameText = (TextView) v
					.findViewById(R.id.teacher_name_text);
			holder.teacherRoleText = (TextView) v
					.findViewById(R.id.teacher_role_text);
			holder.teacherPhoneBtn = (TextView) v
					.findViewById(R.id.teacher_phone_btn);
			holder.teacherEmailBtn = (TextView) v
					.findViewById(R.id.teacher_email_btn);
			v.setTag(holder);
		} else {
			// For a recycled row, the views looked up when it was first inflated are reused
			// instead of being searched for again.
			holder = (ContactsStudAdapterViewHolder) v.getTag();
		}

		Contacts_Teacher teacher = ((Contacts_Teacher) lists.get(pos));
		holder.teacherEmailBtn.setText(teacher.getEmail());
		holder.teacherNameText.setText(teacher.getName());
		holder.teacherRoleText.setText(teacher.getRole());
		holder.teacherPhoneBtn.setText(teacher.getPhone());

		// The avatar URL is built from the signed-in user's school code and the teacher id.
		imageLoader.displayImage(
				ImageUrlUtils.getUrl(context, app.getUser_2().getSchoolCode(),
						teacher.getId(), 0), holder.teacherHeaderImage,
				this.options, this.animateFirstListener);

		holder.emailLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The address is read from the row's own text view instead of a captured teacher,
				// so the value sent is whatever getView last wrote there.
				TextView tv = (TextView) view
						.findViewById(R.id.teacher_email_btn);
				Common.sendEmail(context, tv.getText().toString());

			}
		});

		holder.phoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TextView tv = (TextView) arg0
						.findViewById(R.id.teacher_phone_btn);
				String phone = tv.getText().toString();

				showPhoneDialog(phone);
			}
		});

		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * 功能描述:弹出发送信息或拨打电话的对话框。
	 * 
	 * @param phone
	 */
	public void showPhoneDialog(final String phone) {
		OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();
			}
		};
		OnClickListener rightListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();

				Common.dail(context, phone);
			}
		};

		OnClickListener leftListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();

				Common.sendSMS(context, phone);
			}
		};

		// The left button sends an SMS and the right one dials, and each dismisses the dialog
		// first; cancel only dismisses. The returned dialog is stored so that those listeners can
		// dismiss it.
		phoneDialog = DialogManager.showCommonDialog(context, "选择操作方式",
				"发送信息", "拨打电话", leftListener, rightListener,
				cancelListener);
	}
}
