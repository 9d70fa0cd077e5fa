/*
 * Lists today's periods and pads the list to at least seven rows, so empty periods still show
 * their number. For each row, getView searches data for the first SchoolTable whose period number
 * equals position + 1. A match shows the class name and, when its date equals today's date string,
 * an edit icon that opens NewAttanceActivity with that period's ids, class name, date and period
 * number. Rows without a match show only the period number. Row backgrounds mark the first, last
 * and middle rows.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.NewAttanceActivity;
import com.selberix.bajx.entity.SchoolTable;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.Date;
import java.util.List;

/**
 * 今日课程表
 */
public class TodayTimeTableAdapter extends BaseAdapter {

    private static final String TAG = "TodayTimeTableAdapter";

    /**
     * Every getPno() must parse as an integer, or getView throws NumberFormatException while
     * searching.
     */
    private List<SchoolTable> data;
    Context context;

    public TodayTimeTableAdapter(Context context,List<SchoolTable> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Examples: an empty list gives 0 rows, 3 entries give 7 rows, and 9 entries give 9 rows.
        if(data.size() ==0){
            return 0;
        }
        if(data.size()<7){
            return 7;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions that exist only through padding have no item at that index. getView finds its
        // entry by period number instead.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodayTimeTableAdapterViewHolder holder;
        if(convertView == null){
            holder = new TodayTimeTableAdapterViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.a_today_time_table_item, parent,false);
            holder.sectionText = (TextView)convertView.findViewById(R.id.todayCourseNumberTxt);
            holder.courseNameText = (TextView)convertView.findViewById(R.id.todayCourseNamTxt);
            holder.edithImageView = (ImageView)convertView.findViewById(R.id.todayCourseEdithImg);
            holder.rootLayout = (LinearLayout)convertView.findViewById(R.id.todayTimetableItemLayout);


            convertView.setTag(holder);
        }else{
            holder = (TodayTimeTableAdapterViewHolder)convertView.getTag();
        }

        int sectionNum = position+1;
        boolean containsData = false;
        // 100 marks "not found". containsData records the same thing, and the loop stops at the
        // first matching period.
        int no = 100;
        for(int i = 0;i<this.data.size();i++){
            if(sectionNum == Integer.parseInt(this.data.get(i).getPno())){
                containsData = true;
                no = i;
                break;
            }
        }
        if(containsData){
            if(no != 100){
                SchoolTable table = this.data.get(no);
                final String classid = table.getClassid();
                final String classid1 = table.getClassname();
                final String attid = table.getAttid();
                final String date = table.getDate();
                final String pno = table.getPno();
                // Today's date is compared as a string with table.getDate(), so both must use the
                // format DateUtils.dateToString produces.
                String todayData = DateUtils.dateToString(new Date());

                ZBLog.e("date", "date = " + date);
                ZBLog.e("date", "todayData = " + todayData);

                holder.courseNameText.setText(table.getClassname());
                holder.sectionText.setText(table.getPno());
                // The icon is made visible first because a recycled row may have hidden it. It is
                // hidden again below for dates other than today.
                holder.edithImageView.setVisibility(View.VISIBLE);


                if (!date.equals(todayData)) {
                    holder.edithImageView.setVisibility(View.INVISIBLE);
                }

                // The listener captures this period's values at bind time. The cast requires
                // context to be an Activity, or the click throws ClassCastException.
                holder.edithImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TodayTimeTableAdapter.this.context, NewAttanceActivity.class);
                        intent.putExtra("pid", attid);
                        intent.putExtra("classid", classid);
                        intent.putExtra("classname", classid1);
                        intent.putExtra("date", date);
                        intent.putExtra("pno",pno);
                        TodayTimeTableAdapter.this.context.startActivity(intent);
                        ((Activity) TodayTimeTableAdapter.this.context).overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                });
            }
        }else{
            // For a period with no entry, the name is cleared and the icon hidden so a recycled
            // row does not keep the previous period's course.
            holder.sectionText.setText(sectionNum+"");
            holder.courseNameText.setText("");
            holder.edithImageView.setVisibility(View.INVISIBLE);
        }


        // The last-row test uses data.size(), not getCount(). With 3 entries padded to 7 rows,
        // position 2 gets the bottom background and positions 3 to 6 the middle one. With a single
        // entry, position 0 takes the top background.
        if(position == 0){
            holder.rootLayout.setBackgroundResource(R.drawable.a_item_bg);
        }else if(position == (this.data.size()-1)){
            holder.rootLayout.setBackgroundResource(R.drawable.a_item_bottom_bg);
        }else{
            holder.rootLayout.setBackgroundResource(R.drawable.a_item_middle_bg);
        }

        return convertView;
    }
}
