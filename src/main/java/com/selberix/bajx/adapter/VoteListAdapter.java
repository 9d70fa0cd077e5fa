/*
 * Shows each vote as a list row with its title, status, start and end times and organizer. A new
 * row is inflated and its five TextViews cached in a VoteListViewHolder only when no convertView
 * is passed in; later calls take that holder from the view's tag and only refill the texts.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Votes;

import java.util.List;

public class VoteListAdapter extends BaseAdapter {

    private Context context;

    private List<Votes> votesList;

    public VoteListAdapter(Context context, List<Votes> votesList) {
        this.context = context;
        this.votesList = votesList;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; a null list throws here.
        return votesList.size();
    }

    @Override
    public Object getItem(int position) {
        return votesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoteListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_votelist_v2, parent, false);
            holder = new VoteListViewHolder();

            holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
            holder.statusText = (TextView) convertView.findViewById(R.id.txt_status);
            holder.sTimeText = (TextView) convertView.findViewById(R.id.txt_stime);
            holder.eTimeText = (TextView) convertView.findViewById(R.id.txt_etime);
            holder.organizerText = (TextView) convertView.findViewById(R.id.txt_organizer);

            convertView.setTag(holder);
        } else {
            holder = (VoteListViewHolder) convertView.getTag();
        }


        // Every text is set on each call, so a reused row never keeps the previous vote's values.
        Votes votes = votesList.get(position);
        holder.titleText.setText(votes.getVoteTitle());
        // Status 0 shows ended (已结束); any other value, e.g. 1 or 2, shows in progress (进行中).
        holder.statusText.setText(votes.getStatus() == 0 ? "已结束" : "进行中");
        holder.sTimeText.setText(votes.getStartTime());
        holder.eTimeText.setText(votes.getEndTime());
        holder.organizerText.setText(votes.getOrganizer());

        return convertView;
    }
}
