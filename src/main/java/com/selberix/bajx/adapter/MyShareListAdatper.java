/*
 * Binds a list of ShareEntity records into share_list_item rows. Each row shows the avatar, name,
 * date, text, reply and like counts, the current user's like state from ElectPersistence, and,
 * when present, a video button, an image grid, the first attachment and an audio button. The
 * reply, like, share, video and download controls carry the row's entity and position as view tags
 * and all route to this adapter's onClick. onClick dispatches by view id to the
 * SocialShareListener, ShareSDKUtils or the player activities. For attachments it drives a
 * per-entity download state that is kept on the entity itself, then calls notifyDataSetChanged so
 * the affected row is redrawn from that state.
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
import com.selberix.bajx.activity.PlayRecordActivity;
import com.selberix.bajx.activity.PlayVideoActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.ImageLoadingDialog;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.dbmanager.ElectPersistence;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.listener.SocialShareListener;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AnimateFirstDisplayListener;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.ShareSDKUtils;
import com.selberix.chat.activity.ImageShower;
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

import java.util.List;

/**
 * Description: 我的分享的列表
 */
public class MyShareListAdatper extends BaseAdapter implements View.OnClickListener {
    public static final String TAG = "ShareListAdatper";

    /**
     * Must be an Activity when attachments are shown, because onClick casts it to Activity to show
     * dialogs and alerts.
     */
    Context context;
    ZBApplication app;
    /**
     * Held by reference, not copied; getCount and getView read it directly, so the caller's later
     * changes appear after notifyDataSetChanged.
     */
    private List<ShareEntity> shareEntities;
    /**
     * May be null; only the reply and like clicks check it, while share, video and download clicks
     * do not use it.
     */
    private SocialShareListener listener;

