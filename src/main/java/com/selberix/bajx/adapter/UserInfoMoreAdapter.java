/*
 * Shows FunctionModel entries by name in the shared user-info list layout. The icon is chosen by
 * the model's code and the background by the row's place in the group: single, top, middle or
 * bottom. Child views are cached in UserInfoMoreAdapterViewHolder through the row's tag.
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
import com.selberix.bajx.entity.FunctionModel;

import java.util.List;

public class UserInfoMoreAdapter extends BaseAdapter {

    private Context context;
    private List<FunctionModel> functionModels;

    /**
     * Code "2004" uses index 0 and code "2003" uses index 1.
     */
    private int[] iconItem = {R.drawable.information_setting_icon,
            R.drawable.information_info_icon};

    public UserInfoMoreAdapter(Context context,List<FunctionModel> functionModels){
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
        UserInfoMoreAdapterViewHolder holder;
        if(convertView == null){
            holder = new UserInfoMoreAdapterViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.u_user_info_more_list_item,parent,false);
            holder.title_text = (TextView)convertView.findViewById(R.id.userInfoMoreListTxt);
            holder.icon_img = (ImageView)convertView.findViewById(R.id.userInfoMoreListIcon);
            holder.bgLayout = (RelativeLayout)convertView.findViewById(R.id.userInfoMoreListItemLayout);


            convertView.setTag(holder);
        }else{
            holder = (UserInfoMoreAdapterViewHolder)convertView.getTag();
        }

        FunctionModel model = this.functionModels.get(position);
        holder.title_text.setText(model.getName());
        // getCode() must not be null. Any other code sets no icon, so the row keeps whatever image
        // its view already had, possibly from an earlier recycled item.
        if(model.getCode().equals("2004")){
            holder.icon_img.setImageResource(iconItem[0]);
        }else if(model.getCode().equals("2003")){
            holder.icon_img.setImageResource(iconItem[1]);
        }

        // Example with three models: position 0 gets the top background, 1 the middle one and 2
        // the bottom one. A single model gets the single-item background instead.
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
