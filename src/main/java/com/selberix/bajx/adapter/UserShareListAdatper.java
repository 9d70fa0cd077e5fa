/*
 * Feeds a list of shared posts, each row showing the poster's avatar, name, date, text, reply and
 * like counts, plus any images, audio, video and first attachment. An empty list yields a single
 * placeholder row instead. getView inflates and binds a new row on every call, tagging the reply,
 * like, share, video and download views with the entity and its position so the one onClick can
 * route taps. Replies and likes go to the SocialShareListener, share opens a share sheet and video
 * opens a player. The download icon drives a dialog-based download, cancel or open flow whose
 * status lives on the ShareEntity and is redrawn through notifyDataSetChanged.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.ImagePagerActivity;
import com.selberix.bajx.activity.PlayRecordActivity;
import com.selberix.bajx.activity.PlayVideoActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.ImageLoadingDialog;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.dbmanager.SupportPersistence;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork.ANNEX_STATUS;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.listener.SocialShareListener;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AnimateFirstDisplayListener;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.ShareSDKUtils;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileOpenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserShareListAdatper extends BaseAdapter implements
        OnClickListener {
    public static final String TAG = "ShareListAdatper";
    /**
     * Backing list, held by reference. An empty list switches getCount, getItem and getView into
     * placeholder mode.
     */
    private List<ShareEntity> shareEntities;
    Context context;
    /**
     * Receives reply and like taps. It may be null, in which case those taps do nothing.
     */
    private SocialShareListener listener;
    /**
     * Supplies the current user, whose id keys both the like lookup and the saved download status.
     */
    ZBApplication app;
    // 以下是下载头像图片新方法
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.head_default)
            .showImageOnFail(R.drawable.head_default)
            .showImageOnLoading(R.drawable.head_default).cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(0 /* px */)).build();
    /**
     * Avatar loading callback. After the parent handling on failure, it puts the default head
     * image back. The cast holds because this listener is only passed along with head_img, a
     * CircleImageView.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener() {

        @Override
        public void onLoadingFailed(String imageUri, View view,
                FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            ((CircleImageView) view).setImageResource(R.drawable.head_default);
        }

    };

    public UserShareListAdatper(ZBApplication appApplication, Context context,
            List<ShareEntity> shares, SocialShareListener listener) {
        this.app = appApplication;
        this.context = context;
        this.shareEntities = shares;
        this.listener = listener;
        // Configures the shared ImageLoader singleton with the library's default configuration
        // built from the application context, once for each adapter constructed.
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(appApplication.getApplicationContext()));
    }

    @Override
    public int getCount() {
        // Reports one row when the list is empty so the placeholder can show: 0 entries give a
        // count of 1, while 4 entries give 4.
        return shareEntities.size() == 0 ? 1 : shareEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // For the placeholder row this returns a marker string rather than a ShareEntity, so
        // callers must not cast it blindly.
        return shareEntities.size() == 0 ? "Empty" : shareEntities
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = null;

        // There is no convertView reuse: each call inflates afresh, so every view below starts
        // from its layout defaults and no state from another row carries over.
        if (shareEntities.size() == 0) {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.room_list_null_item, parent, false);
            TextView nameTextView = (TextView) rootView
                    .findViewById(R.id.null_text_view);
            // Placeholder text shown while nobody has shared anything yet.
            nameTextView.setText("还没有分享用户哦...");
        } else {
            ViewHolder viewHolder = new ViewHolder();
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.work_item_listview, parent, false);
            viewHolder.head_img = (CircleImageView) rootView
                    .findViewById(R.id.work_item_head_img);
            viewHolder.name_text = (TextView) rootView
                    .findViewById(R.id.work_item_publisher_name_text);
            viewHolder.date_text = (TextView) rootView
                    .findViewById(R.id.work_item_date_text);
            viewHolder.content_text = (TextView) rootView
                    .findViewById(R.id.work_item_content_text);

            viewHolder.pictureGridView = (MyGridView) rootView
                    .findViewById(R.id.gv_photo_recoder);
            viewHolder.audioImageView = (ImageView) rootView
                    .findViewById(R.id.btn_play_voice);
            viewHolder.videoImageView = (ImageView) rootView
                    .findViewById(R.id.work_item_video_imageView);
            viewHolder.attachLayout = (RelativeLayout) rootView
                    .findViewById(R.id.online_single_attach_wrapper_layout);
            viewHolder.attachSizeText = (TextView) rootView
                    .findViewById(R.id.tv_item_file_size);
            viewHolder.attachNameText = (TextView) rootView
                    .findViewById(R.id.tv_item_file_name);

            viewHolder.downloadImageView = (ImageView) rootView
                    .findViewById(R.id.work_item_download_imageView);
            viewHolder.replyCountTextView = (TextView) rootView
                    .findViewById(R.id.work_item_reply_text_view);
            viewHolder.supportCountTextView = (TextView) rootView
                    .findViewById(R.id.work_item_support_text_view);


            viewHolder.reply_layout = (LinearLayout) rootView
                    .findViewById(R.id.chat_bottom_btn_layout);
            viewHolder.support_layout = (LinearLayout) rootView
                    .findViewById(R.id.work_item_support_layout);
            viewHolder.share_layout = (LinearLayout) rootView
                    .findViewById(R.id.work_item_share_layout);
            viewHolder.support_icon = (ImageView) rootView
                    .findViewById(R.id.work_item_support_icon_img);


            rootView.setTag(viewHolder);

            // Final so the image-grid click handler below can capture it.
            final ShareEntity entity = shareEntities.get(position);
            imageLoader.displayImage(
                    ImageUrlUtils.getNewUrl(context, entity.getUid()),
                    viewHolder.head_img, animateFirstListener);
            // Shows the name followed by the sname in parentheses, with no space between them, as
            // in name(sname).
            viewHolder.name_text.setText(entity.getName() + "("
                    + entity.getSname() + ")");
            viewHolder.date_text.setText("分享于 " + entity.getDate());
            viewHolder.content_text.setText(entity.getContent());

            viewHolder.replyCountTextView.setText(entity.getReplyCount() + "");

            viewHolder.supportCountTextView.setText(entity.getSupportCount() + "");
            // A non-null lookup for this user id and share id means the user already liked the
            // post, which gets the filled icon and blue count. Otherwise the post gets the outline
            // icon and the normal count color.
            if (SupportPersistence.judgeExist(context, app.getUser_2().getUserid(), entity.getId()) != null) {
                viewHolder.support_icon.setImageResource(R.drawable.icon_bottom_like_s);
                viewHolder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.font_blue_4));
            } else {
                viewHolder.support_icon.setImageResource(R.drawable.icon_bottom_like_n);
                viewHolder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.nwork_support_color));
            }

            // The video icon appears only for a non-empty URL, so getVideoUrl must not return
            // null. The tags let onClick find the entity.
            if (entity.getVideoUrl().length() > 0) {
                viewHolder.videoImageView.setVisibility(View.VISIBLE);
                viewHolder.videoImageView.setTag(R.id.view_tag_key, entity);
                viewHolder.videoImageView.setTag(R.id.view_tag_key1, position + "");
                viewHolder.videoImageView.setOnClickListener(this);
            } else {
                viewHolder.videoImageView.setVisibility(View.GONE);
            }

            // The grid gets a new WorkImageGridvideAdapter on each bind. Tapping a thumbnail opens
            // ImagePagerActivity at that index with the full URL list.
            if (entity.getImgUrl().size() > 0) {
                viewHolder.pictureGridView.setVisibility(View.VISIBLE);
                WorkImageGridvideAdapter adapter = new WorkImageGridvideAdapter(
                        context, entity.getImgUrl(), imageLoader);
                viewHolder.pictureGridView.setAdapter(adapter);
                viewHolder.pictureGridView.setClickable(false);
                viewHolder.pictureGridView.setPressed(false);

                viewHolder.pictureGridView
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int index, long id) {
                                Intent intent = new Intent(context,
                                        ImagePagerActivity.class);
                                // The cast only succeeds when getImgUrl returns an ArrayList, and
                                // the list then travels as a Serializable extra.
                                intent.putExtra("image_urls",
                                        (ArrayList<String>) entity.getImgUrl());
                                intent.putExtra("image_index", index);
                                context.startActivity(intent);
                            }
                        });
            } else {
                viewHolder.pictureGridView.setVisibility(View.GONE);
            }

            List<Annex> annexs = entity.getAnnexs();

            // Only the first attachment is shown and offered for download. The icon switches to
            // the already-downloaded image only when the entity's status says so; otherwise the
            // layout's default icon stays.
            if (annexs.size() > 0) {
                Annex anPic = annexs.get(0);
                viewHolder.attachLayout.setVisibility(View.VISIBLE);
                viewHolder.attachSizeText.setText(anPic.getSize());
                viewHolder.attachNameText.setText(anPic.getName());
                viewHolder.downloadImageView.setTag(R.id.view_tag_key, entity);
                viewHolder.downloadImageView.setTag(R.id.view_tag_key1, position + "");
                viewHolder.downloadImageView.setOnClickListener(this);

                if (entity.getAnnexStatus() == ANNEX_STATUS.download) {
                    viewHolder.downloadImageView.setImageResource(R.drawable.icon_file_aready);
                }

            } else {

                viewHolder.attachLayout.setVisibility(View.GONE);
            }

            // Final so the click handler can pass the URL to PlayRecordActivity as voicePath. As
            // with video, an empty URL hides the button.
            final String audioUrl = entity.getAudioUrl();
            if (audioUrl.length() > 0) {
                viewHolder.audioImageView.setVisibility(View.VISIBLE);
                viewHolder.audioImageView
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,
                                        PlayRecordActivity.class);
                                intent.putExtra("voicePath", audioUrl);
                                context.startActivity(intent);
                            }
                        });

            } else {
                viewHolder.audioImageView.setVisibility(View.GONE);
            }

            // Each action view carries the entity under view_tag_key and its position as a string
            // under view_tag_key1, and onClick reads these back.
            viewHolder.reply_layout.setTag(R.id.view_tag_key, entity);
            viewHolder.reply_layout.setTag(R.id.view_tag_key1, position + "");
            viewHolder.reply_layout.setOnClickListener(this);

            viewHolder.support_layout.setTag(R.id.view_tag_key, entity);
            viewHolder.support_layout.setTag(R.id.view_tag_key1, position
                    + "");
            viewHolder.support_layout.setOnClickListener(this);

            viewHolder.share_layout.setTag(R.id.view_tag_key, entity);
            viewHolder.share_layout.setTag(R.id.view_tag_key1, position + "");
            viewHolder.share_layout.setOnClickListener(this);

        }
        return rootView;
    }

    static class ViewHolder {
        CircleImageView head_img;
        TextView name_text;
        TextView date_text;
        TextView content_text;

        LinearLayout reply_layout;
        LinearLayout support_layout;
        LinearLayout share_layout;

        ImageView support_icon;

        MyGridView pictureGridView;
        ImageView audioImageView;
        ImageView videoImageView;
        RelativeLayout attachLayout;
        TextView attachSizeText;
        TextView attachNameText;

        ImageView downloadImageView;

        TextView replyCountTextView;
        TextView supportCountTextView;

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, so these ids must match the ones the views have in
        // the row layout.
        switch (v.getId()) {
            case R.id.chat_bottom_btn_layout:
                ShareEntity tag = (ShareEntity) v.getTag(R.id.view_tag_key);
                if (listener != null) {
                    listener.replyShare(tag);
                }
                break;
            case R.id.work_item_support_layout:
                ShareEntity tagSupport = (ShareEntity) v.getTag(R.id.view_tag_key);
                if (listener != null) {
                    listener.suportShare(tagSupport);
                }
                break;

            case R.id.work_item_share_layout:

                ShareEntity tagShare = (ShareEntity) v.getTag(R.id.view_tag_key);
                // The share title is the post's text, and the shared content is a detail link
                // ending in the share id.
                String title = tagShare.getContent();

                String shareContent = "http://api.example/jxb/share/detail/" + tagShare.getId();
                //share
                ShareSDKUtils.showShare(context, title, shareContent);

                break;

            case R.id.work_item_video_imageView:               //Video player

                ShareEntity arg0 = (ShareEntity) v.getTag(R.id.view_tag_key);

                // Opens the player with the tagged entity's video URL.
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("videoUrl", arg0.getVideoUrl());
                context.startActivity(intent);
                break;

            case R.id.work_item_download_imageView:
                // Download tap. The file name is the URL's text after its last slash, so a URL
                // ending in /files/report.pdf gives report.pdf. A URL with no slash makes
                // lastIndexOf return -1, so the whole URL is used.
                final ShareEntity tag_download = (ShareEntity) v.getTag(R.id.view_tag_key);
                int position_download = Integer.valueOf((String) v
                        .getTag(R.id.view_tag_key1));
                final String abURLFile = tag_download.getAnnexs().get(0).getUrl();
                final String annexName = abURLFile.substring(
                        abURLFile.lastIndexOf("/") + 1, abURLFile.length());

                final Annex annex = tag_download.getAnnexs().get(0);

                // The entity's status picks the dialog: downloaded offers open, downloading offers
                // cancel, and every other status, including cancelled and failed, offers a fresh
                // download. All three dialogs cast context to Activity, so the adapter needs an
                // Activity context.
                if (tag_download.getAnnexStatus() == ANNEX_STATUS.download) {

                    DialogManager.showDialog((Activity) UserShareListAdatper.this.context,
                            annexName, new String[]{
                                    "打开", "取消"
                            }, new DialogItemOnClicked() {
                                @Override
                                public void itemOnClicked(int position) {
                                    switch (position) {
                                        // Opens the file at the download folder path joined with
                                        // the name. Choice 1, cancel, has no case, so nothing runs
                                        // for it.
                                        case 0: {
                                            // 打开
                                            FileOpenUtils.openFileByIntent(context,
                                                    Constant.File_Path + annexName);

                                        }
                                        break;
                                    }
                                }
                            });


                } else if (tag_download.getAnnexStatus() == ANNEX_STATUS.downloading) {

                    DialogManager.showDialog((Activity) UserShareListAdatper.this.context,
                            annexName, new String[]{
                                    "取消下载", "取消"
                            }, new DialogItemOnClicked() {
                                @Override
                                public void itemOnClicked(int position) {
                                    // Only item 0 marks the download cancelled and cancels
                                    // the request.
                                    switch (position) {
                                        case 0: {
                                            // 取消下载
                                            tag_download.setAnnexStatus(ANNEX_STATUS.canceldownload);
                                            // The refresh lets the next tap on this row see the
                                            // cancelled status and reach the download branch
                                            // again.
                                            notifyDataSetChanged();
                                            FileServerManager.cancelRequest(context);
                                        }
                                        break;
                                    }
                                }
                            });

                } else {
                    DialogManager.showDialog((Activity) UserShareListAdatper.this.context,
                            annexName, new String[]{
                                    "下载", "取消"
                            }, new DialogItemOnClicked() {
                                @Override
                                public void itemOnClicked(int position) {
                                    switch (position) {
                                        case 0: {
                                            // 下载
                                            final ImageLoadingDialog dialog = new ImageLoadingDialog(context);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.show();
                                            dialog.setTitle("正在下载..");
                                            // A name containing the text null is treated as a
                                            // deleted file: the status becomes fail, an alert is
                                            // shown and the dialog closes without any request.
                                            if (annexName != null
                                                    && !annexName.contains("null")) {
                                                // Marked downloading before the request starts, so a
                                                // tap while it runs lands in the cancel branch.
                                                tag_download.setAnnexStatus(ANNEX_STATUS.downloading);
                                                FileServerManager.downloadWorkFile(
                                                        abURLFile,
                                                        annexName,
                                                        Constant.File_Path,
                                                        new RequestResponseComplete() {
                                                            @Override
                                                            public void response(int errorCode, Object object) {
                                                                // errorCode 1 means success: the status becomes
                                                                // downloaded and is saved for this user id and share
                                                                // id in its string form. errorCode 0 means failure,
                                                                // and any other code leaves the status as
                                                                // downloading. In every case the dialog closes and
                                                                // the list redraws.
                                                                if (errorCode == 1) {
                                                                    tag_download.setAnnexStatus(ANNEX_STATUS.download);
                                                                    SharePersistence.updateOnlyShare(context
                                                                            , app.getUser_2().getUserid(), tag_download.getId(),
                                                                            String.valueOf(ANNEX_STATUS.download));
                                                                } else if (errorCode == 0) {
                                                                    tag_download.setAnnexStatus(ANNEX_STATUS.fail);
                                                                }
                                                                dialog.dismiss();
                                                                notifyDataSetChanged();
                                                            }
                                                        });
                                            } else {
                                                tag_download.setAnnexStatus(ANNEX_STATUS.fail);
                                                AppMsgUtils.showAlert((Activity) context, "文件已被删除，无法下载");
                                                dialog.dismiss();
                                            }
                                        }
                                        break;
                                    }
                                }
                            });
                }
                break;

        }
    }
}
