/*
 * Supplies a fixed three-row settings list. Each row shows a title and an icon taken from two
 * parallel resource arrays at the same index, and the first, middle and last rows get different
 * backgrounds.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.SlideSwitch;

/**
 * 基本设置列表adapter
 */
public class CommonSettingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Parallel to imagerTeahItems: entry i of each array forms row i, so both must keep the same
     * length and order.
     */
    private int[] settingTeahItems = new int[]{R.string.common_setting_message, R.string.common_setting_telphone,
            R.string.common_setting_language};
    private int[] imagerTeahItems = new int[]{R.drawable.commonsetting_message_imge, R.drawable.commonsetting_telephone_imge,
            R.drawable.commonsetting_language_imge};

    public CommonSettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return settingTeahItems.length;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the row's string resource id as a boxed Integer, not the text.
        return settingTeahItems[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    static class ViewHolder {
        TextView titleText;
        ImageView arrowImage;
        RelativeLayout bgLayout;
        SlideSwitch aSwitch;
        ImageView besicimg;
    }

    @Override
    public View getView(int pos, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.commonsetting_listitem_layout, arg2, false);
            holder.besicimg = (ImageView) view.findViewById(R.id.ochan_imge);
            holder.titleText = (TextView) view.findViewById(R.id.ochan_name);
            holder.arrowImage = (ImageView) view.findViewById(R.id.common_setting_ico);
            holder.aSwitch = (SlideSwitch) view.findViewById(R.id.commonsetting_switch);
            holder.bgLayout = (RelativeLayout) view.findViewById(R.id.setting_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The arrow is made visible on every bind, so a recycled row always shows it.
        holder.arrowImage.setVisibility(View.VISIBLE);
        // The background is picked by position. With three rows, position 0 gets
        // common_setting_one, position 2 (length - 1) gets common_setting_three and position 1
        // gets common_setting_two. With a single row only the first branch would run.
        if (pos == (0)) {
            holder.bgLayout.setBackgroundResource(R.drawable.common_setting_one);
        } else if (pos == settingTeahItems.length - 1) {
            holder.bgLayout.setBackgroundResource(R.drawable.common_setting_three);
        } else {
            holder.bgLayout.setBackgroundResource(R.drawable.common_setting_two);
        }

        // setText and setImageResource here take resource ids, which is why the arrays hold ints.
        holder.titleText.setText(settingTeahItems[pos]);
        holder.besicimg.setImageResource(imagerTeahItems[pos]);
        return view;
    }

}
