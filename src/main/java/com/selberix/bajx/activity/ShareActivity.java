/*
 * Lets the user write share text, attach photos, a voice note, one file and one video, upload each
 * attachment, then post the share. The voice panel is a small state machine on recordStatus: a tap
 * starts MP3 recording with a one-second Timer and a 300 ms volume poll, a second tap stops it,
 * and later taps play or stop playback. The toolbar send button builds parallel lists of path,
 * type, name, extension and length. uploadFile then sends the files one at a time in list order,
 * each upload starting the next from its callback and collecting a server file id. After the last
 * upload, submitShare posts the text and a JSON array of file records through ShareManager, whose
 * result comes back via parserCompleteSuccess or parserCompleteFail.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.selberix.bajx.R;
import com.selberix.bajx.adapter.WorkSelectImageGridvideAdapter;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.CircleProgress;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.datamanager.ShareManager;
import com.selberix.bajx.entity.PhotoInfo;
import com.selberix.bajx.entity.PhotoSerializable;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AnalysisUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileExploer;
import com.selberix.chat.utils.FileOpenUtils;
import com.selberix.chat.utils.FileUtils;
import com.selberix.chat.utils.MediaManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称 ： ShareActivity
 * 类描述 ：分享activity
 */
public class ShareActivity extends BaseNewActivity implements OnClickListener, OnItemClickListener, DataParserComplete  {
    private static final String TAG = "ShareActivity";
    //动作flag
    private int type = 0;
    /**
     * Passed to ShareManager.submitShare; neither role nor type is assigned anywhere in this
     * class, so both stay 0 and the -1 checks in submitShare never match.
     */
    private int role = 0;
    //申请开放相册请求码
    private static final int IMAGE_REQUEST_CODE = 1001;
    /**
     * Request codes that onActivityResult uses to tell which launched screen returned a result.
     */
    private static final int FILE_REQUEST_CODE = 1002;
    private static final int CAMERA_WITH_DATA = 1004;
    private static final int RECORD_VIDEO_CODE = 1005;
    private TextView image_bto;//“图片”按钮
    private MyGridView image_gridview;//展示选取图片
    EditText work_content_edit;//发表内容
    /**
     * Photos shown in the grid; replaced wholesale by the album picker's result and appended to by
     * each camera shot.
     */
    List<PhotoInfo> selectPhone; //多选时的图片路径
    private WorkSelectImageGridvideAdapter imageAdapter;//展示所有选择的图片
    private LinearLayout file_lin_layout;
    //语音录制控件
    private View recordView;
    MP3Recorder mp3Recorder;
    private ImageView record_anim_img;//录音时的音量动画
    private TextView record_bto;//发表录音按钮
    private  Button record_cancel_bto;//录音取消按钮
    String recordName;//录音文件名称
    TextView time_text;//录音时的时分秒提醒
    Dialog imageDialog;//选择图片获取方式
    int recordStatus = 0; //录音状态 0未录制，1开始录制，2录制完毕有录音文件，3播放录音
    /**
     * Seconds left, lowered by one on every Timer tick in handler; elapsed seconds are 60 minus
     * this value.
     */
    int recordTimeLimit = 60;//录制时间限制
    private int recordTime = 0;//录音的实际时长
    private TextView result_time_text;//录音结果显示时分秒的控件
    private FrameLayout record_layout;
    private Button record_ok_bto;//录音确认按钮
    CircleProgress record_img;//录制和播放录音按钮
    private Timer recordTimer;
    Handler mHandler = new Handler();
    LinearLayout record_lin_layout;//录制完毕后在这个layout展示录音文件
    private Button delete_record_bto;
    private Button play_record_bto;
    private TextView file_bto;//”文件“按钮
    private Button open_file_bto;//打开文件按钮
    private Button delete_file_bto;
    /**
     * allPath, fileType, fileName, fileExe and fileLength are filled index by index in the send
     * click handler, so entry i of each list describes the same attachment.
     */
    List<String> allPath;//所有需要上传的文件路径的集合
    List<String> fileType;//对应上传文件的type
    List<String> fileName;//对应上传文件的name
    /**
     * Filled by uploadFile callbacks in upload order, so each id lines up with the same index in
     * allPath.
     */
    List<String> gfsName;//对应上传文件的gfsName
    List<String> fileExe;//对应上传文件的后缀名
    List<String> fileLength;//对应上传文件的长度
    String content;//内容
    /**
     * Index into allPath of the file currently being uploaded.
     */
    int currIndex;
    /**
     * An empty string means no file is attached; the send handler and delete_file_bto rely on
     * this.
     */
    String filePath = "";//所选文件的路径
    private Button play_video_bto;
    private Button delete_video_bto;
    private LinearLayout video_lin_layout;
    private TextView video_bto;//”视频“按钮
    /**
     * Set before the camera opens and read again in onActivityResult to find the photo the camera
     * wrote.
     */
    private String carmeImageName;
    /**
     * 取消recorde timer
     */
    final void cancelRecordTimer() {
        // Nulling the field lets the next recording start pass the recordTimer == null check in
        // onClick and schedule a new Timer.
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /**
     * 获取调用相机拍照后的图片名
     */
    final void doTakePhoto() {
        // The camera writes straight to this file, so the name must stay in carmeImageName until
        // onActivityResult builds the PhotoInfo from it.
        carmeImageName=DateUtils.getDate() + ".png";//设置个名称
        // Creates the image directory first so the camera has somewhere to write the file.
        FileExploer.createPath(Constant.Image_Path);
        File filePath = new File(Constant.Image_Path + carmeImageName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtils.uriForFile(this, filePath));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * Stops the recorder, switches the panel to its finished state (status 2) and shows the
     * length. Example: a stop with recordTimeLimit at 47 gives recordTime 13 and "0:13"; at 53 it
     * gives 7 and "0:07". Both branches store the same value and differ only in the zero padding.
     * Always returns true.
     */
    final boolean endRecord() {
        stop();
        result_time_text.setVisibility(View.VISIBLE);
        record_layout.setVisibility(View.GONE);
        record_ok_bto.setVisibility(View.VISIBLE);
        recordStatus = 2;
        if (60 - recordTimeLimit < 10) {
            recordTime = 60 - recordTimeLimit;
            result_time_text.setText("0:0" + recordTime);
        } else {
            recordTime = 60 - recordTimeLimit;
            result_time_text.setText("0:" + recordTime);
        }
        record_img.setBackgroundResource(R.drawable.play_icon);
        // Resets the countdown for the next recording. When handler calls this, its trailing
        // decrement then leaves 59 until restoreInitStatusRecored sets it back to 60.
        recordTimeLimit = 60;
        return true;
    }
    private void initActionBar(){
        navNewTitleText.setText("分享");
        navNewLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_down_exit);
            }
        });
        navNewRightBtn.setVisibility(View.VISIBLE);
        navNewRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh lists on every tap, so a second send after a failed upload starts from an
                // empty gfsName.
                allPath = new ArrayList<>();
                fileType = new ArrayList<>();
                fileName = new ArrayList<>();
                gfsName = new ArrayList<>();
                fileExe = new ArrayList<>();
                fileLength = new ArrayList<>();
                content = work_content_edit.getText().toString();
                if (JudgeConstancUtils.isEmpty(content)){
                    //请输入内容
                    AppMsgUtils.showAlert(ShareActivity.this,"请输入分享内容...");
                }else {
                    // Images come first (type "3"), then the recording ("2"), the file ("4") and
                    // the video ("1"). Example: two photos plus a video give types ["3","3","1"].
                    // For "/x/IMG.PNG" the extension is "png" and the name is "IMG.PNG".
                    for (int i = 0; i < selectPhone.size(); i++) {//集合上传集合记录，有图片的话type为3
                        String loadPath = selectPhone.get(i).getPath_absolute();
                        File file = new File(loadPath);
                        //上传文件格式
                        String exe = loadPath.substring(loadPath.lastIndexOf(".") + 1, loadPath.length()).toLowerCase();
                        allPath.add(loadPath);
                        fileType.add("3");
                        fileName.add(loadPath.substring(loadPath.lastIndexOf("/") + 1, loadPath.length()));
                        fileLength.add(file.length() + "");
                        fileExe.add(exe);
                    }
                    // This layout is shown only after record_ok_bto and hidden by
                    // delete_record_bto, so its visibility decides whether the recording is sent.
                    if (record_lin_layout.getVisibility() == View.VISIBLE) {//有录音时，type为2
                        allPath.add(Constant.File_Path + recordName);
                        String loadPath = Constant.File_Path + recordName;
                        File file = new File(loadPath);
                        //上传文件格式
                        String exe = loadPath.substring(loadPath.lastIndexOf(".") + 1, loadPath.length()).toLowerCase();
                        fileType.add("2");
                        fileName.add(loadPath.substring(loadPath.lastIndexOf("/") + 1, loadPath.length()));
                        fileLength.add(file.length() + "");
                        fileExe.add(exe);
                    }
                    if (filePath.length()>0){//有文件时，type为4
                        allPath.add(filePath);
                        String loadPath = filePath;
                        File file = new File(loadPath);
                        //上传文件格式
                        String exe = "";
                        // A picked file may have no dot; without this check lastIndexOf would
                        // return -1 and the whole lowercased path would become the extension.
                        if (loadPath.contains(".")){
                            exe = loadPath.substring(loadPath.lastIndexOf(".") + 1, loadPath.length()).toLowerCase();
                        }
                        fileType.add("4");
                        fileName.add(loadPath.substring(loadPath.lastIndexOf("/") + 1, loadPath.length()));
                        fileLength.add(file.length() + "");
                        fileExe.add(exe);
                    }
                    if (videoPath.length()>0){//有视频的话 type为1
                        allPath.add(videoPath);
                        String loadPath = videoPath;
                        File file = new File(loadPath);
                        //上传文件格式
                        String exe = loadPath.substring(loadPath.lastIndexOf(".") + 1, loadPath.length()).toLowerCase();
                        fileType.add("1");
                        fileName.add(loadPath.substring(loadPath.lastIndexOf("/") + 1, loadPath.length()));
                        fileLength.add(file.length() + "");
                        fileExe.add(exe);
                    }
                    // With attachments, the upload chain runs first and calls submitShare after
                    // the last file; text-only shares go straight to submitShare.
                    if (allPath.size() > 0) {
                        currIndex = 0;
                        //加载启动动画（提交过程中弹一个框表示动画）
                        LoadDialog.showPressbar(ShareActivity.this, "正在发送...");
                        uploadFile(currIndex);
                    } else {
                        submitShare();
                    }
                }
            }
        });
    }

    //文件选择
    private void initFileWidget( ) {
        file_bto = (TextView)findViewById(R.id.file_bto);
        file_lin_layout = (LinearLayout)findViewById(R.id.file_lin_layout);
        file_bto.setOnClickListener(this);
        open_file_bto = (Button)findViewById(R.id.open_file_bto);
        delete_file_bto = (Button)findViewById(R.id.delete_file_bto);
        open_file_bto.setOnClickListener(this);
        delete_file_bto.setOnClickListener(this);
    }
    private void initImageWidget(){
        //图片选择
        image_bto = (TextView)findViewById(R.id.image_bto);
        image_gridview = (MyGridView)findViewById(R.id.image_gridview);
        image_bto.setOnClickListener(this);
        // The adapter holds this same list instance, so later clear/add calls followed by
        // notifyDataSetChanged update the grid.
        selectPhone = new ArrayList<PhotoInfo>();//图片路径
        imageAdapter = new WorkSelectImageGridvideAdapter(this, selectPhone);
        image_gridview.setAdapter(imageAdapter);
        image_gridview.setOnItemClickListener(this);
    }
    private void initVideoWidget(){
        video_bto = (TextView)findViewById(R.id.video_bto);
        video_lin_layout = (LinearLayout)findViewById(R.id.video_lin_layout);
        play_video_bto = (Button)findViewById(R.id.play_video_bto);
        delete_video_bto = (Button)findViewById(R.id.delete_video_bto);
        video_bto.setOnClickListener(this);
        play_video_bto.setOnClickListener(this);
        delete_video_bto.setOnClickListener(this);
    }
    private void initVoiceWidget(){
        //语音录制控件
        record_bto = (TextView)findViewById(R.id.record_bto);
        record_bto.setOnClickListener(this);
        // Widgets inside the recording panel are looked up on recordView. The panel that lists a
        // finished recording and its play and delete buttons are looked up on the activity.
        recordView = (View)findViewById(R.id.record_include);
        result_time_text = (TextView)recordView.findViewById(R.id.result_time_text);
        record_layout = (FrameLayout)recordView.findViewById(R.id.record_layout);
        record_anim_img = (ImageView)recordView.findViewById(R.id.record_anim_img);
        time_text = (TextView)recordView.findViewById(R.id.time_text);
        record_img = (CircleProgress)recordView.findViewById(R.id.record_img);
        record_img.setOnClickListener(this);
        record_cancel_bto = (Button)recordView.findViewById(R.id.record_cancel_bto);
        record_ok_bto = (Button)recordView.findViewById(R.id.record_ok_bto);
        record_cancel_bto.setOnClickListener(this);
        record_ok_bto.setOnClickListener(this);
        record_lin_layout = (LinearLayout)findViewById(R.id.record_lin_layout);
        play_record_bto = (Button)findViewById(R.id.play_record_bto);
        delete_record_bto = (Button)findViewById(R.id.delete_record_bto);
        play_record_bto.setOnClickListener(this);
        delete_record_bto.setOnClickListener(this);
    }
    /**
     * If MediaManager is already playing it only stops playback, leaving recordStatus as it is.
     * Otherwise it starts the progress animation for recordTime seconds, sets status 3, and the
     * completion callback puts status back to 2 with the play icon.
     */
    private void playRecord() {
        if (MediaManager.getInstance().isPlay()) {
            MediaManager.getInstance().stopPlay();
        } else {
            record_img.startCartoom(recordTime);
            recordStatus = 3;
            record_img.setBackgroundResource(R.drawable.pause_play);
            MediaManager.getInstance().playMusic(Constant.File_Path+recordName,new MediaManager.AudioPlayDone() {
                @Override
                public void audioPlayCompletion() {
                    recordStatus = 2;
                    record_img.setBackgroundResource(R.drawable.play_icon);
                }
            });
        }
    }

    /**
     * Returns the panel to status 0 with the "tap to record" label. It does not clear recordName,
     * so a confirmed recording keeps its file name.
     */
    private void restoreInitStatusRecored(){
        result_time_text.setVisibility(View.VISIBLE);
        record_ok_bto.setVisibility(View.GONE);
        record_layout.setVisibility(View.GONE);
        recordTimeLimit = 60;
        recordStatus = 0;
        record_img.setBackgroundResource(R.drawable.record_icon);
        result_time_text.setText("点击录音");
        time_text.setText("");
    }
    /**
     * Always builds a new MP3Recorder for the given file name, because any old reference is
     * dropped first. The volume poll is posted only if start() does not throw; on IOException just
     * an alert is shown.
     */
    private void start(String name) {
        if (mp3Recorder != null) {
            mp3Recorder = null;
        }
        if (mp3Recorder == null) {
            mp3Recorder = new MP3Recorder(new File(Constant.File_Path + name));
            try {
                mp3Recorder.start();
                mHandler.postDelayed(mPollTask, 300);
            } catch (IOException e) {
                AppMsgUtils.showAlert(this, "录制语音失败，请稍后再试");
            }
        }
    }
    private void stop() {
        // Removes the poll before nulling mp3Recorder, because mPollTask reads mp3Recorder on
        // every run.
        mHandler.removeCallbacks(mPollTask);
        if (mp3Recorder != null) {
            mp3Recorder.stop();
        }
        mp3Recorder = null;
    }
    /**
     * Runs every 300 ms on mHandler while recording and reposts itself until stop removes it.
     */
    Runnable mPollTask = new Runnable() {

        public void run() {
            double amp = mp3Recorder.getVolume();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, 300);
        }
    };
    /**
     * The volume is truncated to an int and picks a frame. Example: 3.8 becomes 3 and shows
     * record_act3; 0 and 1 both show record_act1; 10, negative values and values above 10 show
     * record_act0.
     */
    private void updateDisplay(double signalEMA) {
        switch ((int) signalEMA) {
            case 0:
            case 1:
                record_anim_img.setImageResource(R.drawable.record_act1);
                break;
            case 2:
                record_anim_img.setImageResource(R.drawable.record_act2);
                break;
            case 3:
                record_anim_img.setImageResource(R.drawable.record_act3);
                break;
            case 4:
                record_anim_img.setImageResource(R.drawable.record_act4);
                break;
            case 5:
                record_anim_img.setImageResource(R.drawable.record_act5);
                break;
            case 6:
                record_anim_img.setImageResource(R.drawable.record_act6);
                break;
            case 7:
                record_anim_img.setImageResource(R.drawable.record_act7);
                break;
            case 8:
                record_anim_img.setImageResource(R.drawable.record_act8);
                break;
            case 9:
                record_anim_img.setImageResource(R.drawable.record_act9);
                break;
            case 10:
                record_anim_img.setImageResource(R.drawable.record_act0);
                break;
            default:
                record_anim_img.setImageResource(R.drawable.record_act0);
                break;
        }
    }

    private final static int TIME_LIMIT = 60;
    /**
     * Receives one message per second from the recording Timer thread, so text changes and
     * endRecord run on the thread that created this Handler. Example: on the first tick
     * recordTimeLimit is 60 and "0:00" is shown; on the tick where it is 45, "0:15" is shown; once
     * it reaches 0 the recording is ended.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (recordTimeLimit <= 0) {
                AppMsgUtils.showInfo(ShareActivity.this, "录制时间到");
                endRecord();
                // Cancels the Timer after endRecord so no further ticks reach this handler.
                cancelRecordTimer();
            } else if (TIME_LIMIT - recordTimeLimit < 10) {
                time_text.setText("0:0" + (TIME_LIMIT - recordTimeLimit));
            } else {
                time_text.setText("0:" + (TIME_LIMIT - recordTimeLimit));
            }
            recordTimeLimit--;
        }
    };
    //选择图片返回本地展示
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // The picker is given the current selection when it opens and returns the full list,
            // so it replaces selectPhone rather than adding to it; an empty result leaves the grid
            // unchanged.
            PhotoSerializable serializableMap = (PhotoSerializable)data.getExtras().getSerializable("photoSerializable");//获取图片集合
            List<PhotoInfo> telephoneList = serializableMap.getList();
            if (telephoneList.size() > 0) {
                //单选还是多选的时候先清空
                selectPhone.clear();
                //显示gridview
                image_gridview.setVisibility(View.VISIBLE);
                selectPhone.addAll(telephoneList);
                //刷新
                imageAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK) {//文件选择
            String fileName = data.getStringExtra("Name");
            String Path = data.getStringExtra("Path");
            ZBLog.e("文件选取：", "Path:" + filePath + " name:" + fileName);
            try {
                // The limit is 10 × 1024 × 1024 = 10485760 bytes. A larger file keeps any earlier
                // filePath, and a size error is only logged, so no file gets attached.
                long size = FileExploer.getFileSize(new File(Path));
                if (size > 1024 * 1024 * 10) {
                    Toast.makeText(ShareActivity.this, "目前应用只支持发送小于10M文件发送", Toast.LENGTH_LONG).show();
                } else {
                    filePath = Path;
                    file_lin_layout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ZBLog.e("获取文件大小出错：", e.toString());
            }

        }else if (requestCode == CAMERA_WITH_DATA && resultCode == RESULT_OK) {//拍照
            //使用已拍摄图片
            PhotoInfo photoInfo = new PhotoInfo();
            image_gridview.setVisibility(View.VISIBLE);
            photoInfo.setChoose(true);
            photoInfo.setPath_absolute(Constant.Image_Path+carmeImageName);
            photoInfo.setPath_file("file://" + Constant.Image_Path+carmeImageName);
            selectPhone.add(photoInfo);//选择图片的路径加到集合中
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == RECORD_VIDEO_CODE && resultCode == RESULT_OK) {//视频录制
            // The video path comes from the recorder screen's extra; an empty path would count as
            // no video in the send handler.
            videoPath = data.getStringExtra("videoPath");
            video_lin_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every button registered with this listener in the init*Widget methods.
        switch (v.getId()) {
            case R.id.image_bto://图片选取
                imageDialog = DialogManager.showCommonDialog(ShareActivity.this, "选择图片获取方式", "拍照", "本地图片", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDialog.dismiss();
                        //拍照
                        doTakePhoto();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDialog.dismiss();
                        // 选择本地图片
                        Intent intent = new Intent(ShareActivity.this, CustomPhotoActivity.class);
                        PhotoSerializable photoSerializable = new PhotoSerializable();
                        photoSerializable.setList(selectPhone);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photoSerializable", photoSerializable);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, IMAGE_REQUEST_CODE);
                        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_down_exit);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //放弃
                        imageDialog.dismiss();
                    }
                });
                break;
            case R.id.record_bto://录音按钮
                //显示录音widget
                if (recordView.getVisibility() == View.GONE) {
                    recordView.setVisibility(View.VISIBLE);
                }
                // Hides the keyboard so it does not cover the recording panel.
                KeyboardUtils.dissJianPan(this,work_content_edit);
                break;
            case R.id.record_img://录制和播放录音按钮
                // Taps step through states: 0 starts a recording, 1 stops it (status 2), 2 starts
                // playback (status 3), 3 stops playback and returns to 2.
                if(recordStatus == 0) {
                    // Recording writes under Constant.File_Path, so it is refused when the
                    // external storage directory is missing.
                    if (!Environment.getExternalStorageDirectory().exists()) {   // 判断是否有SD卡
                        Toast.makeText(ShareActivity.this, "没有SD卡！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    recordStatus = 1;
                    record_img.setBackgroundResource(R.drawable.pause_play);
                    result_time_text.setVisibility(View.GONE);
                    record_layout.setVisibility(View.VISIBLE);
                    // The date-based name is also what play, delete and send later read through
                    // recordName.
                    recordName = DateUtils.getDate() + ".mp3";
                    start(recordName);
                    if (recordTimer == null) {
                        recordTimer = new Timer();
                        // Fires immediately and then every 1000 ms; each tick only posts to
                        // handler, which does the UI work.
                        recordTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        }, 0, 1000);
                    }
                }else if(recordStatus == 1){
                    cancelRecordTimer();
                    endRecord();
                }else if (recordStatus == 2){//播放录音
                    playRecord();
                } else if (recordStatus == 3) {
                    MediaManager.getInstance().stopPlay();
                    record_img.stopCartoom();
                    recordStatus = 2;
                    record_img.setBackgroundResource(R.drawable.play_icon);
                }
                break;
            // Cancel ends the recording, then deletes its file if one was made since the panel was
            // opened, and resets the panel. A confirmed recording is kept unless a new one took its
            // name (recordName).
            case R.id.record_cancel_bto://录音取消
                boolean hasNewRecord = recordStatus != 0;
                cancelRecordTimer();
                endRecord();
                recordView.setVisibility(View.GONE);
                if (hasNewRecord) {
                    FileUtils.deleteCacheFile(Constant.File_Path + recordName, "");
                }
                restoreInitStatusRecored();
                break;
            case R.id.record_ok_bto:
                // Resets the panel for a later recording but keeps recordName, so the recording
                // list below can still play, delete and send this file.
                restoreInitStatusRecored();
                record_lin_layout.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.GONE);
                break;
            case R.id.delete_record_bto://删除录制语音
                record_lin_layout.setVisibility(View.GONE);
                // Hiding the layout also drops the recording from the next send, since the send
                // handler checks this layout's visibility.
                FileUtils.deleteCacheFile(Constant.File_Path + recordName, "");
                break;
            case R.id.play_record_bto:
                Intent intent = new Intent(ShareActivity.this,PlayRecordActivity.class);
                String voicePath = Constant.File_Path + recordName;
                intent.putExtra("voicePath",voicePath);
                startActivity(intent);
                break;
            case R.id.file_bto://文件选取
                Intent intent_file = new Intent(ShareActivity.this,PickerFileActivity.class);
                startActivityForResult(intent_file,FILE_REQUEST_CODE);
                overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_down_exit);
                break;
            case R.id.open_file_bto:
                FileOpenUtils.openFileByIntent(ShareActivity.this,filePath);
                break;
            case R.id.delete_file_bto:
                file_lin_layout.setVisibility(View.GONE);
                // Clears only the path; the picked file itself stays on disk.
                filePath = "";
                break;
            case R.id.video_bto:
                Intent video_intent = new Intent(ShareActivity.this,VideoRecordActivity.class);
                // Passes a date string that the recorder screen can use as the video's name.
                video_intent.putExtra("videoName",DateUtils.getDate());
                startActivityForResult(video_intent,RECORD_VIDEO_CODE);
                break;
            case R.id.delete_video_bto:
                video_lin_layout.setVisibility(View.GONE);
                // Deletes the recorded video file and clears the path, so the send handler skips
                // the video.
                FileUtils.deleteCacheFile(videoPath, "");
                videoPath = "";
                break;
            case R.id.play_video_bto://播放视频
                // Opens the player only when a video path is set.
                if (!JudgeConstancUtils.isEmpty(videoPath)){
                    Intent intent_video = new Intent(ShareActivity.this,PlayVideoActivity.class);
                    intent_video.putExtra("videoUrl",videoPath);
                    startActivity(intent_video);
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // The layout must be set before the init*Widget methods look up their views.
        setContentView(R.layout.activity_shere);
        work_content_edit = (EditText)findViewById(R.id.work_content_edit);
        initImageWidget();
        initVoiceWidget();
        initFileWidget();
        initVideoWidget();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<String> list = new ArrayList<>();
        for (int i = 0;i<selectPhone.size();i++){
            list.add(selectPhone.get(i).getPath_file());
        }
        Intent intent_picture = new Intent(this,ImagePagerActivity.class);
        intent_picture.putExtra("image_urls",(ArrayList<String>)list);
        intent_picture.putExtra("image_index",position);
        startActivity(intent_picture);
    }

    //录音时的返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            //录制时的返回 优先返回录音界面
            if (recordView.getVisibility() == View.VISIBLE){
                recordView.setVisibility(View.GONE);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void parserCompleteFail(int paramInt) {
        // Called when the share post fails; only the alert is shown, and the attachments and text
        // stay in place.
        AppMsgUtils.showAlert(ShareActivity.this, getString(R.string.send_fail_server));
        LoadDialog.dissPressbar();
    }

    @Override
    public void parserCompleteSuccess(Object paramObject) {
        LoadDialog.dissPressbar();
        AnalysisUtils.onEvent(ShareActivity.this,"sendWork");
        AppMsgUtils.showConfirm(ShareActivity.this, "分享成功");
        // Broadcasts this action after a successful post. The screen then finishes one second
        // later with the same exit animation as the back button.
        sendBroadcast(new Intent("com.selberix.bajx.SHARE_LIST_DATA_CHANGE"));
        new Handler().postDelayed(new Runnable(){
            public void run() {
                //结束ShareActivity
                finish();
                overridePendingTransition(0, R.anim.activity_down_exit);
            }
        }, 1000);
    }
    /**
     * Assumes allPath, fileName, gfsName, fileExe, fileType and fileLength share indexes. Each
     * attachment becomes one JSON object with name, gfsname, ext, type and length. For a text-only
     * share the array is empty. The outcome arrives through this activity's DataParserComplete
     * methods.
     */
    public void submitShare() {
        LoadDialog.showPressbar(ShareActivity.this, "正在提交...");
        //动作类型值
        if (type == -1) {
            //这里不传值

        }
        //角色
        if (role == -1) {
            //这里不传值

        }
        //将分享文件信息记录存到数组中
        JSONArray array = new JSONArray();
        for (int i = 0; i < allPath.size(); i++) {
            Map<String, String> dic = new HashMap<String, String>();
            dic.put("name", fileName.get(i));
            dic.put("gfsname", gfsName.get(i));
            dic.put("ext", fileExe.get(i));
            dic.put("type", fileType.get(i));
            dic.put("length", fileLength.get(i));
            array.put(new JSONObject(dic));
        }
        ShareManager.submitShare(app,content,role,array,this);
    }
    /**
     * An empty string means no video; onActivityResult sets it and delete_video_bto clears it.
     */
    String videoPath = "";
    /**
     * Uploads one file, and its success callback starts the next, so uploads run strictly one
     * after another. Example: with three paths, index 0 then 1 then 2 upload; after index 2 (size
     * − 1) the progress dialog is closed and submitShare opens its own. Any status other than 1
     * shows an alert and ends the chain without retrying.
     */
    public void uploadFile(int index) {
        FileServerManager.uploadWorkFile(allPath.get(index), new RequestResponseComplete() {
            @Override
            public void response(int status, Object responseObject) {
                //上传成功后
                if (status == 1) {
                    ZBLog.e("uploadWorkFile GET_DATA_SUCCESS", "responseObject.toString() = " + responseObject.toString());
                    try {
                        // The server's "fileid" is what submitShare later sends as "gfsname" for
                        // this attachment.
                        String fileid = new JSONObject(responseObject.toString()).getString("fileid");
                        gfsName.add(fileid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //判断是否都上传了，都上传则执行分享
                        if (currIndex == allPath.size() - 1) {
                            ZBLog.e("都上传了","currIndex = " + currIndex);
                            LoadDialog.dissPressbar();
                            submitShare();
                        }else{
                            currIndex++;
                            uploadFile(currIndex);
                        }
                }else{
                    AppMsgUtils.showAlert(ShareActivity.this, getString(R.string.send_fail_server));
                    LoadDialog.dissPressbar();
                }
            }
        });
    }
}