    /**
     * Process-wide singleton shared with the nested WorkImageGridvideAdapter, which receives this
     * same instance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The same noheadpic drawable covers a missing URI, a failed load and the loading state, and
     * results are cached in memory and on disk.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.noheadpic)
            .showImageOnFail(R.drawable.noheadpic)
            .showImageOnLoading(R.drawable.noheadpic)
            .cacheInMemory(true).cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(0))
            .build();


    public MyShareListAdatper(ZBApplication app, Context context, List<ShareEntity> shareEntities, SocialShareListener listener) {
        this.app = app;
        this.context = context;
        this.shareEntities = shareEntities;
        this.listener = listener;
        // Configures the shared loader with the library's default configuration built from the
        // application context rather than the possibly short-lived Activity context.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(app.getApplicationContext()));
    }

    @Override
    public int getCount() {
        return shareEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return shareEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids are not stable if the list is reordered.
        return position;
    }


    /**
     * Caches the child views of an inflated row so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        CircleImageView head_img;        //头像
        TextView name_text;            //名字
        TextView date_text;            //时间
        TextView content_text;        //内容
        MyGridView pictureGridView; //图片展示
        ImageView audioImageView;   //语音
        ImageView videoImageView; //播放
        TextView replyCountTextView;  //回复数
        TextView supportCountTextView; //点赞
        LinearLayout reply_layout;      //回复
        LinearLayout support_layout;    //点赞
        LinearLayout share_layout;     //分享
        ImageView support_icon; //点赞图标
        RelativeLayout attachLayout;
        TextView attachNameText;
        TextView attachSizeText;
        ImageView downloadImageView;

    }

    /**
     * Used only for the avatar view, which is why the failed view can be cast to CircleImageView;
     * after the superclass handling it forces the default head picture.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            CircleImageView imageView = (CircleImageView) view;
            imageView.setImageResource(R.drawable.noheadpic);
        }
    };

    /**
     * 获取itemView
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a fresh row to inflate and hold; otherwise the row is recycled
        // and every field below must be reset for the new entity.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.share_list_item, parent, false);
            viewHolder.head_img = (CircleImageView) convertView.findViewById(R.id.picture_head);
            viewHolder.name_text = (TextView) convertView.findViewById(R.id.username_text);
            viewHolder.date_text = (TextView) convertView.findViewById(R.id.date_text);
            viewHolder.content_text = (TextView) convertView.findViewById(R.id.content_text);
            viewHolder.pictureGridView = (MyGridView) convertView.findViewById(R.id.picture_gridview);
            viewHolder.audioImageView = (ImageView) convertView.findViewById(R.id.audio_layout);
            viewHolder.videoImageView = (ImageView)convertView.findViewById(R.id.video_iv);
            viewHolder.attachLayout = (RelativeLayout)convertView.findViewById(R.id.attach_layout);
            // The name is looked up inside the attachment layout, while the size and download icon
            // are looked up from the whole row.
            viewHolder.attachNameText = (TextView) viewHolder.attachLayout.findViewById(R.id.attach_name);
            viewHolder.attachSizeText = (TextView) convertView.findViewById(R.id.attach_size);
            viewHolder.downloadImageView = (ImageView) convertView.findViewById(R.id.attach_download);
            viewHolder.replyCountTextView = (TextView) convertView.findViewById(R.id.reply_count);  //回复数
            viewHolder.supportCountTextView = (TextView) convertView.findViewById(R.id.support_count); //点赞
            viewHolder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);      //回复
            viewHolder.support_layout = (LinearLayout) convertView.findViewById(R.id.support_layout);    //点赞
            viewHolder.share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);     //分享
            viewHolder.support_icon = (ImageView) convertView.findViewById(R.id.support_iv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ShareEntity entity = this.shareEntities.get(position);
        // The avatar URL is derived from the sharer's uid through ImageUrlUtils.
        imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, entity.getUid()), viewHolder.head_img, options, animateFirstListener);
        viewHolder.name_text.setText(entity.getName() + "(" + entity.getSname() + ")");
        viewHolder.date_text.setText("分享于 " + entity.getDate());
        viewHolder.content_text.setText(entity.getContent());
        viewHolder.replyCountTextView.setText("" + entity.getReplyCount());
        viewHolder.supportCountTextView.setText("" + entity.getSupportCount());


        //判断是否已点赞
        if (ElectPersistence.judgeExist(context, app.getUser_2().getUserid(), entity.getId()) != null) {
            viewHolder.support_icon.setImageResource(R.drawable.dianzan);
            viewHolder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.red_sub_title));
        } else {
            viewHolder.support_icon.setImageResource(R.drawable.dianzancopy);
            viewHolder.supportCountTextView.setTextColor(context.getResources().getColor(R.color.gary_text));
        }
        // getVideoUrl must not return null; an empty string hides the button. The click is handled
        // in onClick via the R.id.tag_obj tag.
        if(entity.getVideoUrl().length() > 0){
            viewHolder.videoImageView.setVisibility(View.VISIBLE);
            viewHolder.videoImageView.setTag(R.id.tag_obj, entity);
            viewHolder.videoImageView.setTag(R.id.tag_str, position+"");
            viewHolder.videoImageView.setOnClickListener(this);
        }else {
            viewHolder.videoImageView.setVisibility(View.GONE);
        }

        //显示图片
        if (entity.getImgUrl().size() > 0) {
            viewHolder.pictureGridView.setVisibility(View.VISIBLE);
            // A new grid adapter is built on every bind, so a recycled row always shows this
            // entity's images.
            WorkImageGridvideAdapter gridAdapter = new WorkImageGridvideAdapter(context, entity.getImgUrl(), imageLoader);
            viewHolder.pictureGridView.setAdapter(gridAdapter);
            viewHolder.pictureGridView.setClickable(false);
            viewHolder.pictureGridView.setPressed(false);
            // Here position is the tapped grid cell, shadowing the row position, and it indexes
            // the entity's image URL list directly.
            viewHolder.pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String imgPath = entity.getImgUrl().get(position);
                    Intent intent = new Intent(context,ImageShower.class);
                    intent.putExtra("imagerPath", imgPath);
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.pictureGridView.setVisibility(View.GONE);
        }

        //附件
        List<Annex> annexs = entity.getAnnexs();
        // Only the first attachment is displayed; onClick also reads only index 0. getAnnexs must
        // not return null.
        if(annexs.size() > 0){
            final Annex annex = annexs.get(0);
            viewHolder.attachLayout.setVisibility(View.VISIBLE);
            viewHolder.attachSizeText.setText(annex.getSize());
            viewHolder.attachNameText.setText(annex.getName());
            viewHolder.downloadImageView.setTag(R.id.tag_obj, entity);
            viewHolder.downloadImageView.setTag(R.id.tag_str, position+"");
            viewHolder.downloadImageView.setOnClickListener(this);
            // The "downloaded" icon is set here, and otherwise the layout's original icon is
            // restored, so a recycled row does not keep the previous entry's status.
            if(entity.getAnnexStatus() == NWork.ANNEX_STATUS.download){
                viewHolder.downloadImageView.setImageResource(R.drawable.approval_notpass);
            }else {
                viewHolder.downloadImageView.setImageResource(R.drawable.share_attach);
            }
        }else {
            viewHolder.attachLayout.setVisibility(View.GONE);
        }

        //点击音频播放
        final String audioUrl = entity.getAudioUrl();
        if(audioUrl.length() > 0){
            viewHolder.audioImageView.setVisibility(View.VISIBLE);
            viewHolder.audioImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(context,PlayRecordActivity.class);
                    intent.putExtra("voicePath", audioUrl);
                    context.startActivity(intent);
                }
            });
        }else {
            viewHolder.audioImageView.setVisibility(View.GONE);
        }
        // Every clickable control gets the entity under R.id.tag_obj and the row position as a
        // string under R.id.tag_str, because the shared onClick has no other way to know which row
        // was tapped.
        viewHolder.reply_layout.setTag(R.id.tag_obj, entity);
        viewHolder.reply_layout.setTag(R.id.tag_str,position+"");
        viewHolder.reply_layout.setOnClickListener(this);
        viewHolder.support_layout.setTag(R.id.tag_obj, entity);
        viewHolder.support_layout.setTag(R.id.tag_str, position + "");
        viewHolder.support_layout.setOnClickListener(this);
        viewHolder.share_layout.setTag(R.id.tag_obj, entity);
        viewHolder.share_layout.setTag(R.id.tag_str,position+"");
        viewHolder.share_layout.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View view) {
        // Only views registered in getView reach here, so the ids below cover every case; any
        // other id falls through with no action.
        switch (view.getId()){
            case R.id.reply_layout:
                final ShareEntity replyTag = (ShareEntity) view.getTag(R.id.tag_obj);
                if (listener != null) {
                    listener.replyShare(replyTag);
                }
                break;
            case R.id.support_layout:
                final ShareEntity suportTag = (ShareEntity) view.getTag(R.id.tag_obj);
                if (listener != null) {
                    listener.suportShare(suportTag);
                }
                break;
            case R.id.share_layout:
                final ShareEntity shareTag = (ShareEntity) view.getTag(R.id.tag_obj);
                // The shared text is the entry's content, and the link is a fixed detail address
                // ending in the share id.
                String 	text =shareTag.getContent();
                String 	shareurl = "http://api.example/jxb/share/detail/"+shareTag.getId();
                ShareSDKUtils.showShare(context, text, shareurl);
                break;
            case R.id.video_iv:
                final ShareEntity videoEntity = (ShareEntity) view.getTag(R.id.tag_obj);
                Intent intent = new Intent(context,PlayVideoActivity.class);
                intent.putExtra("videoUrl", videoEntity.getVideoUrl());
                context.startActivity(intent);
                break;
            case R.id.attach_download:
                final ShareEntity annexTag = (ShareEntity) view.getTag(R.id.tag_obj);
                final int index = Integer.valueOf((String)view.getTag(R.id.tag_str));
                final String annexUrl = annexTag.getAnnexs().get(0).getUrl();
                // Takes the text after the last slash, e.g. a URL ending in "/files/report.pdf"
                // gives "report.pdf". With no slash, lastIndexOf returns -1 and the whole URL is
                // used.
                final String annexName = annexUrl.substring(annexUrl.lastIndexOf("/")+1,annexUrl.length());
                final Annex annex = annexTag.getAnnexs().get(0);
                // The three branches follow the entity's status: download means finished, so offer
                // to open; downloading offers to cancel; any other status, including fail and
                // canceldownload, offers to download.
                if(annexTag.getAnnexStatus() == NWork.ANNEX_STATUS.download){
                    DialogManager.showDialog((Activity)context, annexName, new String[]{"打开","取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int position) {
                            if(position == 0){
                                // Opens the file from the same folder and name that the download
                                // branch writes to.
                                FileOpenUtils.openFileByIntent(context, Constant.File_Path+annexName);
                            }
                        }
                    });
                }else if(annexTag.getAnnexStatus() == NWork.ANNEX_STATUS.downloading){
                    DialogManager.showDialog((Activity)context, annexName, new String[]{"取消下载","取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int position) {
                            // Only item 0 marks the download cancelled and cancels the request.
                            if(position == 0){
                                // The status is changed before notifyDataSetChanged so the redrawn
                                // row shows the not-downloaded icon.
                                annexTag.setAnnexStatus(NWork.ANNEX_STATUS.canceldownload);
                                notifyDataSetChanged();
                                FileServerManager.cancelRequest(context);
                            }
                        }
                    });
                }else {
                    DialogManager.showDialog((Activity)context, annexName, new String[]{"下载","取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int position) {
                            if(position == 0){
                                // A modal progress dialog that an outside touch cannot dismiss; it
                                // is closed only in the response callback or the guard's else
                                // branch.
                                final ImageLoadingDialog dialog = new ImageLoadingDialog(context);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                dialog.setTitle("正在下载..");
                                // A name containing the text "null" is treated as a deleted file:
                                // no request is made and the entry is marked fail.
                                if ((annexName != null) && (!annexName.contains("null"))) {
                                    // Marked downloading before the request starts, so a tap
                                    // during the transfer reaches the cancel branch instead of
                                    // starting a second download.
                                    annexTag.setAnnexStatus(NWork.ANNEX_STATUS.downloading);
                                    FileServerManager.downloadWorkFile(annexUrl, annexName, Constant.File_Path, new RequestResponseComplete() {
                                        @Override
                                        public void response(int respond, Object data) {
                                            // A response of 1 marks the entry downloaded and
                                            // stores that status through SharePersistence for this
                                            // user and share. A response of 0 marks it fail. Any
                                            // other value leaves it downloading, but the dialog is
                                            // still dismissed and the list refreshed.
                                            if (respond == 1) {
                                                annexTag.setAnnexStatus(NWork.ANNEX_STATUS.download);
                                                SharePersistence.updateOnlyShare(context, app.getUser_2().getUserid(), annexTag.getId(), String.valueOf(NWork.ANNEX_STATUS.download));
                                            } else if (respond == 0) {
                                                //更新文件下载状态
                                                annexTag.setAnnexStatus(NWork.ANNEX_STATUS.fail);
                                            }
                                            dialog.dismiss();
                                            notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    annexTag.setAnnexStatus(NWork.ANNEX_STATUS.fail);
                                    AppMsgUtils.showAlert((Activity) context, "文件已被删除，无法下载");
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
                break;
        }
    }
}
