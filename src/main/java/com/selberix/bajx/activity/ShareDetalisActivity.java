/*
 * Shows one shared post in detail and lets the user reply to it, like it, send its author a gift,
 * report it, and open its images, video, audio or first attachment. onCreate reads a ShareEntity
 * and a reply flag from the launching Intent, builds the post body into a header view, then
 * attaches that header to a reply ListView and requests the replies. Replies arrive through the
 * activity's own DataParserComplete callbacks and are appended to the replies list that backs
 * ReplyAdapter. Likes, replies and finished downloads write to local persistence or send
 * broadcasts so that other screens can refresh.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ReplyAdapter;
import com.selberix.bajx.adapter.WorkImageGridvideAdapter;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.ImageLoadingDialog;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.datamanager.ShareManager;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.dbmanager.SupportPersistence;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.ReceiveGift;
import com.selberix.bajx.entity.Reply;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileOpenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the reply, send, cancel, video, like, gift and attachment views,
 * and as the callback for loading the reply list; like and reply submissions use their own
 * anonymous callbacks.
 */
public class ShareDetalisActivity extends BaseSunshineActivity implements
        OnClickListener, DataParserComplete {
    /**
     * The post being shown, set in onCreate from the parcelable extra; the init methods and the
     * click handlers all read it, so it must be set before they run.
     */
    ShareEntity shareEntity;
    /**
     * Backing list shared with ReplyAdapter; parserCompleteSuccess only appends to it, so it must
     * be cleared before a reload or rows repeat.
     */
    List<Reply> replies;
    private ListView listview;
    private CircleImageView head_img;
    private TextView tname, details_time, content;
    private MyGridView image_gridview;
    private ImageView video_img, voice_img;
    private RelativeLayout attachLayout;
    private TextView attachNameText;
    private TextView attachSizeText;
    private ReplyAdapter adapter;
    private Button reply_bto;
    private Button send_bto, cancel_bto;
    LinearLayout edit_layout, reply_layout;
    EditText enterEditText;
    private ImageView supportImage, giftImage;
    /**
     * Taken from the "reply" extra; when true the screen opens straight into the reply editor.
     */
    private boolean replyTag;
    /**
     * Post body inflated from the list-item layout and used as the ListView header, so it scrolls
     * with the replies; initBaseData fills it and initReplyData attaches it.
     */
    private View headerView;
    /**
     * Attachment icon, switched to the downloaded image once the annex status is download.
     */
    ImageView downloadImageView;

    private void initActionBar() {
        navTitleText.setText("分享详情");
        navLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then replaces the exit transition so the screen leaves with
                // popwindowout_anim.
                finish();
                ShareDetalisActivity.this.overridePendingTransition(0,
                        R.anim.popwindowout_anim);
            }
        });
        // The right nav button becomes the report entry, shown with the report icon.
        navRightBtn.setVisibility(View.VISIBLE);
        navRightBtn.setImageResource(R.drawable.ico_jubao);
        navRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen receives the share id and a classify value of 1.
                Intent intent = new Intent(ShareDetalisActivity.this,
                        ReportActivity.class);
                intent.putExtra("sid", shareEntity.getId());
                intent.putExtra("classify", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.basetaskstartpush_anim,
                        R.anim.popwindowout_anim);
            }
        });
    }

    private void initBaseData() {
        headerView = LayoutInflater.from(this).inflate(
                R.layout.share_list_item, null, false);
        head_img = (CircleImageView) headerView.findViewById(R.id.head_img);
        // The avatar URL is built by ImageUrlUtils from the author's uid.
        imageLoader.displayImage(
                ImageUrlUtils.getNewUrl(this, shareEntity
                .getUid()), head_img);
        tname = (TextView) headerView.findViewById(R.id.tname);
        details_time = (TextView) headerView.findViewById(R.id.details_time);
        content = (TextView) headerView.findViewById(R.id.content);
        image_gridview = (MyGridView) headerView
                .findViewById(R.id.image_gridview);
        // Shows the name followed by sname in brackets, so name A and sname B give "A(B)".
        tname.setText(shareEntity.getName() + "(" + shareEntity.getSname()
                + ")");
        details_time.setText("分享于 " + shareEntity.getDate());
        content.setText(shareEntity.getContent());

        // The image grid gets an adapter and a click handler only when there is at least one image
        // URL.
        if (shareEntity.getImgUrl().size() > 0) {
            image_gridview.setVisibility(View.VISIBLE);
            WorkImageGridvideAdapter adapter = new WorkImageGridvideAdapter(
                    this, shareEntity.getImgUrl(), imageLoader);
            image_gridview.setAdapter(adapter);
            image_gridview.setClickable(false);
            image_gridview.setPressed(false);
            image_gridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(ShareDetalisActivity.this,
                            ImagePagerActivity.class);
                    // putExtra needs a Serializable list, so this cast needs the entity's list to
                    // be an ArrayList at runtime; the tapped position becomes the pager's starting
                    // index.
                    intent.putExtra("image_urls",
                            (ArrayList<String>) shareEntity.getImgUrl());
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });
        }

        attachLayout = (RelativeLayout) headerView.findViewById(R.id.attachment_layout);
        attachNameText = (TextView) headerView.findViewById(R.id.attach_name);
        attachSizeText = (TextView) headerView.findViewById(R.id.attch_size);
        downloadImageView = (ImageView) headerView.findViewById(R.id.attach_image);
        // Only the first annex is displayed, and onClick downloads or opens only that one, even if
        // the list holds more.
        List<Annex> attachList = shareEntity.getAnnexs();
        if (attachList.size() > 0) {
            final Annex annex = attachList.get(0);
            // Size and name are shown exactly as the annex stores them.
            attachLayout.setVisibility(View.VISIBLE);
            attachSizeText.setText(annex.getSize());
            attachNameText.setText(annex.getName());
            // Clicks go to the attach_image case of onClick, which picks a dialog from the current
            // annex status.
            downloadImageView.setOnClickListener(this);
            // An annex that was already downloaded shows the downloaded icon at once.
            if(shareEntity.getAnnexStatus() == NWork.ANNEX_STATUS.download){
                downloadImageView.setImageResource(R.drawable.download);
            }
        }

        video_img = (ImageView) headerView.findViewById(R.id.video_img);
        String videoUrl = shareEntity.getVideoUrl();
        // An empty URL means no video; only a non-empty one shows the icon, and its click is
        // handled in onClick.
        if (videoUrl.length() > 0) {
            video_img.setVisibility(View.VISIBLE);
            video_img.setOnClickListener(this);
        }

        voice_img = (ImageView) headerView.findViewById(R.id.voice_img);
        final String audioUrl = shareEntity.getAudioUrl();
        // Like the video, audio is shown only for a non-empty URL; the final local lets the
        // listener pass it to PlayRecordActivity as voicePath.
        if (audioUrl.length() > 0) {
            voice_img.setVisibility(View.VISIBLE);
            voice_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShareDetalisActivity.this,
                            PlayRecordActivity.class);
                    intent.putExtra("voicePath", audioUrl);
                    startActivity(intent);
                }
            });
        }
    }

    private void initReplyData() {
        // Starts empty; replies are added when the request from loadShareReplyDate completes.
        replies = new ArrayList<Reply>();
        adapter = new ReplyAdapter(app, this, replies, imageLoader);
        listview = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter, the order that older ListView versions require
        // for headers.
        listview.addHeaderView(headerView);
        listview.setAdapter(adapter);

        reply_bto = (Button) findViewById(R.id.reply_bto);
        send_bto = (Button) findViewById(R.id.send_bto);
        cancel_bto = (Button) findViewById(R.id.cancel_bto);
        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        reply_layout = (LinearLayout) findViewById(R.id.reply_layout);
        enterEditText = (EditText) findViewById(R.id.enterEditText);
        reply_bto.setOnClickListener(this);
        send_bto.setOnClickListener(this);
        cancel_bto.setOnClickListener(this);

        supportImage = (ImageView) findViewById(R.id.btn_support);
        giftImage = (ImageView) findViewById(R.id.btn_gift);
        // The gift button is disabled when the current user is the share's author, so an author
        // cannot send a gift to themselves.
        if(app.getUser_2().getUserid().equals(shareEntity.getUid())){
            giftImage.setEnabled(false);
        }
        giftImage.setOnClickListener(this);
        supportImage.setOnClickListener(this);

        // With the reply flag set, the editor replaces the reply bar at once and the keyboard is
        // requested through the delayed variant.
        if (replyTag) {
            reply_layout.setVisibility(View.GONE);
            edit_layout.setVisibility(View.VISIBLE);
            KeyboardUtils
                    .showDelayedSoftInput(ShareDetalisActivity.this,
                            enterEditText);
        }

        refreshElectTextView();
        loadShareReplyDate();
    }

    /**
     * Passes this activity as the callback, so the loaded list reaches parserCompleteSuccess and
     * is appended to replies.
     */
    final void loadShareReplyDate() {
        ShareManager.shareReplyList(app, shareEntity.getId(),
                ShareDetalisActivity.this);
    }

    final void refreshElectTextView() {
        Support shareSupport = SupportPersistence.judgeExist(
                ShareDetalisActivity.this, app.getUser_2().getUserid(),
                shareEntity.getId());
    }

    @Override
    public void onClick(View arg0) {
        // reply_bto and cancel_bto swap which of reply_layout and edit_layout is visible and show
        // or hide the keyboard, so only one bar is shown at a time.
        switch (arg0.getId()) {
            case R.id.reply_bto:
                reply_layout.setVisibility(View.GONE);
                edit_layout.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(ShareDetalisActivity.this,
                        enterEditText);
                break;
            case R.id.cancel_bto:
                edit_layout.setVisibility(View.GONE);
                reply_layout.setVisibility(View.VISIBLE);
                KeyboardUtils.dissJianPan(ShareDetalisActivity.this,
                        enterEditText);
                break;
            case R.id.send_bto:
                String replyText = enterEditText.getText().toString();
                // Input that JudgeConstancUtils.isEmpty treats as blank shows an alert and
                // returns, leaving the editor open.
                if (JudgeConstancUtils.isEmpty(replyText)) {
                    AppMsgUtils.showAlert(ShareDetalisActivity.this, "请输入内容");
                    return;
                }
                sendRootReply(replyText);
                break;
            case R.id.video_img:
                Intent videoIntent = new Intent(ShareDetalisActivity.this,
                        PlayVideoActivity.class);
                videoIntent.putExtra("videoUrl", shareEntity.getVideoUrl());
                startActivity(videoIntent);
                break;
            case R.id.btn_support:
                // A stored Support record for this user and share means the like was already sent;
                // when none is found, support() is called.
                Support shareSupport = SupportPersistence.judgeExist(
                        ShareDetalisActivity.this, app.getUser_2().getUserid(),
                        shareEntity.getId());
                if (shareSupport == null) {
                    support();
                } else {
                    AppMsgUtils.showInfo(ShareDetalisActivity.this, "你已经点赞了!");
                }
                break;
            case R.id.btn_gift:
                // The gift recipient is the share's author, passed as a Parcelable under
                // receiveGift.
                ReceiveGift gift = new ReceiveGift();
                gift.setPid(shareEntity.getUid());
                gift.setPname(shareEntity.getName());
                Intent intent = new Intent(ShareDetalisActivity.this, GiftActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("receiveGift", gift);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.attach_image:
                final String url = shareEntity.getAnnexs().get(0).getUrl();
                // Takes the text after the last slash: for x/y/report.pdf, lastIndexOf finds the
                // final slash and +1 skips it, giving report.pdf; a URL with no slash gives index
                // 0 and the whole URL.
                final String annexName = url.substring(url.lastIndexOf("/") + 1, url.length());
                final Annex annex = shareEntity.getAnnexs().get(0);
                // The dialog depends on the status: download offers to open the saved file,
                // downloading offers to cancel, and any other status, including fail and
                // canceldownload, offers a new download.
                if(shareEntity.getAnnexStatus() == NWork.ANNEX_STATUS.download) {
                    DialogManager.showDialog(ShareDetalisActivity.this, annexName, new String[] {"打开", "取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int arg0) {
                            if (arg0 == 0) {
                                // Opens the file at Constant.File_Path plus the derived name, the
                                // same directory and name that downloadWorkFile receives.
                                FileOpenUtils.openFileByIntent(ShareDetalisActivity.this, Constant.File_Path + annexName);
                            }
                        }
                    });
                }else if(shareEntity.getAnnexStatus() == NWork.ANNEX_STATUS.downloading){
                    DialogManager.showDialog(ShareDetalisActivity.this, annexName, new String[] {"取消下载", "取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int arg0) {
                            // Only choice 0 sets canceldownload and cancels the network request.
                            if (arg0 == 0) {
                                shareEntity.setAnnexStatus(NWork.ANNEX_STATUS.canceldownload);
                                FileServerManager.cancelRequest(ShareDetalisActivity.this);
                            }
                        }
                    });
                }else {
                    DialogManager.showDialog(ShareDetalisActivity.this, annexName, new String[] {"下载", "取消"}, new DialogItemOnClicked() {
                        @Override
                        public void itemOnClicked(int arg0) {
                            if (arg0 == 0) {
                                // The progress dialog cannot be closed by touching outside it;
                                // each branch below dismisses it.
                                final ImageLoadingDialog dialog = new ImageLoadingDialog(ShareDetalisActivity.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                dialog.setTitle("正在下载..");
                                // A null name, or one containing the text "null", counts as a
                                // deleted file: the user is alerted, the annex is marked fail and
                                // no request is sent.
                                if (annexName != null && !annexName.contains("null")) {
                                    FileServerManager.downloadWorkFile(url, annexName, Constant.File_Path, new RequestResponseComplete() {
                                        @Override
                                        public void response(int status, Object object) {
                                            // Status 1 marks the annex downloaded and 0 marks it
                                            // fail; any other status leaves it unchanged, and the
                                            // dialog is dismissed in every case.
                                            if(status == 1){
                                                shareEntity.setAnnexStatus(NWork.ANNEX_STATUS.download);
                                                downloadImageView.setImageResource(R.drawable.download);
                                                // The status is stored as its string value through
                                                // SharePersistence, and a broadcast tells other
                                                // screens the annex status changed.
                                                SharePersistence.updateOnlyShare(ShareDetalisActivity.this, app.getUser_2().getUserid(), shareEntity.getId(), String.valueOf(NWork.ANNEX_STATUS.download));
                                                Intent in = new Intent("com.selberix.bajx.nworkAnnexStatus");
                                                sendBroadcast(in);
                                            }else if(status == 0){
                                                shareEntity.setAnnexStatus(NWork.ANNEX_STATUS.fail);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                }else{
                                    AppMsgUtils.showAlert(ShareDetalisActivity.this, "文件已被删除，无法下载");
                                    shareEntity.setAnnexStatus(NWork.ANNEX_STATUS.fail);
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
                 break;
        }
    }

    private void sendRootReply(String replyContent) {
        // Shows a progress bar; on success it is dismissed here and dismissed again in
        // parserCompleteSuccess after the reload.
        LoadDialog.showPressbar(this, "正在提交...");
        ShareManager.submitShareReply(app, shareEntity.getId(),
                shareEntity.getUid(), replyContent, new DataParserComplete() {
                    @Override
                    public void parserCompleteSuccess(Object object) {
                        KeyboardUtils.dissJianPan(ShareDetalisActivity.this,
                                enterEditText);
                        LoadDialog.dissPressbar();
                        edit_layout.setVisibility(View.GONE);
                        reply_layout.setVisibility(View.VISIBLE);
                        enterEditText.setText("");
                        // Clearing before the reload keeps the appended result from repeating the
                        // old rows; the adapter is notified when the new list arrives.
                        replies.clear();
                        // Tells listeners of the share list that its data changed, so they can
                        // refresh.
                        Intent intent = new Intent("com.selberix.bajx.SHARE_LIST_DATA_CHANGE");
                        sendBroadcast(intent);
                        loadShareReplyDate();
                    }

                    @Override
                    public void parserCompleteFail(int errorCode) {
                        // On failure the typed text and the open editor stay as they were, so the
                        // user can send again.
                        LoadDialog.dissPressbar();
                        AppMsgUtils.showAlert(ShareDetalisActivity.this,
                                getString(R.string.error_network));
                    }
                });
    }

    /**
     * Sends a like; only on success does it raise the count in memory, store a Support record so a
     * second tap shows the "already liked" message, save the new count on the stored share and
     * broadcast the change. A failed request changes nothing.
     */
    private void support() {
        ShareManager.shareSupport(app, shareEntity.getId(),
                new DataParserComplete() {
                    @Override
                    public void parserCompleteSuccess(Object object) {
                        // The count is raised before anything is stored, so both writes get the
                        // new value: a count of 4 becomes 5, the Support is built with "5" and the
                        // share is saved with 5.
                        shareEntity.setSupportCount(shareEntity
                                .getSupportCount() + 1);
                        SupportPersistence.insertSupport(
                                ShareDetalisActivity.this,
                                app.getUser_2().getUserid(),
                                shareEntity.getId(),
                                new Support(shareEntity.getSupportCount() + "",
                                        ""));
                        SharePersistence.updateOnlyShareSupport(
                                ShareDetalisActivity.this,
                                app.getUser_2().getUserid(),
                                shareEntity.getId(),
                                shareEntity.getSupportCount());
                        refreshElectTextView();
                        Intent intent = new Intent(
                                "com.selberix.bajx.SHARE_LIST_DATA_CHANGE");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void parserCompleteFail(int errorCode) {
                    }
                });
    }

    @Override
    public void parserCompleteSuccess(Object object) {
        // Dismisses the progress bar that sendRootReply started; on the first load no bar was
        // started here.
        LoadDialog.dissPressbar();
        // The result is cast unchecked to List<Reply> and appended, so the list keeps growing
        // until a caller clears it.
        List<Reply> rlist = (List<Reply>) object;
        replies.addAll(rlist);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void parserCompleteFail(int errorCode) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_share_details);
        // The entity must be read before the init methods, which both dereference it; initBaseData
        // must run before initReplyData because initReplyData attaches the header that
        // initBaseData builds.
        shareEntity = getIntent().getExtras().getParcelable(
                "shareEntity");
        // Defaults to false when the extra is absent.
        replyTag = getIntent().getBooleanExtra("reply", false);
        initBaseData();
        initReplyData();
    }
}
