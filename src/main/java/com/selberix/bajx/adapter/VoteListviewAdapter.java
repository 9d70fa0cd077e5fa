/*
 * Renders each vote as a row with its title, start and deadline texts, and a status button with an
 * icon chosen from the vote's state. Rows are recycled through a VoteListviewViewHoler kept in the
 * view's tag. An ended vote (status 0) shows a plain ended label. Otherwise the yesorno value
 * picks between a blue vote button and an orange result button, each with its own icon.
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
import com.selberix.bajx.entity.Votes;

import java.util.List;

public class VoteListviewAdapter extends BaseAdapter {
	
	private static final String TAG = VoteListviewAdapter.class.getSimpleName();
	
	private List<Votes> data;
	private Context context;
	
	public VoteListviewAdapter(List<Votes> data, Context context) {
		this.data = data;
		this.context = context;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		VoteListviewViewHoler holer = null;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_voting_list,parent,false); 
			holer = new VoteListviewViewHoler();
			
			holer.content = (TextView) convertView.findViewById(R.id.item_voting_content);
			holer.startTime = (TextView) convertView.findViewById(R.id.item_voting_date);
			holer.time = (TextView) convertView.findViewById(R.id.item_voting_time);
			holer.status = (TextView) convertView.findViewById(R.id.item_voting_btn_inspcet_details);
			holer.flag = (ImageView) convertView.findViewById(R.id.item_voting_isSign);
			
			
			convertView.setTag(holer);
		}else{
			holer = (VoteListviewViewHoler) convertView.getTag();
		}
		
		Votes votes = data.get(position);
		holer.content.setText(votes.getVoteTitle());
		// The labels read deadline (截止日期) and start date (开始日期), followed by the vote's time
		// strings as given.
		holer.time.setText("截止日期："+votes.getEndTime());
		holer.startTime.setText("开始日期："+votes.getStartTime());
		
			// An ended vote gets its text set and the layout's original background and icon back.
			if (data.get(position).getStatus()==0) {
			holer.status.setText("已经结束");
			holer.status.setBackgroundResource(0);
			holer.flag.setImageDrawable(null);
			
				
			}else {
				
	      // Read only for votes that have not ended, and must be non-null there; "0" gives the
	      // vote button, any other value, e.g. "1", gives the result button.
	      if (votes.getYesorno().equals("0")) {
			holer.status.setText("投票");
			holer.status.setBackgroundResource(R.drawable.shape_btn_vote_blue);
			holer.flag.setImageResource(R.drawable.img_wei);
		} else {
			// Each branch sets text, background and icon together, so a recycled row carries
			// nothing over from the vote it showed before.
			holer.flag.setImageResource(R.drawable.img_gou);
			holer.status.setText("结果");
			holer.status.setBackgroundResource(R.drawable.shape_btn_yellow_orange);
		 }
    }

			return convertView;
		}
}
