/*
 * Shows a list of titles, each paired by position with a fixed icon from iconItem. Rows are
 * inflated from the shared user-info list item layout and cached through
 * UserInfoBindListAdapterViewHolder. The last row gets a bottom background and all others the
 * plain item background.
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

import java.util.List;

public class UserInfoBindListAdapter extends BaseAdapter {

    private Context context;
    private List<String> titleStr;
    /**
     * Icons are chosen by position, so titleStr can hold at most two entries. A third row would
     * throw ArrayIndexOutOfBoundsException.
     */
    private int[] iconItem = {R.drawable.information_QQ_icon,
            R.drawable.information_address_icon};

    public UserInfoBindListAdapter(Context context, List<String> titleStr){
        this.context = context;
        this.titleStr = titleStr;
    }

    @Override
    public int getCount() {
        return this.titleStr.size();
    }

    @Override
    public Object getItem(int position) {
        return this.titleStr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfoBindListAdapterViewHolder holder;
        if(convertView == null){
            holder = new UserInfoBindListAdapterViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.u_user_info_more_list_item,parent,false);
            holder.title_text = (TextView)convertView.findViewById(R.id.userInfoMoreListTxt);
            holder.icon_img = (ImageView)convertView.findViewById(R.id.userInfoMoreListIcon);
            holder.bgLayout = (RelativeLayout)convertView.findViewById(R.id.userInfoMoreListItemLayout);


            convertView.setTag(holder);
        }else{
            holder = (UserInfoBindListAdapterViewHolder)convertView.getTag();
        }

        holder.title_text.setText(this.titleStr.get(position));
        holder.icon_img.setImageResource(iconItem[position]);

        // Only the last row's background differs. With a single title, that row gets the bottom
        // background.
        if(position == (this.titleStr.size()-1)){
            holder.bgLayout.setBackgroundResource(R.drawable.u_item_bottom_bg);
        }else{
            holder.bgLayout.setBackgroundResource(R.drawable.u_item_bg);
        }

        return convertView;
    }
}
