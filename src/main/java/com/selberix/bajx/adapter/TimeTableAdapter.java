/*
 * Builds a timetable grid where each list row is one period, looked up in the map by its 1-based
 * period number as a string. Each cell entry is a comma-separated string: the first part is shown,
 * and for the first day cell the second part appears in a drop-down popup on click. Every inflated
 * row has its own horizontal scroll view, and that view follows the header's scroll view so all
 * rows stay aligned. The holders of inflated rows are collected in mHolderList. Rows with five or
 * six entries hide the last two or the last one of the day columns.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.ZBHScrollView;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeTableAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater mInflater;
    private PopupWindow pop;
    /**
     * Keys must run "1", "2", … up to size() with no gaps, because rows are read with
     * String.valueOf(position + 1). For example, keys "1" to "8" give eight rows, and row 0 reads
     * key "1". Each value list needs at least five entries.
     */
    private HashMap<String, List> timeTableLists;
    private RelativeLayout header;
    /**
     * Receives one holder per inflated row, not per position, and this adapter only ever adds to
     * it.
     */
    public List<TimeTableAdapterViewHolder> mHolderList = new ArrayList<>();

    private boolean isTeacher;

    public TimeTableAdapter(Context context,RelativeLayout header, HashMap<String, List> timeTableLists,boolean isTeacher)
    {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.header = header;
        this.timeTableLists = timeTableLists;
        this.isTeacher = isTeacher;

    }

    /**
     * Returns true and clears the background when the text is empty; otherwise it paints the
     * color45cf95 colour and returns false. Clearing matters because a recycled cell may still
     * carry the colour from a period shown earlier.
     */
    private boolean isNullText(TextView textView) {
        boolean flag1 = true;
        if (textView.getText().length()==0) {
            textView.setBackgroundResource(0);
            flag1 = true;
        } else {
            textView.setBackgroundColor(context.getResources().getColor(R.color.color45cf95));
            flag1 = false;
        }
        return flag1;
    }


    /**
     * Wraps popStr in a one-item list and drops it down under v. Setting a background drawable
     * together with focusable and outside-touchable lets a touch outside close the popup. Each
     * call replaces the pop field with a new window.
     */
    final void showPopup(View v,String popStr)
    {
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this.context);
        View userListLayout = inflater.inflate(R.layout.popu_meun, null);
        ListView aListView = (ListView) userListLayout.findViewById(R.id.popListView);
        List<String> popList = new ArrayList<String>();
        popList.add(popStr);
        PopupListAdapter aPopuAdapter = new PopupListAdapter(context,popList);
        aListView.setAdapter(aPopuAdapter);
        pop = new PopupWindow(userListLayout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        BitmapDrawable drawable = new BitmapDrawable();
        pop.setBackgroundDrawable(drawable);

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        pop.showAsDropDown(v);
    }

    @Override
    public int getCount() {
        // One row per map entry. Row i is the entry under key i + 1, not the i-th entry in
        // iteration order.
        return timeTableLists.size();
    }

    @Override
    public Object getItem(int position) {
        return timeTableLists.get(String.valueOf(position + 1));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        final TimeTableAdapterViewHolder holder;
        // Inflation, holder creation and registration with the header happen only here. A recycled
        // row keeps the holder and listener from its first inflation.
        if (convertView == null) {
            synchronized (context) {
                convertView = mInflater.inflate(R.layout.c_course_time_table,
                        parent, false);
                holder = new TimeTableAdapterViewHolder(this);
                final TimeTableAdapterViewHolder finalHolder = holder;
                final ZBHScrollView scroll = finalHolder.scrollView = (ZBHScrollView) convertView
                        .findViewById(R.id.timetableScrollView);
                holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
                holder.txt2 = (Button) convertView.findViewById(R.id.txt2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
                holder.txt4 = (TextView) convertView.findViewById(R.id.txt4);
                holder.txt5 = (TextView) convertView.findViewById(R.id.txt5);
                holder.txt6 = (TextView) convertView.findViewById(R.id.txt6);
                holder.txt7 = (TextView) convertView.findViewById(R.id.txt7);
                holder.txt8 = (TextView) convertView.findViewById(R.id.txt8);
                holder.layout7 = (LinearLayout) convertView
                        .findViewById(R.id.lin7);
                holder.layout8 = (LinearLayout) convertView
                        .findViewById(R.id.lin8);

                // 表头滚动时同步滚动本行
                ZBHScrollView head = (ZBHScrollView) header
                        .findViewById(R.id.timetableScrollView);
                // On every header scroll, this row smooth-scrolls to the same offsets so its
                // columns line up with the header. A listener is added for each inflated row and
                // none is removed here, so their count equals the number of rows ever inflated.
                head.AddOnScrollChangedListener(new ZBHScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        scroll.smoothScrollTo(l, t);

                    }
                });

                convertView.setTag(finalHolder);
                mHolderList.add(finalHolder);
            }
        } else {
            holder = (TimeTableAdapterViewHolder) convertView.getTag();
        }

        // The first column shows the 1-based period number, for example "1" at position 0.
        holder.txt1.setText((position+1)+"");

        final String[] parts1;
        final String[] parts2;
        final String[] parts3;
        final String[] parts4;
        final String[] parts5;
        String[] parts6 = null;
        String[] parts7 = null;
        // The value must be an ArrayList at run time or the cast throws ClassCastException. Each
        // entry's toString() is split on commas; for example, "A,B" gives parts {"A", "B"}.
        ArrayList list = (ArrayList) timeTableLists.get(String.valueOf(position+1));
        parts1 = list.get(0).toString().split(",");
        parts2 = list.get(1).toString().split(",");
        parts3 = list.get(2).toString().split(",");
        parts4 = list.get(3).toString().split(",");
        parts5 = list.get(4).toString().split(",");
        // Only the first comma part is shown, so an entry without a comma appears in full.
        holder.txt2.setText(parts1[0]);
        holder.txt3.setText(parts2[0]);
        holder.txt4.setText(parts3[0]);
        holder.txt5.setText(parts4[0]);
        holder.txt6.setText(parts5[0]);

        // The entry count chooses which day columns appear. With 6 entries column 8 is hidden,
        // with 5 columns 7 and 8 are hidden, and any other count reads entries 5 and 6, so that
        // count must be at least seven.
        if(list.size()==6) {
            holder.layout8.setVisibility(View.GONE);
        } else if(list.size()==5) {
            holder.layout7.setVisibility(View.GONE);
            holder.layout8.setVisibility(View.GONE);
        } else {
            parts6 = list.get(5).toString().split(",");
            parts7 = list.get(6).toString().split(",");
            holder.txt7.setText(parts6[0]);
            holder.txt8.setText(parts7[0]);
            // 有内容的格子着色
            isNullText(holder.txt7);
            isNullText(holder.txt8);
        }

        // A new listener is set on every bind so the popup uses this row's parts1. The button in a
        // recycled row drops the listener of the period it showed before.
        holder.txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup text is the second comma part; a cell without one has no popup.
                if (parts1.length > 1) {
                    showPopup(v,parts1[1]);
                }
                // Logs every click on the cell, including clicks that show no popup.
                ZBLog.e("onclick", "--------------------------------------------------");
            }
        });

        // 有内容的格子着色
        isNullText(holder.txt3);
        isNullText(holder.txt4);
        isNullText(holder.txt5);
        isNullText(holder.txt6);



        return convertView;
    }

}
