/*
 * Lists string key/value pairs, reading each map's "key" and "value" entries into two text views.
 * Rows are recycled through a WageDetailListViewHolder kept in the view's tag. The row background
 * depends on position: the first row, the last row and the rows in between each get their own
 * drawable.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;

import java.util.List;
import java.util.Map;

/**
 * Describe:工资明细
 */
public class WageDetailListAdapter extends BaseAdapter {


    private Context context;

    private List<Map<String, String>> data;


    public WageDetailListAdapter(Context context,List<Map<String, String>> data) {
        this.context = context;
        this.data = data;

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

        WageDetailListViewHolder holer = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wage_detail, parent, false);
            holer = new WageDetailListViewHolder();
            holer.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_wageDetail_rootlayout);
            holer.key = (TextView) convertView.findViewById(R.id.item_wageDetail_key);
            holer.value = (TextView) convertView.findViewById(R.id.item_wageDetail_value);

            convertView.setTag(holer);

        } else {
            holer = (WageDetailListViewHolder) convertView.getTag();
        }


        // the first row only gets its background, no key/value text
        if (position == 0) {
            // Because row 0's texts are cleared, the map at index 0 is never displayed; it only
            // fills the first row's place.
            holer.rootLayout.setBackgroundResource(R.drawable.roundconnerwhite_updownblack);
            holer.key.setText("");
            holer.value.setText("");
        } else {
            // With three maps, row 1 gets the middle background and row 2 the last-row one; with
            // one map only the row 0 branch runs.
            if (position == data.size() - 1) {
                holer.rootLayout.setBackgroundResource(R.drawable.roundconnerwhite_downblack);
            } else {
                holer.rootLayout.setBackgroundResource(R.drawable.roundconnerwhite_nofillblack);
            }

            // Both texts are set on every later row, so a recycled view that last showed row 0
            // gets its text back here.
            holer.key.setText(data.get(position).get("key"));
            holer.value.setText(data.get(position).get("value"));
        }



        return convertView;
    }
}
