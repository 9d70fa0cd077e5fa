/*
 * Fills a grid with one attend_item cell per Student: the name, an avatar and an attendance badge.
 * The avatar URL is built from the current user's school code, the student id and the constant 1.
 * The image loader, display options and loading listener are supplied by the caller, so caching
 * and placeholders follow the caller's setup. The badge's background and label are chosen from the
 * student's integer status.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class NewAttanceGridViewAdapter extends BaseAdapter {

    /**
     * Held by reference; the grid reflects the caller's changes after notifyDataSetChanged.
     */
    private List<Student> studentdata;  //数据源
    private ZBApplication app;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    private ImageLoader imageloader;

    public NewAttanceGridViewAdapter(ZBApplication app, Context context, List<Student> datas, ImageLoader imageloader, ImageLoadingListener animateFirstListener,DisplayImageOptions options) {
        super();
        this.studentdata = datas;
        this.app = app;
        this.context = context;
        this.imageloader = imageloader;
        this.animateFirstListener = animateFirstListener;
        this.options = options;
    }

    @Override
    public int getCount() {
        return studentdata.size();
    }

    @Override
    public Object getItem(int i) {
        return studentdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    /**
     * Caches the three child views of a cell so recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView headerImage;
        TextView nameText;
        TextView stutastextview;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means a new cell to inflate; otherwise the tagged holder of a recycled cell
        // is reused.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.attend_item, viewGroup, false);
            holder = new ViewHolder();
            holder.headerImage = (ImageView) view.findViewById(R.id.studentimage);
            holder.nameText = (TextView) view.findViewById(R.id.nametext);
            holder.stutastextview = (TextView) view.findViewById(R.id.stutas_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 获取对应的数据
        final Student student = studentdata.get(i);

        // 赋值
        holder.nameText.setText(student.getName());
        // Requires app.getUser_2() to be non-null, because its school code is part of every avatar
        // URL.
        imageloader.displayImage(ImageUrlUtils.getUrl(context, app.getUser_2().getSchoolCode(), student.getId(), 1), holder.headerImage, options, animateFirstListener);

        // 设置状态的值
        int status = student.getStatus();
        // Each status from 0 to 5 picks a background and a label. Statuses 3 and 5 share the
        // qingjia drawable but show different labels, e.g. status 5 gets the qingjia background
        // with its own text.
        if (status == 1) {
            holder.stutastextview.setBackgroundResource(R.drawable.chidao_shape);
            holder.stutastextview.setText("迟到");
        } else if (status == 2) {
            holder.stutastextview.setBackgroundResource(R.drawable.zaotui_shape);
            holder.stutastextview.setText("早退");
        } else if (status == 3) {
            holder.stutastextview.setBackgroundResource(R.drawable.qingjia);
            holder.stutastextview.setText("事假");
        } else if (status == 4) {
            holder.stutastextview.setBackgroundResource(R.drawable.kuoqing_shape);
            holder.stutastextview.setText("缺席");
        } else if (status == 5) {
            holder.stutastextview.setBackgroundResource(R.drawable.qingjia);
            holder.stutastextview.setText("病假");
        } else if (status == 0) {
            holder.stutastextview.setBackgroundResource(R.drawable.chucan_shape);
            holder.stutastextview.setText("正常");
        }
        return view;
    }
}
