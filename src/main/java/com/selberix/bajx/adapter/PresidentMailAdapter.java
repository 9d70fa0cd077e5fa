/*
 * Lists mail items stored as SchoolNews entries, with each row showing title, publish date and
 * summary. Rows are inflated once, and their text views are cached in a holder so recycled rows
 * can be reused.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.SchoolNews;

import java.util.List;

/**
 * 校长信箱的adapter
 */
public class PresidentMailAdapter extends BaseAdapter {
	private Context			context;
	/**
	 * Backing list read by getCount, getItem and getView. Changes to it appear only after
	 * notifyDataSetChanged.
	 */
	private List<SchoolNews>	date;

	public PresidentMailAdapter(Context context, List<SchoolNews> date)
	{
		super();
		this.context = context;
		this.date = date;
	}

	@Override
	public int getCount()
	{

		return date.size();
	}

	@Override
	public Object getItem(int item)
	{

		return date.get(item);
	}

	@Override
	public long getItemId(int itemid)
	{

		// The item id is simply the position.
		return itemid;
	}

	@Override
	public View getView(int postion, View convertview, ViewGroup parent)
	{
		final ViewHoler holer;
		if (convertview == null)
		{
			// Inflating against parent without attaching gives the row the parent's layout params.
			convertview = LayoutInflater.from(context).inflate(2130903324, parent,	false);
			holer = new ViewHoler();
			holer.mailtitle = (TextView) convertview.findViewById(R.id.mail_title_tv);
			holer.mailtime = (TextView) convertview.findViewById(R.id.mail_time_tv);
			holer.mailcontent = (TextView) convertview.findViewById(R.id.mail_content_tv);

			convertview.setTag(holer);
		}
		else
		{
			holer = (ViewHoler) convertview.getTag();
		}
		// All three fields are set on every bind, so a recycled row never keeps the previous
		// entry's text.
		SchoolNews schoolNews = date.get(postion);
		holer.mailtitle.setText(schoolNews.getNewTitle());
		holer.mailtime.setText(schoolNews.getPubDate());
		holer.mailcontent.setText(schoolNews.getSummary());
		return convertview;
	}

	static class ViewHoler {

		TextView mailtitle;
		TextView mailtime;
		TextView mailcontent;

	}
}
