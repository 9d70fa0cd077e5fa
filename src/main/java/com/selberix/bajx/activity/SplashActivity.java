/*
 * Shows the splash screen, then, after a delay, sends the user to the login screen or straight to
 * the main screen. onCreate starts the network state service, requests the server time, reads the
 * isAutoLogin flag and posts the delayed runnable. init then checks a file, the first-launch
 * defaults, the stored username and a logout flag to choose the next activity. Extras from the
 * launching intent are passed on to whichever activity starts. Any key press cancels the pending
 * runnable and ends the process.
 */
package com.selberix.bajx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkStateService;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.FileUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.ZBLog;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

public class SplashActivity extends BaseActivity {
    /**
     * The delay, in milliseconds, before init runs.
     */
    private static final long SPASH_TIME = 2000;
    private static final String TAG = "FM_SplashActivity";

    private boolean isAutoLogin;
    private static String filename = "cancelfile";
    private String configFileName;

    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            init();
        }
    };

    /***
     * 引导页检测文件
     */
    final void init() {
        // When FileUtils.fileIsExists returns true, the user goes straight to login, and every
        // config step below is skipped.
        if (FileUtils.fileIsExists(this)) {
            pushLoginActivity();
        } else {
            ZBLog.e(TAG, "启动");
            String firstTime = ConfigFileUtils.getConfigInfo(this, app.loginConfigFileName, "firstTime");
            // An empty firstTime marks a first launch. That first launch writes the defaults,
            // including a device token only if none is stored yet.
            if (firstTime.length() == 0) {
                ConfigFileUtils.save(this, configFileName, "firstTime", String.valueOf(false));
                // 判断是否存在deviceToken
                String token = ConfigFileUtils.getConfigInfo(this, configFileName, "DeviceToken");
                if (token.length() == 0) {
                    // A random UUID of 36 characters loses its four hyphens, which leaves 32 hex
                    // characters stored as the token.
                    String uuid = UUID.randomUUID().toString();
                    ConfigFileUtils.save(this, configFileName, "DeviceToken", uuid.replace("-", ""));
                }
                ConfigFileUtils.save(this, configFileName, "isSavePsd", String.valueOf(true));
                ConfigFileUtils.save(this, configFileName, "isAutoLogin", String.valueOf(true));
            }
            // isAutoLogin was read in onCreate, before the defaults above were written.
            // Boolean.valueOf gives false for any value other than "true", including a missing
            // entry, so a first launch still goes to login.
            ZBLog.e("isAutoLogin", "" + isAutoLogin);
            // 判断是否自动登录
            String username = ConfigFileUtils.getConfigInfo(this, configFileName, "username");
            // The main screen is reached only when auto login is on, a non-empty username is
            // stored, and isLogout does not parse as true.
            if (!(isAutoLogin && username != null && username.length() > 0)) {
                pushLoginActivity();
            } else {

                boolean isLogout = Boolean.parseBoolean(ConfigFileUtils.getConfigInfo(this,
                        app.loginConfigFileName, "isLogout"));
                ZBLog.e(TAG, "isLogout = " + isLogout);
                if (isLogout) {
                    pushLoginActivity();
                } else {
                    // The saved user is put on the app object before the main activity starts, so
                    // that activity can use it.
                    User user = FileUtils.readUserInfo(this);
                    app.setUser(user);
                    pushMainActivity();
                }

            }
        }

    }

    /***
     * 用于接受推动的跳转动作
     *
     * @param activity 要启动的页面
     */
    private void intentEngine(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        Bundle bundle = getIntent().getExtras();
        // Extras, such as those from a push notification, are copied to the next activity; finish
        // then removes the splash from the back stack.
        if (bundle != null) {
            ZBLog.e("SplashActivity", "推送的过来了");
            intent.putExtras(bundle);
        }

        startActivity(intent);
        finish();
    }

    /** 获取服务器时间，用于初始化KeyUtils */
    private void loadSysTime() {
        CommonManager.getServiceSystemTime(new DataParserComplete() {
            @Override
            public void parserCompleteSuccess(Object result) {
                // The result is cast to String, so the parser must deliver the time as a String or
                // a ClassCastException is thrown.
                String time = (String) result;
                KeyUtils keyUtils = new KeyUtils(time);

            }

            @Override
            public void parserCompleteFail(int errorCode) {

            }
        });
    }

    /** 启动登录页 */
    private void pushLoginActivity() {
        intentEngine(LoginActivity.class);
    }

    /***
     * 启动主页
     */
    private void pushMainActivity() {
        Intent intent = new Intent(SplashActivity.this, NMainActivity.class);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        intent.putExtra("islogin", false);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        MobclickAgent.openActivityDurationTrack(false);

        setContentView(2130903133);
        configFileName = app.loginConfigFileName;

        // 获取手机网络状态的服务
        Intent intent = new Intent(this, NetworkStateService.class);
        this.startService(intent);

        loadSysTime();

        // Read here, before init can write the first-launch defaults.
        isAutoLogin = Boolean.valueOf(ConfigFileUtils.getConfigInfo(this, configFileName, "isAutoLogin"));

        handler.postDelayed(runnable, SPASH_TIME);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Removing the runnable stops init from starting another activity. Then every activity in
        // app.activityList is finished, and System.exit(0) ends the process, so the return below
        // is never reached.
        handler.removeCallbacks(runnable);
        for (Activity activity : app.activityList) {
            activity.finish();
        }
        System.exit(0);

        return super.onKeyDown(keyCode, event);
    }

}
