/*
 * Binds a list that mixes date headers (String items) with work posts (NWork items) to rows from
 * one shared layout. Each bind shows either the date header part or the post part, and it resets
 * the visibility of every optional part because rows are recycled. Clickable views carry the row's
 * NWork in a tag, and one onClick method dispatches on the view id. That method either hands the
 * work to the hosting NWorkActivity or starts viewer activities. It also drives the attachment
 * download state machine stored on the NWork itself.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.NWorkActivity;
import com.selberix.bajx.activity.ImagePagerActivity;
import com.selberix.bajx.activity.PlayRecordActivity;
import com.selberix.bajx.activity.PlayVideoActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.ImageLoadingDialog;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.dbmanager.ElectPersistence;
import com.selberix.bajx.dbmanager.NWorkPersistence;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.ShareSDKUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileOpenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is the click listener for the avatar, video, download, reply, support and share
 * views of every row, so onClick must recover the row's data from the clicked view's tag and not
 * from any field.
 */
public class WorkListAdapter extends BaseAdapter implements View.OnClickListener{
    Context context;
    String userid;
    /**
     * Keeps the caller's list as given, without a copy, so the caller's changes show only after
     * notifyDataSetChanged; any item that is not a String is cast to NWork in getView.
     */
    private ArrayList<Object> workDataList;
    /**
     * When true, every post shows the fixed teacher avatar drawable instead of loading one by the
     * post's tid.
     */
    private boolean isTeacher;
    protected ImageLoadingListener animateFirstListener;
    private ImageLoader imageLoader;
    protected DisplayImageOptions options;

    private static final String TAG = WorkListAdapter.class.getName();

    public WorkListAdapter(Context context, String userid, ArrayList<Object> groupList, ImageLoader imageLoader, boolean isTeacher, DisplayImageOptions options, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.userid = userid;
        this.workDataList = groupList;
        this.imageLoader = imageLoader;
        this.isTeacher = isTeacher;
        this.options = options;
        this.animateFirstListener = animateFirstListener;
    }

    /**
     * Counts date headers as well as posts, since both occupy a row.
     */
    public int getCount() {
        return workDataList.size();
    }

    public Object getItem(int position) {
        return workDataList.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkConentViewHolder holder = null;
        // A null convertView means a fresh row: inflate it and look up every child once; otherwise
        // reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new WorkConentViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_work, parent, false);
            holder.dayLayout = (RelativeLayout) convertView.findViewById(R.id.dayLayout);
            holder.dayTextView = (TextView) convertView.findViewById(R.id.dayTextView);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            holder.headerImageView = (CircleImageView) convertView.findViewById(R.id.headerImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            holder.subjectTextView = (TextView) convertView.findViewById(R.id.subjectTextView);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
            holder.pictureGridView = (MyGridView) convertView.findViewById(R.id.pictureGridView);
            holder.audioImageView = (ImageView) convertView.findViewById(R.id.audioImageView);
            holder.videoImageView = (ImageView) convertView.findViewById(R.id.videoImageView);
            holder.attachLayout = (RelativeLayout) convertView.findViewById(R.id.attachLayout);
            holder.attachNameText = (TextView) convertView.findViewById(R.id.attachNameText);
            holder.attachSizeText = (TextView) convertView.findViewById(R.id.attachSizeText);
            holder.downloadImageView = (ImageView) convertView.findViewById(R.id.downloadImageView);
            holder.replyCountTextView = (TextView) convertView.findViewById(R.id.reply_count_text);
            holder.supportCountTextView = (TextView) convertView.findViewById(R.id.support_count_text);
            holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.support_layout = (LinearLayout) convertView.findViewById(R.id.support_layout);
            holder.share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.layout_item_bottom);
            holder.support_icon = (ImageView) convertView.findViewById(R.id.support_icon);
            holder.date_bg_img = (ImageView) convertView.findViewById(R.id.date_bg_img);

            // Storing the holder lets later binds of this recycled view skip all the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (WorkConentViewHolder) convertView.getTag();
        }

