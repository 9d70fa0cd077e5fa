/*
 * Feeds an expandable list with groups of message recipients, showing under each group its users
 * and their delivery status. Group rows show the group name. Child rows show the user's name, an
 * avatar loaded through the ImageLoader singleton, and a coloured status label. Both kinds of row
 * inflate once and keep a holder in the view tag for reuse, and both keep their check icon hidden.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.SMSGroupModel;
import com.selberix.bajx.entity.SMSUserModel;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SmsDetailAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SMSGroupModel> sectionList;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Taken from the ImageLoader singleton rather than from the constructor, so it uses whatever
	 * global configuration the app has set on that instance.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

    public SmsDetailAdapter(Context context, List<SMSGroupModel> sectionList,
            DisplayImageOptions options, ImageLoadingListener animateFirstListener) {
        super();
        this.context = context;
        this.sectionList = sectionList;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
    }

    @Override
    public boolean hasStableIds() {
        // The ids come from positions in getGroupId and getChildId, so they stay tied to the same
        // rows only while the lists keep their order.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the user's name string, not the SMSUserModel. The cast assumes every userlist
        // element is an SMSUserModel.
        return ((SMSUserModel) sectionList.get(groupPosition).getUserlist().get(childPosition)).getUsername();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildHolder {
        TextView nameText;
        ImageView checkImageView;
        ImageView avatarImageView;
        TextView statusTextView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_contact_child,
                    null);
            holder.nameText = (TextView)convertView.findViewById(R.id.nameText);
            holder.checkImageView=(ImageView)convertView.findViewById(R.id.checkImageView);
            holder.avatarImageView=(ImageView)convertView.findViewById(R.id.avatarImageView);
            holder.statusTextView=(TextView) convertView.findViewById(R.id.sms_status);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        SMSUserModel user=(SMSUserModel) sectionList.get(groupPosition).getUserlist().get(childPosition);
        
        // The tag joins group and child positions, so group 2, child 5 gives 2|5, even though the
        // icon is hidden.
        String position=groupPosition+"|"+childPosition;
        holder.checkImageView.setTag(position);
        holder.checkImageView.setVisibility(View.GONE);
		holder.statusTextView.setVisibility(View.VISIBLE);
        holder.nameText.setText(user.getUsername());
		// A failure while building the avatar URL or starting the load is logged and reported to
		// analytics, and the rest of the row is still filled.
		try {
			String iconUrl=ImageUrlUtils.getNewUrl(context,user.getUserid());
			imageLoader.displayImage(iconUrl, holder.avatarImageView, options, animateFirstListener);		
		} catch (Exception e) {
			ZBLog.e("加载头像:", e.toString());
	        MobclickAgent.reportError(context, "加载头像：" + e.toString());
		}	
		
		// Status values 1, 0 and 2 each set their own text and colour. Any other value leaves the
		// label's text and colour as they were.
		if(user.getStatus()==1){
			holder.statusTextView.setText("已接收");
			holder.statusTextView.setTextColor(context.getResources().getColor(
					R.color.color_round_green));			
		}else if(user.getStatus()==0){
			holder.statusTextView.setText("已发送");
			holder.statusTextView.setTextColor(context.getResources().getColor(
					R.color.color_round_blue));			
		}else if(user.getStatus()==2){
			holder.statusTextView.setText("发送失败");
			holder.statusTextView.setTextColor(context.getResources().getColor(
					R.color.color_round_red));						
		}

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's user list, which is the same list getChild
        // and getChildView index into.
        return sectionList.get(groupPosition).getUserlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sectionList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sectionList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    class SectionHolder {
        TextView nameText;
        ImageView checkImageView;
        TextView totalTextView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        SectionHolder holder;
        if (convertView == null) {
            holder = new SectionHolder();
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_contact_group, null);
            holder.nameText = (TextView)convertView.findViewById(R.id.nameText);
            holder.checkImageView=(ImageView)convertView.findViewById(R.id.checkImageView);

            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        } 
        SMSGroupModel group=sectionList.get(groupPosition);
        // The group model itself is stored on the hidden check icon as its tag.
        holder.checkImageView.setTag(group);
        holder.checkImageView.setVisibility(View.GONE);
        holder.nameText.setText(group.getGroupname());

        return convertView;
    }

}
