/*
 * Shows Chat entries in listview_chat_cell rows: a name, the content, a relative date string, a
 * badge with the new-message count and, for user types other than 3, an avatar loaded
 * asynchronously. getView inflates a new row and a new holder on every call, so convertView is
 * never reused. getDateStr turns the chat's timestamp into a day label through judgeToday, which
 * classifies the seconds between now and the chat's date.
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
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.BadgeView;
import com.selberix.bajx.entity.Chat;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatLitsViewAdapter extends BaseAdapter {
	private Context context;
	private List<Chat> data;
	private ZBApplication app;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public ChatLitsViewAdapter(ZBApplication application, Context context,
			List<Chat> d, ImageLoader imageloader,
			ImageLoadingListener animatefirstlistener,
			DisplayImageOptions options) {
		this.data = d;
		this.context = context;
		this.app = application;
		this.imageLoader = imageloader;
		this.animateFirstListener = animatefirstlistener;
		this.options = options;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	// Formats "yyyy-MM-dd HH:mm..." as a relative day plus time, or as
	// "MM-dd HH:mm" when the day is outside the relative range
	public String getDateStr(String datestr) {
		// Now is passed through DateUtils string conversions, while the chat date is parsed from
		// its first ten characters, the "yyyy-MM-dd" part only.
		Date date = DateUtils.detailStringToDate(DateUtils
				.detaildateToSecond(new Date(System.currentTimeMillis())));
		Date Newdate = DateUtils
				.stringToDate(datestr.substring(0, "2013-10-23".length()));
		Calendar currentCalendar = Calendar.getInstance();
		Calendar NewCalendar = Calendar.getInstance();
		currentCalendar.setTime(date);
		NewCalendar.setTime(Newdate);

		// Precondition: datestr must hold at least 16 characters shaped like "2013-10-23 12:00",
		// or the substrings below throw.
		long intervalMilli = currentCalendar.getTimeInMillis()
				- NewCalendar.getTimeInMillis();
		ZBLog.e("intervalMilli= ", intervalMilli + "");

		// With a label, "2013-10-23 12:00:05" becomes the label plus " 12:00" (characters 11 to
		// 16); without one it becomes "10-23 12:00" (characters 5 to 16).
		if (!judgeToday(intervalMilli / 1000).equals("")) {
			return judgeToday(intervalMilli / 1000) + " "
					+ datestr.substring("2013-10-23 ".length(),
							"2013-10-23 12:00".length());
		} else {
			return datestr.substring("2013-".length(),
					"2013-10-23 12:00".length());

		}

	}

	@Override
	public Object getItem(int possion) {
		return data.get(possion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ChatLitsViewAdapterViewHolder holder;
		holder = new ChatLitsViewAdapterViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.listview_chat_cell, parent, false);
		holder.imager = (ImageView) convertView.findViewById(R.id.imageView);
		holder.name = (TextView) convertView.findViewById(R.id.textView1);
		holder.Content = (TextView) convertView.findViewById(R.id.textView3);
		holder.date = (TextView) convertView.findViewById(R.id.textView2);

		// A new BadgeView is attached to the avatar image for each row, since every call builds a
		// fresh row.
		holder.badgeView = new BadgeView(context, holder.imager);
		holder.badgeView.setBadgePosition(2);
		holder.badgeView.setBadgeMargin(10);
		convertView.setTag(holder);
		Chat chat = data.get(i);
		holder.name.setText(chat.getName());
		holder.Content.setText(chat.getContent());
		holder.date.setText(getDateStr(chat.getDate()));
		String newCount = "";
		newCount = chat.getNewCount() + "";
		// Only a count that prints as exactly "0" hides the badge.
		if (!newCount.equals("0")) {
			holder.badgeView.setText(newCount);
			holder.badgeView.show();
		} else {
			holder.badgeView.hide();
		}
		// For user type 3 no image request is made, so the avatar keeps what the layout defines.
		if (chat.getUsertype() != 3) {
			String imgUrl = ImageUrlUtils.getUrl(context, app.getUser_2()
					.getSchoolCode(), chat.getId(), chat.getUsertype());
			imageLoader.displayImage(imgUrl, holder.imager, options,
					animateFirstListener);

		}
		return convertView;
	}

	// interval is in seconds
	public String judgeToday(long interval) {
		// The & operator evaluates both sides, but on plain booleans it gives the same result as
		// &&.
		if (interval > 0 & 24 * 3600 > interval) {
			return "今天";
		} else if (interval < 2 * 24 * 3600 & 24 * 3600 < interval) {
			return "昨天";
		} else if (interval < 3 * 24 * 3600 & 2 * 24 * 3600 < interval) {
			return "前天";
		} else if (interval < 0 & -24 * 3600 < interval) {
			return "明天";
		} else if (-24 * 3600 > interval & -48 * 3600 < interval) {
			return "后天";
		} else {
			return "";
		}

	}
}
