/*
 * Shows FunctionModel entries by name in the shared user-info list layout. Code "2001" rows get
 * the first icon and a buy button; all others get the second icon and a forward arrow. Backgrounds
 * follow the row's place in the group: single, top, middle or bottom. Child views are cached in
 * UserInfoPayListAdapterViewHolder through the row's tag.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.FunctionModel;

import java.util.List;

public class UserInfoPayListAdapter extends BaseAdapter {
    private Context context;
    private List<FunctionModel> functionModels;

    /**
     * Index 0 is for code "2001", and index 1 for every other code.
     */
    private int[] iconItem = {R.drawable.information_group_icon,
            R.drawable.information_balance_icon};

    public UserInfoPayListAdapter(Context context, List<FunctionModel> functionModels){
        this.context = context;
        this.functionModels = functionModels;
    }

    @Override
    public int getCount() {
        return this.functionModels.size();
    }

    @Override
    public Object getItem(int position) {
        return this.functionModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfoPayListAdapterViewHolder holder;
        if(convertView == null){
            holder = new UserInfoPayListAdapterViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.u_user_info_more_list_item,parent,false);
            holder.title_text = (TextView)convertView.findViewById(R.id.userInfoMoreListTxt);
            // The shared row layout must contain both the buy button and the arrow image, since
            // every bind sets their visibility.
            holder.buy_bto = (Button)convertView.findViewById(R.id.u_listbuyBTO);
            holder.icon_img = (ImageView)convertView.findViewById(R.id.userInfoMoreListIcon);
            holder.arrow_img = (ImageView)convertView.findViewById(R.id.userInfoNextimg);
            holder.bgLayout = (RelativeLayout)convertView.findViewById(R.id.userInfoMoreListItemLayout);

            convertView.setTag(holder);
        }else{
            holder = (UserInfoPayListAdapterViewHolder)convertView.getTag();
        }

        FunctionModel model = this.functionModels.get(position);
        holder.title_text.setText(model.getName());
        // Both branches set the icon, button and arrow, so a recycled row is fully reset whichever
        // code it shows next. getCode() must not be null.
        if(model.getCode().equals("2001")){
            holder.icon_img.setImageResource(iconItem[0]);
            holder.buy_bto.setVisibility(View.VISIBLE);
            holder.arrow_img.setVisibility(View.GONE);
        }else{
            holder.icon_img.setImageResource(iconItem[1]);
            holder.buy_bto.setVisibility(View.GONE);
            holder.arrow_img.setVisibility(View.VISIBLE);
        }

        // Example with two models: position 0 gets the top background and position 1 the bottom
        // one.
        if(this.functionModels.size() == 1){
            holder.bgLayout.setBackgroundResource(R.drawable.u_item_single_bg);
        }else{
            if(position == 0){
                holder.bgLayout.setBackgroundResource(R.drawable.u_item_top_bg);
            }else if(position == (this.functionModels.size()-1)){
                holder.bgLayout.setBackgroundResource(R.drawable.u_item_bottom_bg);
            }else{
                holder.bgLayout.setBackgroundResource(R.drawable.u_item_bg);
            }
        }

        return convertView;
    }
}
