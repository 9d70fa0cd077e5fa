/*
 * Feeds a list view one row per Score, showing the student name, the mark and a round avatar
 * fetched through the supplied image loader. getView inflates a row only when no recycled view is
 * passed in. It keeps the row's child views in a TeacherScoreAdapterViewHoler stored as the view's
 * tag, then rebinds that holder on every call. The avatar URL is built from the school code of
 * app.getUser_2() plus the score's student id, so app.getUser_2() must return a user whenever a
 * row is drawn.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.Score;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 教师成绩列表适配器
 */
public class TeacherScoreAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only the reference is stored. Later edits to the caller's list show up only after the owner
     * calls notifyDataSetChanged.
     */
    private List<Score> scoreLists;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;

    private ZBApplication app;


    public TeacherScoreAdapter(ZBApplication app, Context context, List<Score> scoreLists, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
        this.app = app;
        this.context = context;
        this.scoreLists = scoreLists;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.options = options;
    }

    @Override
    public int getCount() {
        // getItem and getView index this same list directly, so every position the view asks for
        // must be below its size.
        return scoreLists.size();
    }

    @Override
    public Object getItem(int position) {
        return scoreLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherScoreAdapterViewHoler holer;
        // Child lookups run once per inflated row. A recycled row reuses the holder saved in its
        // tag instead of calling findViewById again.
        if(convertView == null){


            // Passing parent with attachToRoot false keeps the row XML's layout params without
            // adding the view to the list yet.
            convertView =  LayoutInflater.from(this.context).inflate(R.layout.a_teacher_score_item,parent,false);
            holer = new TeacherScoreAdapterViewHoler();
            holer.headImage = (CircleImageView)convertView.findViewById(R.id.teacherScoreItemImagView);
            holer.nameText = (TextView)convertView.findViewById(R.id.teacherScoreItemNameTxt);
            holer.scoreText = (TextView)convertView.findViewById(R.id.teacherScoreItemScoreTxt);
            holer.rootLayout = (LinearLayout)convertView.findViewById(R.id.teacherScoreItemLayout);

            convertView.setTag(holer);
        }else{
            holer = (TeacherScoreAdapterViewHoler)convertView.getTag();
        }

        Score score = this.scoreLists.get(position);

        holer.nameText.setText(score.getStuname());
        holer.scoreText.setText(score.getMark());
        // The URL is rebuilt and handed to the loader on every bind. A recycled row's image view
        // is therefore pointed at the current student rather than keeping the previous avatar.
        imageLoader.displayImage(ImageUrlUtils.getUrl(context, app.getUser_2().getSchoolCode(), score.getStuId(), 1), holer.headImage,options, animateFirstListener);

        return convertView;
    }
}
