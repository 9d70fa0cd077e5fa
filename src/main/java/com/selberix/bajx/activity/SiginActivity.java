/*
 * Runs a camera scan for a sign-in code and submits the decoded text to the server as the sign-in
 * id. CameraManager opens the preview on a SurfaceView, and CaptureActivityHandler drives the
 * decoding. The camera opens either in onResume, when the surface already exists, or later in
 * surfaceCreated. onPause stops the handler before closing the camera driver. Each decode gives a
 * beep and a vibration, then calls responSigin. The server reply comes back in onResponseResult,
 * which shows a dialog whose button closes the activity.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.scan.CameraManager;
import com.selberix.bajx.scan.CaptureActivityHandler;
import com.selberix.bajx.scan.InactivityTimer;
import com.selberix.bajx.scan.ViewfinderView;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.ZBLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动摄像头扫描二维码
 */
public class SiginActivity extends BaseNewActivity implements
        SurfaceHolder.Callback, ResponseCompleted {
    private static final String TAG = "MipcaActivityCapture";

    /**
     * Created only after the camera driver opens successfully, and set back to null in onPause;
     * getHandler returns it, so callers can get null while paused or if opening failed.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; onResume uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * 扫描的返回信息
     * 0 签到失败
     * 1 签到成功
     * 2 APPKEY验证失败
     * 3 你不在此次签到中
     * 4 你已经签过了
     */
    private String getResponseMessage(int msg) {
        // A code outside 0 to 4 falls to the default branch and leaves the message empty, so the
        // dialog then shows only the name.
        String responseString = "";
        switch (msg) {
            case 0:
                responseString = "签到失败";
                break;
            case 1:
                responseString = "签到成功";
                break;
            case 2:
                responseString = "key验证失败";
                break;
            case 3:
                responseString = "你不在此次签到中";
                break;
            case 4:
                responseString = "你已经签过了";
                break;
            default:
                break;
        }
        return responseString;
    }

     /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(2130903078);
        // Initialised here so that the later CameraManager.get() calls in initCamera and onPause
        // have an instance to return.
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        navNewTitleText.setText("扫描签到");
        navNewRightBtn.setVisibility(View.GONE);
        navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiginActivity.this.finish();
                overridePendingTransition(0, 2130968603);
            }
        });
        // Starts false, so the first onResume registers the surface callback instead of opening
        // the camera on a surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

     @Override
     public void onResume() {
     super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface survived a pause, the camera is reopened here because the surface is
        // not being created again.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are what the camera preview needs on older Android versions;
            // newer versions set the type themselves.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes turn off the beep only; vibrate is set true regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Decoding is stopped synchronously before the camera driver closes, and the handler is
        // dropped so that initCamera builds a fresh one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the camera fails to open, the method returns before creating a handler, so no
        // decoding starts.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(SiginActivity.this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public void handleDecode(Result result, Bitmap barcode) {
        // Resets the inactivity timer and gives the beep and vibration feedback for every decode,
        // before the text is checked.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        if (resultString.equals("")) {
            Toast.makeText(SiginActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            if (resultString.length()==0){//如果签到ID为空则返回
                return;
            }
            responSigin(resultString);

        }

    }

    /**
     * 初始化Beep音声
     */
    private void initBeepSound() {
        // The player is built at most once, and only while the beep is allowed; later resumes
        // reuse it.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    2131034112);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once the player has its data source, which the player
                // keeps after this point.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a failed load the player is left null, so playBeepSoundAndVibrate skips the
                // sound but still vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds to the start so that the next mediaPlayer.start() plays the whole beep
            // again.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 签到请求
     *
     * @param resultString 扫描得到的签到ID
     */
    private void responSigin(String resultString){
        // The request carries the key KeyUtils derives from the user id, plus the school code, the
        // user id and the scanned id; the reply arrives in onResponseResult because this activity
        // is passed as the callback.
        RequestParams requestParams = new RequestParams();
        KeyUtils key = new KeyUtils();
        requestParams.put("key", key.getKey(app.getUser_2().getUserid()));
        requestParams.put("code", app.getUser_2().getSchoolCode());
        requestParams.put("userid", app.getUser_2().getUserid());
        requestParams.put("id",resultString);
        ZBLog.e(TAG,"resultString = "+resultString);
        requestParams.put("v", "");
        NetworkDataEngine.getDataFromServer(this, "arrived/exe?", requestParams,
                this);
    }

    @Override
    public void onResponseResult(JSONObject data) {
        // A null reply is ignored, which leaves the screen on the scanner with no message.
        if(data!=null){
            ZBLog.e(TAG,data.toString());
            try {
                // Both "msg" and "name" are required; if either is missing, getInt or getString
                // throws, the error is logged and no dialog appears.
                int msg = data.getInt("msg");
                String name = data.getString("name");
                String responseMessage = getResponseMessage(msg);
                app.showDialog(this, "系统提示", name + "  " +
                        responseMessage, "确定", null, true, new DialogButtonClicked() {
                    @Override
                    public void DialogButtonClicked(Dialog dialog, int which) {
                        SiginActivity.this.finish();
                        overridePendingTransition(0, 2130968603);
                    }
                });
            } catch (JSONException e) {
                ZBLog.e(TAG,e.toString());
            }

        }
    }
}