        Object obj = workDataList.get(position);
        // A String item is a date header; only the date strip is shown and the post and bottom
        // sections are hidden.
        if (obj instanceof String) {
            String date = (String) obj;
            String day = "";
            // Compares the header's text with today's date as formatted by DateUtils.dateToString,
            // so headers must use that same format to get the red "today" style; other dates get a
            // weekday prefix and the blue background.
            if (date.equals(DateUtils.dateToString(new Date()))) {
                day = "今天 " + date;
                holder.date_bg_img.setBackgroundResource(R.drawable.date_bg_red);
            } else {
                day = DateUtils.getWeekByDate(context, date) + " " + date;
                holder.date_bg_img.setBackgroundResource(R.drawable.date_bg_blue);
            }

            holder.dayLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.dayTextView.setText(day);

        } else {
            // Post rows must undo the header visibility, because the same view may have shown a
            // header before.
            holder.dayLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.VISIBLE);

            final NWork work = (NWork) obj;
            // Teachers see a fixed avatar; otherwise the avatar is loaded asynchronously from a
            // URL built from the post's tid.
            if (isTeacher) {
                holder.headerImageView.setImageResource(R.drawable.bg_teacher_header);
            } else {
                ZBLog.e(TAG, "ImageUrlUtils.getNewUrl(context, work.getTid())=" + ImageUrlUtils.getNewUrl(context, work.getTid()));
                imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, work.getTid()), holder.headerImageView, options, animateFirstListener);
            }

            // The avatar and the action views store the NWork under work_adapter_key and the
            // position as a string under work_adapter_key_position, since recycled views serve
            // different rows over time.
            holder.headerImageView.setOnClickListener(this);
            holder.headerImageView.setTag(R.id.work_adapter_key, work);
            holder.headerImageView.setTag(R.id.work_adapter_key_position, "" + position);

            holder.contentTextView.setText(work.getContent());
            // Drops the first 10 characters and the last 3 of the date string; for a 19-character
            // value it keeps characters 10 through 15, so the string needs at least 13 characters.
            holder.timeTextView.setText(work.getDate().substring(10, work.getDate().length() - 3));
            holder.nameTextView.setText(work.getTname());
            holder.subjectTextView.setText(work.getSubject());

            holder.replyCountTextView.setText(work.getReplyCount() + "");
            holder.supportCountTextView.setText(work.getSupportCount() + "");

            // The support icon and count colour come from whether a local support record exists
            // for this user and work id, not from any field on the NWork.
            if (ElectPersistence.judgeExist(context, userid, work.getId()) != null) {
                holder.support_icon.setImageResource(R.mipmap.ic_support_on);
                holder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.orange));
            } else {
                holder.support_icon.setImageResource(R.mipmap.ic_support_off);
                holder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.gray));
            }

            // An empty video URL hides the play icon; a non-empty one tags the icon so onClick can
            // read the URL back.
            if (work.getVideoUrl().length() > 0) {
                holder.videoImageView.setVisibility(View.VISIBLE);
                holder.videoImageView.setTag(R.id.work_adapter_key, work);
                holder.videoImageView.setTag(R.id.work_adapter_key_position, "" + position);
                holder.videoImageView.setOnClickListener(this);
            } else {
                holder.videoImageView.setVisibility(View.GONE);
            }
            if (work.getImgUrl().size() > 0) {
                holder.pictureGridView.setVisibility(View.VISIBLE);
                // A new grid adapter is built on every bind, so a recycled row never keeps the
                // previous post's images.
                WorkImageGridvideAdapter adapter = new WorkImageGridvideAdapter(context, work.getImgUrl(), imageLoader);
                holder.pictureGridView.setAdapter(adapter);
                holder.pictureGridView.setClickable(false);
                holder.pictureGridView.setPressed(false);
                // The click listener captures this bind's work, so the pager gets this post's full
                // image list with the tapped position as the start index.
                holder.pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos,
                                            long id) {

                        Intent intent = new Intent(context,
                                ImagePagerActivity.class);
                        intent.putExtra("image_urls", (ArrayList) work.getImgUrl());
                        intent.putExtra("image_index", pos);

                        context.startActivity(intent);
                    }
                });
            } else {
                holder.pictureGridView.setVisibility(View.GONE);
            }

            List<Annex> annexs = work.getAnnexs();
            // Only the first attachment is shown and acted on, even when the list holds more.
            if (annexs.size() > 0) {
                final Annex annex = annexs.get(0);
                holder.attachLayout.setVisibility(View.VISIBLE);
                holder.attachSizeText.setText(annex.getSize());
                holder.attachNameText.setText(annex.getName());
                holder.downloadImageView.setTag(R.id.work_adapter_key, work);
                holder.downloadImageView.setTag(R.id.work_adapter_key_position, "" + position);
                holder.downloadImageView.setOnClickListener(this);

                // Only the download status shows the open icon; every other status shows the
                // download icon.
                if (work.getAnnexStatus() == NWork.ANNEX_STATUS.download) {
                    holder.downloadImageView.setImageResource(R.drawable.icon_opener);
                } else {
                    holder.downloadImageView.setImageResource(R.drawable.share_attach);
                }
            } else {
                holder.attachLayout.setVisibility(View.GONE);
            }

            final String audioUrl = work.getAudioUrl();
            // The audio listener captures the URL directly instead of using view tags, and is
            // replaced on each bind.
            if (audioUrl.length() > 0) {
                holder.audioImageView.setVisibility(View.VISIBLE);
                holder.audioImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳到录音界面
                        Intent intent = new Intent(context, PlayRecordActivity.class);
                        intent.putExtra("voicePath", audioUrl);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.audioImageView.setVisibility(View.GONE);
            }

            // Reply, support and share all go through onClick, which reads the work back from
            // these tags.
            holder.reply_layout.setTag(R.id.work_adapter_key, work);
            holder.reply_layout.setTag(R.id.work_adapter_key_position, "" + position);
            holder.reply_layout.setOnClickListener(this);

            holder.support_layout.setTag(R.id.work_adapter_key, work);
            holder.support_layout.setTag(R.id.work_adapter_key_position, "" + position);
            holder.support_layout.setOnClickListener(this);

            holder.share_layout.setTag(R.id.work_adapter_key, work);
            holder.share_layout.setTag(R.id.work_adapter_key_position, "" + position);
            holder.share_layout.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each case reads the NWork from work_adapter_key and
        // requires the context to be an NWorkActivity or an Activity, as the casts demand.
        switch (v.getId()) {
            // Avatar taps are handled by the hosting activity.
            case R.id.headerImageView:
                NWork work = (NWork) v.getTag(R.id.work_adapter_key);
                ((NWorkActivity) context).headImagerClick(work);
                break;

            // Starts the video player with the URL of the post that was tapped.
            case R.id.videoImageView:
                final NWork work2 = (NWork) v.getTag(R.id.work_adapter_key);
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("videoUrl", work2.getVideoUrl());
                context.startActivity(intent);
                break;
            case R.id.downloadImageView:
                final NWork work3 = (NWork) v.getTag(R.id.work_adapter_key);
                // Uses the first attachment, matching the one shown in getView.
                final Annex annex = work3.getAnnexs().get(0);
                final String url = annex.getUrl();
                // Takes the text after the last slash as the file name, for example
                // ".../files/report.pdf" gives "report.pdf"; with no slash, lastIndexOf returns -1
                // and the whole URL is used.
                final String annexName = url.substring(url.lastIndexOf("/") + 1, url.length());

                // Chooses the dialog from the work's annex status: download offers to open the
                // local file, downloading offers to cancel, and any other status offers to
                // download.
                if (work3.getAnnexStatus() == NWork.ANNEX_STATUS.download) {
                    DialogManager.showDialog((Activity) context, annexName, new String[]{"打开", "取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int item) {
                            if (item == 0) {
                                FileOpenUtils.openFileByIntent(context, Constant.File_Path + annexName);
                            }
                        }

                    });
                } else if (work3.getAnnexStatus() == NWork.ANNEX_STATUS.downloading) {
                    DialogManager.showDialog((Activity) context, annexName, new String[]{"取消下载", "取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int item) {
                            // Only the first choice marks the download as cancelled, refreshes
                            // the list and cancels the pending request.
                            if (item == 0) {
                                // Sets the status to canceldownload and refreshes before the
                                // request is cancelled, so the row falls back to the download icon
                                // and a later tap offers downloading again.
                                work3.setAnnexStatus(NWork.ANNEX_STATUS.canceldownload);
                                WorkListAdapter.this.notifyDataSetChanged();
                                //取消下载
                                FileServerManager.cancelRequest(context);
                            }
                        }

                    });
                } else {
                    DialogManager.showDialog((Activity) context, annexName, new String[]{"下载", "取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int item) {
                            if (item == 0) {
                                // Shows a progress dialog that cannot be dismissed by touching
                                // outside; each path below must dismiss it.
                                final ImageLoadingDialog uiActivity = new ImageLoadingDialog(context);
                                uiActivity.setCanceledOnTouchOutside(false);
                                uiActivity.show();
                                uiActivity.setTitle("正在下载..");

                                // A file name containing "null" marks the attachment as failed and
                                // stops before any request is made.
                                if (annexName == null || annexName.contains("null")) {
                                    work3.setAnnexStatus(NWork.ANNEX_STATUS.fail);
                                    AppMsgUtils.showAlert((Activity) context, "文件已被删除，无法下载");
                                    uiActivity.dismiss();

                                } else {
                                    // The status is set to downloading before the request starts,
                                    // so a tap during the download reaches the cancel dialog.
                                    work3.setAnnexStatus(NWork.ANNEX_STATUS.downloading);
                                    FileServerManager.downloadWorkFile(url, annexName, Constant.File_Path, new RequestResponseComplete() {
                                        @Override
                                        public void response(int status, Object object) {
                                            // Status 1 marks the download done and stores it for
                                            // this user and work id, so the open icon survives a
                                            // reload; status 0 marks it failed; any other status
                                            // leaves the current status unchanged.
                                            if (status == 1) {
                                                //下载成功
                                                work3.setAnnexStatus(NWork.ANNEX_STATUS.download);
                                                NWorkPersistence.updateOnlyNWork(context, userid, work3.getId(), String.valueOf(NWork.ANNEX_STATUS.download));

                                            } else if (status == 0) {
                                                work3.setAnnexStatus(NWork.ANNEX_STATUS.fail);
                                            }
                                            // The progress dialog is dismissed and the list
                                            // refreshed whatever the status, so the icons match
                                            // the new annex status.
                                            uiActivity.dismiss();
                                            WorkListAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }
                    });

                }
                break;

            case R.id.reply_layout: {
                NWork workTemp = (NWork) v.getTag(R.id.work_adapter_key);
                ((NWorkActivity) context).replyLayoutClick(workTemp);
                break;
            }
            case R.id.support_layout: {
                NWork workTemp3 = (NWork) v.getTag(R.id.work_adapter_key);
                // Support toggles: if a local support record exists, the activity is asked to
                // cancel it, otherwise to add one; the icon updates on the next bind.
                if (ElectPersistence.judgeExist(context, userid, workTemp3.getId()) != null) {
                    ((NWorkActivity) context).cancelSupport(workTemp3);
                } else {
                    ((NWorkActivity) context).support(workTemp3);
                }
                break;
            }
            case R.id.share_layout: {
                NWork workTemp4 = (NWork) v.getTag(R.id.work_adapter_key);
                String title = workTemp4.getContent();
                // The share link is built from a fixed base address and the work id, and the post
                // content is the share title.
                String workShareUrl = "http://api.school.example/jxb/work/item/" + workTemp4.getId();

                ZBLog.d(TAG, "workShareUrl = " + workShareUrl);

                ShareSDKUtils.showShare(context, title, workShareUrl);
                break;
            }
            // Views with any other id are ignored.
            default:
                break;
        }
    }


}
