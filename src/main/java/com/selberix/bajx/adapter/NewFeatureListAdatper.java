/*
 * Adapter that binds a list of features to list rows, showing title, date, summary, reply and
 * support counts, an optional icon, and a supported marker read from a local store. Rows are
 * recycled through a FeatureViewHolder kept in each view's tag, so views are only inflated and
 * looked up when no convertView is given. Each row's reply, support and share areas carry their
 * feature as a tag and send clicks to this adapter's onClick, which passes reply and support to
 * the SocialFeatureListener and starts sharing itself.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.dbmanager.ElectPersistence;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.listener.SocialFeatureListener;
import com.selberix.bajx.utils.ShareSDKUtils;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/*
 * 特别关注列表的adapter
 */
public class NewFeatureListAdatper extends BaseAdapter implements View.OnClickListener {
    public static final String TAG = "FeatureListAdatper";
    protected DisplayImageOptions options;
    protected ImageLoadingListener animateFirstListener;

    private Context context;

    private String userid;
    private List<Feature> features;
    private SocialFeatureListener listenter;

    /**
     * The features list is kept by reference, not copied, so later changes to it show in the list
     * once the adapter is notified.
     */
    public NewFeatureListAdatper(Context context,String _userid, List<Feature> _features, ImageLoader _loader, SocialFeatureListener listener) {
        this.context = context;
        this.userid = _userid;
        this.features = _features;
        this.imageloader = _loader;
        this.listenter = listener;
        // Icons are cached in memory and on disk, and a corner radius of 0 on
        // RoundedBitmapDisplayer draws them with square corners.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // One listener instance is shared by every row's icon load.
        this.animateFirstListener = new FeatureImageLoadingListener(this);
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public Object getItem(int position) {
        return features.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeatureViewHolder holder;
        // A null convertView means nothing can be recycled, so a row is inflated and its views are
        // looked up once and stored in the tag.
        if(convertView == null){
            holder = new FeatureViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_featurelist,parent,false);
            holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
            holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
            holder.summary_text = (TextView) convertView.findViewById(R.id.summary_text);
            holder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.rcount_text = (TextView) convertView.findViewById(R.id.rcount_text);
            holder.scount_text = (TextView) convertView.findViewById(R.id.scount_text);
            holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.support_layout = (LinearLayout) convertView.findViewById(R.id.support_layout);
            holder.share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            holder.support_icon = (ImageView) convertView.findViewById(R.id.support_icon);
            convertView.setTag(holder);
        }else{
            holder = (FeatureViewHolder) convertView.getTag();
        }
        Feature feature = features.get(position);
        holder.title_text.setText(feature.getTitle());
        // Keeps only the first ten characters. A null date throws NullPointerException, and a
        // shorter one throws StringIndexOutOfBoundsException.
        holder.date_text.setText(feature.getDate().substring(0, 10));
        holder.summary_text.setText(feature.getSummary());
        holder.rcount_text.setText(feature.getRcount() + "");
        holder.scount_text.setText(feature.getPcount() + "");
        // Both branches set the icon and the colour, because a recycled row still shows the
        // previous feature's support state.
        if(ElectPersistence.judgeExist(context, userid, feature.getId()) != null){//读取数据库判断是否已经支持
            holder.support_icon.setImageResource(R.drawable.support_icon_selected_bg);
            holder.scount_text.setTextColor(context.getResources().getColor(R.color.blue));
        }else{
            holder.support_icon.setImageResource(R.drawable.support_icon_bg);
            holder.scount_text.setTextColor(context.getResources().getColor(R.color.gray));
        }
        //加载Icon图片
        ZBLog.e(TAG, feature.getIcon());
        // Visibility is set in both branches because a recycled row may have been hidden by an
        // earlier empty icon or by a failed load.
        if(feature.getIcon()!=null && feature.getIcon().length()>0){
            holder.icon_img.setVisibility(View.VISIBLE);
            // The icon value is appended to a fixed base address, so it must be a path under that
            // base.
            imageloader.displayImage("http://www.school-portal.example/cms" + feature.getIcon(), holder.icon_img, options, animateFirstListener);
        }else{
            holder.icon_img.setVisibility(View.GONE);
        }
        //评论事件
        holder.reply_layout.setTag(R.id.key_bindobject, feature);
        // Tags are reset on every bind so a recycled row's clicks refer to the feature now shown.
        // The position is stored as text.
        holder.reply_layout.setTag(R.id.key_bindobject_selectposition, position + "");
        // The adapter is the one click handler for all three areas. onClick tells them apart by
        // view id.
        holder.reply_layout.setOnClickListener(this);
        //点赞事件
        holder.support_layout.setTag(R.id.key_bindobject, feature);
        holder.support_layout.setTag(R.id.key_bindobject_selectposition, position + "");
        holder.support_layout.setOnClickListener(this);
        //分享事件
        holder.share_layout.setTag(R.id.key_bindobject, feature);
        holder.share_layout.setTag(R.id.key_bindobject_selectposition, position + "");
        holder.share_layout.setOnClickListener(this);
        return convertView;
    }


    /******图片加载相关*****/
    private ImageLoader imageloader; //图片下载工具


    /**
     * Reply and support do nothing when no listener was given. Share needs no listener and works
     * from the tagged feature alone. Clicks on any other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        switch(viewid) {
            case R.id.reply_layout: {
                Feature feature = (Feature) v.getTag(R.id.key_bindobject);
                if(listenter!=null){
                    listenter.replyFeature(feature);
                }
                break;
            }
            case R.id.support_layout: {
                Feature feature = (Feature) v.getTag(R.id.key_bindobject);
                if(listenter!=null){
                    listenter.suportFeature(feature);
                }
                break;
            }
            case R.id.share_layout: {
                Feature feature = (Feature) v.getTag(R.id.key_bindobject);
                String content = feature.getSummary();
                // The share link uses a different base address from the icon URL built in getView.
                String url = "http://api.school-portal.example/cms"+ feature.getUrl();
                ShareSDKUtils.showShare(context, content, url);
                break;
            }
        }
    }
}
