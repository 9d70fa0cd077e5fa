/*
 * Lets a student write an answer to the work item passed in as the "nwork" extra, attach images,
 * one voice recording and one video, and submit them. Images from the camera or a picker are
 * compressed on worker threads and handed back to the main thread through handler2, which fills
 * selectPhone and the grid. Recording is driven by recordStatus, a one-second Timer that feeds
 * handler a 60-second countdown, and a 300 ms volume poll. On submit, each attachment's path,
 * name, type, extension and size go into parallel lists, uploadFile sends them one at a time, and
 * submitWork then posts the text with a JSON array of file entries; parserCompleteSuccess renames
 * the local files and closes the screen.
 */
package com.selberix.bajx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.customui.ImageLoadingDialog;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.datamanager.PostModultDataManager;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.PhotoInfo;
import com.selberix.bajx.entity.PhotoSerializable;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.CompressImgerUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileOpenUtils;
import com.selberix.chat.utils.FileUtils;
import com.selberix.chat.utils.MediaManager;
import com.selberix.chat.utils.MediaManager.AudioPlayDone;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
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
 * Serves as the click listener for every button, the grid's item listener, and the result callback
 * for the final post.
 */
public class StudentSubmitWorkActivity extends BaseNewActivity implements OnClickListener,
    OnItemClickListener, DataParserComplete {

  /**
   * Index into allPath of the file being uploaded; uploadFile reads this field, not its parameter,
   * to decide whether to upload the next file or post.
   */
  int currIndex;
  private NWork nWork;
  private static final String TAG = "StudentSubmitWorkActivity";
  EditText work_content_edit;
  // 图片相关
  private TextView image_bto;
  /**
   * Shared with imageAdapter, so the grid shows changes only after notifyDataSetChanged.
   */
  List<PhotoInfo> selectPhone; // 用于存放选择的图片
  String content;
  /**
   * allPath, fileType, fileName, fileExe and fileLength are parallel lists rebuilt on each submit
   * tap, with one index per attachment; gfsName gets its entry for the same index only when that
   * file's upload succeeds.
   */
  List<String> allPath;
  List<String> fileType;
  List<String> fileName;
  List<String> gfsName;
  List<String> fileExe;
  List<String> fileLength;
  MyGridView image_gridview;
  WorkSelectImageGridvideAdapter imageAdapter;
  /**
   * File name without extension that the camera writes to under Constant.File_Path; the compressed
   * copy is saved as this name plus ".png".
   */
  private String carmeImageName;
  Dialog imageDialog;
  /**
   * Request codes 1001, 1002 and 1005 are told apart in onActivityResult.
   */
  private final int CAMERA_WITH_DATA = 1001;
  private final int PHOTO_PICKED_WITH_DATA = 1002;
  /**
   * Loading dialog shown while images are compressed; it is created in initVoiceWidget, not
   * initImageWidget, and handler2 dismisses it.
   */
  ImageLoadingDialog dialog;
  // 录音相关
  private TextView record_bto;
  private FrameLayout record_layout;
  private TextView result_time_text;
  TextView time_text;
  CircleProgress record_img;
  private ImageView record_anim_img;
  private Button record_cancel_bto;
  private Button record_ok_bto;
  View recordView;
  private Button play_record_bto;
  private Button delete_record_bto;
  String recordName;
  LinearLayout record_lin_layout;
  MP3Recorder mp3Recorder;
  private long startVoiceT;
  private long endVoiceT;
  /**
   * Moves 0 to 1 on start, 1 to 2 on stop or time-out, 2 to 3 on play, and 3 back to 2 on stop or
   * playback end; cancel and confirm return it to 0.
   */
  int recordStatus = 0; // 0:初始状态 1:录制状态 2:录制完毕状态 3:播放状态
  private static final int TIME_LIMIT = 60;
  /**
   * Seconds left, counted down once per tick in handler; elapsed seconds are always TIME_LIMIT
   * minus this value.
   */
  int recordTimeLimit = TIME_LIMIT;
  /**
   * Non-null only while a recording is being timed; cancelRecordTimer nulls it so the next start
   * creates a fresh Timer.
   */
  private Timer recordTimer; // 录音计时器
  /**
   * Length in seconds of the last finished recording, used by playRecord to size the progress
   * animation.
   */
  private int recordTime = 0;
  /**
   * Runs mPollTask on the main thread.
   */
  Handler mHandler = new Handler();

  // 视频相关
  private TextView video_bto;
  private LinearLayout video_lin_layout;
  private Button play_video_bto;
  private Button delete_video_bto;
  private static final int RECORD_VIDEO_CODE = 1005;
  /**
   * An empty string means no video is attached; submit and playback both check for it.
   */
  String videoPath = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_student_submitwork);
    initActionBar();
    // The launching intent must carry extras with an NWork parcelable under "nwork"; its id is
    // what submitWork posts against.
    nWork = (NWork) getIntent().getExtras().getParcelable("nwork");
    work_content_edit = (EditText) findViewById(R.id.work_content_edit);
    // Must run after work_content_edit is found, because the voice button hides the keyboard for
    // that field.
    initImageWidget();
    initVoiceWidget();
    initVideoWidget();
  }

  private void initActionBar() {
    navNewTitleText.setText("提交作业");
    navNewLeftBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // While the recording panel is open, this button only closes the panel, and only when idle
        // (0) or finished (2); during recording or playback it shows a notice instead.
        if (recordView.getVisibility() == View.VISIBLE) {
          if (recordStatus == 0 || recordStatus == 2) {
            recordView.setVisibility(View.GONE);
          } else {
            AppMsgUtils.showInfo(StudentSubmitWorkActivity.this, "正在进行语音操作！");
          }
        } else {
          finish();
          overridePendingTransition(0, R.anim.zoom_exit);
        }
      }
    });
    navNewRightBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Submitting is refused while the recording panel is open.
        if (recordView.getVisibility() == View.GONE) {
          KeyboardUtils.dissJianPan(StudentSubmitWorkActivity.this, work_content_edit);
          // All lists are recreated here, so a retry after a failed upload or post starts over
          // from the first file with an empty gfsName.
          allPath = new ArrayList<>();
          fileType = new ArrayList<>();
          fileName = new ArrayList<>();
          gfsName = new ArrayList<>();
          fileExe = new ArrayList<>();
          fileLength = new ArrayList<>();
          content = work_content_edit.getText().toString();
          // The text is required; attachments alone cannot be submitted.
          if (JudgeConstancUtils.isEmpty(content)) {
            AppMsgUtils.showAlert(StudentSubmitWorkActivity.this, "请输入作业内容！");
          } else {
            // Images go first with type "3", then the recording with "2", then the video with "1".
            // For "/sd/dir/abc.JPG", exe becomes "jpg", the name "abc.JPG", and the length is the
            // byte count as a decimal string.
            for (int i = 0; i < selectPhone.size(); i++) {
              String path = selectPhone.get(i).getPath_absolute();
              ZBLog.e(TAG, "image path = " + path);
              File myFile = new File(path);
              String exe = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
              allPath.add(path);
              fileType.add("3");
              fileName.add(path.substring(path.lastIndexOf("/") + 1, path.length()));
              fileLength.add(myFile.length() + "");
              fileExe.add(exe);
            }
            // The saved-recording row is visible only after a recording was confirmed and not
            // deleted, so its visibility decides whether the mp3 is sent.
            if (record_lin_layout.getVisibility() == View.VISIBLE) {
              allPath.add(Constant.File_Path + recordName);
              String path = Constant.File_Path + recordName;
              File myFile = new File(path);
              String exe = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
              fileType.add("2");
              fileName.add(path.substring(path.lastIndexOf("/") + 1, path.length()));
              fileLength.add(myFile.length() + "");
              fileExe.add(exe);
            }
            if (videoPath.length() > 0) {
              allPath.add(videoPath);
              File myFile = new File(videoPath);
              String exe = videoPath.substring(videoPath.lastIndexOf(".") + 1, videoPath.length())
                  .toLowerCase();
              fileType.add("1");
              fileName.add(videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length()));
              fileLength.add(myFile.length() + "");
              fileExe.add(exe);
            }
            // Tag 1 is the confirm button; any other tag just closes the dialog.
            app.showDialog(StudentSubmitWorkActivity.this, getString(R.string.dialog_title),
                getString(R.string.submit_work_tip), getString(R.string.dialog_ok),
                getString(R.string.dialog_cancel), true, new DialogButtonClicked() {
                  @Override
                  public void DialogButtonClicked(Dialog dialog, int tag) {
                    dialog.dismiss();
                    if (tag == 1) {
                      LoadDialog.showPressbar(StudentSubmitWorkActivity.this, "正在提交...");
                      // Disabled to stop a second submit; only the failure paths in uploadFile and
                      // parserCompleteFail enable it again, and success closes the screen.
                      navNewRightBtn.setEnabled(false);
                      // With no attachments the post goes straight out with an empty file array.
                      if (allPath.size() > 0) {
                        currIndex = 0;
                        uploadFile(currIndex);
                      } else {
                        submitWork();
                      }
                    }
                  }
                });
          }
        } else {
          AppMsgUtils.showAlert(StudentSubmitWorkActivity.this, "正在录音操作");
        }
      }
    });
  }

  // 图片相关
  private void initImageWidget() {
    image_bto = (TextView) findViewById(R.id.image_bto);
    image_bto.setOnClickListener(this);
    selectPhone = new ArrayList<PhotoInfo>();
    image_gridview = (MyGridView) findViewById(R.id.image_gridview);
    imageAdapter = new WorkSelectImageGridvideAdapter(this, selectPhone);
    image_gridview.setAdapter(imageAdapter);
    image_gridview.setOnItemClickListener(this);
  }

  // 录音相关
  private void initVoiceWidget() {
    record_bto = (TextView) findViewById(R.id.record_bto);
    record_bto.setOnClickListener(this);

    // Recording panel shown over the form; its controls are looked up inside it.
    recordView = findViewById(R.id.view_record_layout);
    result_time_text = (TextView) recordView.findViewById(R.id.time_result_text);
    record_layout = (FrameLayout) recordView.findViewById(R.id.record_layout);
    record_anim_img = (ImageView) recordView.findViewById(R.id.record_anim_img);
    time_text = (TextView) recordView.findViewById(R.id.time_text);
    record_img = (CircleProgress) recordView.findViewById(R.id.record_img);
    record_img.setOnClickListener(this);
    record_cancel_bto = (Button) recordView.findViewById(R.id.record_cancel_bto);
    record_ok_bto = (Button) recordView.findViewById(R.id.record_ok_bto);
    record_cancel_bto.setOnClickListener(this);
    record_ok_bto.setOnClickListener(this);

    // Row for a confirmed recording, with play and delete buttons.
    record_lin_layout = (LinearLayout) findViewById(R.id.record_lin_layout);
    play_record_bto = (Button) findViewById(R.id.play_record_bto);
    delete_record_bto = (Button) findViewById(R.id.delete_record_bto);
    play_record_bto.setOnClickListener(this);
    delete_record_bto.setOnClickListener(this);
    dialog = new ImageLoadingDialog(this);
  }

  // 视频相关
  private void initVideoWidget() {
    video_bto = (TextView) findViewById(R.id.video_bto);
    video_lin_layout = (LinearLayout) findViewById(R.id.video_lin_layout);
    play_video_bto = (Button) findViewById(R.id.play_video_bto);
    delete_video_bto = (Button) findViewById(R.id.delete_video_bto);
    video_bto.setOnClickListener(this);
    play_video_bto.setOnClickListener(this);
    delete_video_bto.setOnClickListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode) {
      // The raw capture is compressed to a .png copy and then deleted (isCamear true); camera
      // images have no gallery id, so -1 is passed.
      case CAMERA_WITH_DATA: {
        if (resultCode == RESULT_OK) {
          if (!dialog.isShowing()) {
            dialog.show();
            dialog.setTitle("正在加载..");
          }
          new Thread(new CompressRunable(Constant.File_Path + carmeImageName, carmeImageName + ".png",
              true, -1)).start();
        } else {
          Toast.makeText(StudentSubmitWorkActivity.this, "获取相片错误，请重新拍摄！", Toast.LENGTH_LONG)
              .show();
        }
        break;
      }
      // A non-empty pick replaces the whole selection: selectPhone is cleared, and one thread per
      // photo compresses it into Constant.File_Path under its own file name. handler2 adds them
      // back in the order the threads finish, not the order picked. An empty pick leaves the
      // selection unchanged.
      case PHOTO_PICKED_WITH_DATA: {
        if (resultCode == RESULT_OK) {
          Bundle bundle = intent.getExtras();
          PhotoSerializable atlase = (PhotoSerializable) bundle.getSerializable("photoSerializable");
          List<PhotoInfo> choosePhoto = atlase.getList();
          if (choosePhoto.size() > 0) {
            image_gridview.setVisibility(View.VISIBLE);
            selectPhone.clear();
            for (PhotoInfo photoInfo : choosePhoto) {
              if (!dialog.isShowing()) {
                dialog.show();
                dialog.setTitle("正在加载..");
              }
              String oldImgPath = photoInfo.getPath_absolute();
              String saveImageName =
                  oldImgPath.substring(oldImgPath.lastIndexOf("/") + 1, oldImgPath.length());
              new Thread(new CompressRunable(oldImgPath, saveImageName, false, photoInfo.getImage_id()))
                  .start();
            }
          }
        }
        break;
      }
      // The video screen reports its file path under "videoPath"; showing the row lets the user
      // play or delete it.
      case RECORD_VIDEO_CODE: {
        if (resultCode == RESULT_OK) {
          videoPath = intent.getStringExtra("videoPath");
          video_lin_layout.setVisibility(View.VISIBLE);
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Compresses one image off the main thread and sends the new path and image id to handler2,
   * which alone touches selectPhone and the grid on the main thread.
   */
  public class CompressRunable implements Runnable {

    public String oldImgPath;
    public String saveImageName;
    public boolean isCamear;
    public int image_id;

    public CompressRunable(String oldImgPath, String saveImageName, boolean isCamear, int image_id) {
      this.oldImgPath = oldImgPath;
      this.saveImageName = saveImageName;
      this.isCamear = isCamear;
      this.image_id = image_id;
    }

    @Override
    public void run() {
      // For picked photos saveImageName is the source's own file name, so the copy keeps that name
      // in Constant.File_Path.
      CompressImgerUtils.compressMaxImager(oldImgPath, Constant.File_Path + saveImageName);
      if (isCamear) {
        FileUtils.deleteCacheFile(oldImgPath, "");
      }
      Message msg = handler2.obtainMessage();
      msg.obj = Constant.File_Path + saveImageName;
      msg.arg1 = image_id;
      handler2.sendMessage(msg);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Closes the recording panel in any state; not calling super keeps the activity open.
    if (keyCode == KeyEvent.KEYCODE_BACK && recordView.getVisibility() == View.VISIBLE) {
      recordView.setVisibility(View.GONE);
      return false;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    List<String> filePathList = new ArrayList<>();
    for (int i = 0; i < selectPhone.size(); i++) {
      filePathList.add(selectPhone.get(i).getPath_file());
    }
    Intent intent = new Intent(StudentSubmitWorkActivity.this, ImagePagerActivity.class);
    intent.putExtra("image_urls", (Serializable) filePathList);
    intent.putExtra("image_index", position);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // 选择图片相关
      case R.id.image_bto: {
        // The three buttons are camera, local images and cancel; both sources refuse once five
        // images are selected.
        imageDialog =
            DialogManager.showCommonDialog(StudentSubmitWorkActivity.this, "选择图片获取方式", "拍照",
                "本地图片", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    imageDialog.dismiss();
                    if (selectPhone.size() >= 5) {
                      AppMsgUtils.showAlert(StudentSubmitWorkActivity.this, "发送图片达到上限！");
                    } else {
                      doTakePhoto();
                    }
                  }
                }, new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    imageDialog.dismiss();
                    if (selectPhone.size() >= 5) {
                      AppMsgUtils.showAlert(StudentSubmitWorkActivity.this, "发送图片达到上限！");
                    } else {
                      Intent intent = new Intent(StudentSubmitWorkActivity.this, CustomPhotoActivity.class);
                      PhotoSerializable photoSerializable = new PhotoSerializable();
                      // The current selection goes to the picker, and its result replaces
                      // selectPhone in onActivityResult.
                      photoSerializable.setList(selectPhone);
                      Bundle bundle = new Bundle();
                      bundle.putSerializable("photoSerializable", photoSerializable);
                      intent.putExtras(bundle);
                      startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                      overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    }
                  }
                }, new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    imageDialog.dismiss();
                  }
                });
        break;
      }
      // 视频相关
      case R.id.video_bto: {
        Intent intent = new Intent(StudentSubmitWorkActivity.this, VideoRecordActivity.class);
        intent.putExtra("videoName", DateUtils.getDate());
        startActivityForResult(intent, RECORD_VIDEO_CODE);
        break;
      }
      case R.id.play_video_bto: {
        if (!JudgeConstancUtils.isEmpty(videoPath)) {
          Intent intent = new Intent(StudentSubmitWorkActivity.this, PlayVideoActivity.class);
          intent.putExtra("videoUrl", videoPath);
          startActivity(intent);
        }
        break;
      }
      // The file is deleted and videoPath cleared, so submit skips the video.
      case R.id.delete_video_bto: {
        video_lin_layout.setVisibility(View.GONE);
        FileUtils.deleteCacheFile(videoPath, "");
        videoPath = "";
        break;
      }
      // 录音相关
      case R.id.record_bto: {
        if (recordView.getVisibility() == View.GONE) {
          recordView.setVisibility(View.VISIBLE);
        }
        KeyboardUtils.dissJianPan(this, work_content_edit);
        break;
      }
      // One button whose action follows recordStatus: start, stop, play or stop playback.
      case R.id.record_img: {
        if (recordStatus == 0) {
          // 开始录音
          if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(StudentSubmitWorkActivity.this, "没有SD卡！", 1).show();
          } else {
            recordStatus = 1;
            record_img.setBackgroundResource(R.drawable.stop_audio_bg);
            result_time_text.setVisibility(View.GONE);
            record_layout.setVisibility(View.VISIBLE);
            // A date-based name plus ".mp3" under Constant.File_Path; delete, play, submit and
            // rename all rebuild the path from this field.
            recordName = DateUtils.getDate() + ".mp3";
            startVoiceT = SystemClock.currentThreadTimeMillis();
            start(recordName);
            // The first tick fires at once and then every 1000 ms on the Timer's own thread, so it
            // only posts to handler, which updates views on the main thread.
            if (recordTimer == null) {
              recordTimer = new Timer();
              recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                  handler.sendEmptyMessage(1);
                }
              }, 0, 1000);
            }
          }
        } else if (recordStatus == 1) {
          // 停止录音
          cancelRecordTimer();
          endRecord();
        } else if (recordStatus == 2) {
          // 播放录音
          playRecord();
        } else if (recordStatus == 3) {
          // 停止播放
          MediaManager.getInstance().stopPlay();
          record_img.stopCartoom();
          recordStatus = 2;
          record_img.setBackgroundResource(R.drawable.play_audio_bg);
        }
        break;
      }
      // Stops any recording, deletes its file and resets the panel; endRecord sets state 2 and
      // restoreInitStatusRecored then sets 0.
      case R.id.record_cancel_bto: {
        cancelRecordTimer();
        endRecord();
        recordView.setVisibility(View.GONE);
        FileUtils.deleteCacheFile(Constant.File_Path + recordName, "");
        restoreInitStatusRecored();
        break;
      }
      // Keeps the file and shows the saved-recording row so it is included on submit; the panel
      // goes back to idle.
      case R.id.record_ok_bto: {
        restoreInitStatusRecored();
        record_lin_layout.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.GONE);
        break;
      }
      case R.id.play_record_bto: {
        Intent intent = new Intent(StudentSubmitWorkActivity.this, PlayRecordActivity.class);
        intent.putExtra("voicePath", Constant.File_Path + recordName);
        startActivity(intent);
        break;
      }
      // Hiding the row drops the recording from the next submit; recordName keeps its value.
      case R.id.delete_record_bto: {
        record_lin_layout.setVisibility(View.GONE);
        FileUtils.deleteCacheFile(Constant.File_Path + recordName, "");
        break;
      }
    }
  }

  /**
   * The camera writes the full image to Constant.File_Path plus a date-based name, given through a
   * content Uri from FileOpenUtils; the result arrives as CAMERA_WITH_DATA.
   */
  final void doTakePhoto() {
    carmeImageName = DateUtils.getDate();
    File file = new File(Constant.File_Path + carmeImageName);
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtils.uriForFile(this, file));
    startActivityForResult(intent, CAMERA_WITH_DATA);
  }

  @SuppressLint("HandlerLeak")
  Handler handler2 = new Handler() {
    public void handleMessage(Message msg) {
      if (msg != null) {
        String path = (String) msg.obj;
        int image_id = msg.arg1;
        PhotoInfo photoInfo = null;
        photoInfo = new PhotoInfo();
        image_gridview.setVisibility(View.VISIBLE);
        photoInfo.setChoose(true);
        photoInfo.setPath_absolute(path);
        photoInfo.setImage_id(image_id);
        photoInfo.setPath_file("file://" + path);
        selectPhone.add(photoInfo);
        imageAdapter.notifyDataSetChanged();
      }
      dialog.dismiss();
    }
  };

  /**
   * Stops the recorder, shows the length, and makes the button a play button (state 2).
   */
  final boolean endRecord() {
    stop();// 停止语音录制
    endVoiceT = SystemClock.currentThreadTimeMillis();
    result_time_text.setVisibility(View.VISIBLE);
    record_layout.setVisibility(View.GONE);
    record_ok_bto.setVisibility(View.VISIBLE);
    recordStatus = 2;
    // If the last tick showed "0:02" the limit is now 57, so recordTime is 3 and the label reads
    // "0:03"; 45 seconds gives "0:45". After a time-out the value is 60.
    recordTime = TIME_LIMIT - recordTimeLimit;
    if (recordTime < 10) {
      result_time_text.setText("0:0" + recordTime);
    } else {
      result_time_text.setText("0:" + recordTime);
    }
    record_img.setBackgroundResource(R.drawable.play_audio_bg);
    // Resets the countdown so the next recording starts again at 60.
    recordTimeLimit = TIME_LIMIT;
    return true;
  }

  /**
   * Cancelling stops further ticks; clearing the field lets the next start create a new Timer.
   */
  final void cancelRecordTimer() {
    if (recordTimer != null) {
      recordTimer.cancel();
      recordTimer = null;
    }
  }

  /**
   * Each tick shows elapsed seconds, then decrements the limit. Tick one shows "0:00" with 60
   * left, tick two "0:01" with 59; after 60 ticks the limit is 0 and the next tick ends the
   * recording.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if (recordTimeLimit <= 0) {
        AppMsgUtils.showInfo(StudentSubmitWorkActivity.this, "录制时间到");
        endRecord();
        cancelRecordTimer();
      } else {
        int t = TIME_LIMIT - recordTimeLimit;
        if (t < 10) {
          time_text.setText("0:0" + t);
        } else {
          time_text.setText("0:" + t);
        }
      }
      recordTimeLimit--;
    }
  };

  /**
   * If the player is already playing, it is only stopped; otherwise playback starts with a
   * progress animation of recordTime seconds, and the completion callback returns the state to 2.
   */
  private void playRecord() {
    if (MediaManager.getInstance().isPlay()) {
      MediaManager.getInstance().stopPlay();
    } else {
      record_img.startCartoom(recordTime);
      recordStatus = 3;
      record_img.setBackgroundResource(R.drawable.stop_audio_bg);
      MediaManager.getInstance().playMusic(Constant.File_Path + recordName, new AudioPlayDone() {
        @Override
        public void audioPlayCompletion() {
          recordStatus = 2;
          record_img.setBackgroundResource(R.drawable.play_audio_bg);
        }
      });
    }
  }

  /**
   * Puts the panel back to idle: state 0, full time limit, start icon, and no time shown.
   */
  private void restoreInitStatusRecored() {
    result_time_text.setVisibility(View.VISIBLE);
    record_ok_bto.setVisibility(View.GONE);
    record_layout.setVisibility(View.GONE);
    recordTimeLimit = TIME_LIMIT;
    recordStatus = 0;
    record_img.setBackgroundResource(R.drawable.start_audio_bg);
    result_time_text.setText("点击录音");
    time_text.setText("");
  }

  /**
   * Drops any old recorder and records to Constant.File_Path plus name; volume polling starts only
   * if start does not throw.
   */
  private void start(String name) {
    if (mp3Recorder != null) {
      mp3Recorder = null;
    }
    if (mp3Recorder == null) {
      mp3Recorder = new MP3Recorder(new File(Constant.File_Path + name));
      try {
        mp3Recorder.start();
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
      } catch (IOException e) {
        AppMsgUtils.showAlert(this, "录制语音失败，请稍后再试");
      }
    }
  }

  /**
   * Polling is removed before the recorder is cleared, so mPollTask never runs against a null
   * recorder.
   */
  private void stop() {
    mHandler.removeCallbacks(mPollTask);
    if (mp3Recorder != null) {
      mp3Recorder.stop();
    }
    mp3Recorder = null;
  }


  private static final int POLL_INTERVAL = 300;

  /**
   * Reposts itself every 300 ms; the loop ends only when stop removes it.
   */
  Runnable mPollTask = new Runnable() {
    @Override
    public void run() {
      double amp = mp3Recorder.getVolume();
      updateDisplay(amp);
      mHandler.postDelayed(mPollTask, POLL_INTERVAL);

    }
  };

  /**
   * Truncates the volume to an int: 0 or 1 shows amp1, 2 to 9 show amp3 to amp10, and 10, anything
   * higher or anything negative shows amp2. For example 4.7 becomes 4 and shows amp5.
   */
  private void updateDisplay(double signalEMA) {

    switch ((int) signalEMA) {
      case 0:
      case 1:
        record_anim_img.setImageResource(R.drawable.amp1);
        break;
      case 2:
        record_anim_img.setImageResource(R.drawable.amp3);
        break;
      case 3:
        record_anim_img.setImageResource(R.drawable.amp4);
        break;
      case 4:
        record_anim_img.setImageResource(R.drawable.amp5);
        break;
      case 5:
        record_anim_img.setImageResource(R.drawable.amp6);
        break;
      case 6:
        record_anim_img.setImageResource(R.drawable.amp7);
        break;
      case 7:
        record_anim_img.setImageResource(R.drawable.amp8);
        break;
      case 8:
        record_anim_img.setImageResource(R.drawable.amp9);
        break;
      case 9:
        record_anim_img.setImageResource(R.drawable.amp10);
        break;
      case 10:
        record_anim_img.setImageResource(R.drawable.amp2);
        break;
      default:
        record_anim_img.setImageResource(R.drawable.amp2);
        break;
    }
  }

  /**
   * Uploads allPath entry i. On success it stores the server file id, then continues with i + 1.
   * The post is sent only after the last index. Any failure stops the chain and re-enables the
   * submit button.
   */
  public void uploadFile(final int i) {
    FileServerManager.uploadWorkFile(allPath.get(i), new RequestResponseComplete() {
      @Override
      public void response(int resp, Object responseObject) {
        if (resp == 1) {
          ZBLog.e("uploadWorkFile GET_DATA_SUCCESS", "responseObject.toString() = "
              + responseObject.toString());
          try {
            JSONObject obj = new JSONObject(responseObject.toString());
            // The server id is added in upload order, so gfsName index i matches allPath index i
            // for submitWork and the rename.
            String gfsname = obj.getString("fileid");
            gfsName.add(gfsname);
          } catch (JSONException e) {
            e.printStackTrace();
            navNewRightBtn.setEnabled(true);
            AppMsgUtils.showAlert(StudentSubmitWorkActivity.this, getString(R.string.networkerror));
            LoadDialog.dissPressbar();
            return;
          }
          // With three files, indices 0, 1 and 2 are uploaded in turn; once index 2 succeeds
          // currIndex equals size minus 1 and the post is sent.
          if (currIndex == allPath.size() - 1) {
            ZBLog.e("都上传了", "currIndex = " + currIndex);
            submitWork();
          } else {
            currIndex++;
            uploadFile(currIndex);
          }
        } else {
          // Any response code other than 1 counts as an upload failure.
          navNewRightBtn.setEnabled(true);
          AppMsgUtils.showAlert(StudentSubmitWorkActivity.this, getString(R.string.networkerror));
          LoadDialog.dissPressbar();
        }
      }
    });
  }

  /**
   * Builds one JSON object per attachment with string fields name, gfsname, ext, type and length,
   * e.g. name "abc.jpg", type "3", length "20480". gfsName must have an entry for every index, so
   * this runs only with no files or after all uploads. The post's result arrives in
   * parserCompleteFail or parserCompleteSuccess.
   */
  public void submitWork() {
    JSONArray jsonarray = new JSONArray();
    for (int i = 0; i < allPath.size(); i++) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("name", fileName.get(i));
      map.put("gfsname", gfsName.get(i));
      map.put("ext", fileExe.get(i));
      map.put("type", fileType.get(i));
      map.put("length", fileLength.get(i));
      JSONObject obj = new JSONObject(map);
      jsonarray.put(obj);
    }
    ZBLog.e(TAG, "jsonStr = " + jsonarray.toString());
    PostModultDataManager.postStudentNewWork(app, nWork.getId(), content, jsonarray,
        StudentSubmitWorkActivity.this);
  }

  /**
   * Undoes the submit state so the user can try again.
   */
  @Override
  public void parserCompleteFail(int resp) {
    navNewRightBtn.setEnabled(true);
    AppMsgUtils.showAlert(this, getString(R.string.networkerror));
    LoadDialog.dissPressbar();
  }

  @Override
  public void parserCompleteSuccess(Object ponse) {
    // Each file is renamed to its server id once the post is accepted, so a failed attempt leaves
    // the files under the names that a retry reads.
    for (int i = 0; i < gfsName.size(); i++) {
      String oldpath = allPath.get(i);
      String oldName = fileName.get(i);
      // Keeps the trailing slash, so "/a/b/c.jpg" gives the folder "/a/b/", where c.jpg is renamed
      // to its server id.
      String serverPath = oldpath.substring(0, oldpath.lastIndexOf("/") + 1);
      FileUtils.fileRename(serverPath, oldName, gfsName.get(i));
    }
    AppMsgUtils.showConfirm(this, "作业发送成功");
    // Announces the new submission to other screens; the activity closes 500 ms later with the
    // zoom exit animation.
    sendBroadcast(new Intent("com.selberix.bajx.submitNWorkSuccess"));
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
        overridePendingTransition(0, R.anim.zoom_exit);
      }
    }, 500);
  }
}
