/*
 * Starts the process-wide services when the app launches and then acts as the shared state that
 * activities reach. onCreate sets up push, the database helper, the chat SDK manager, the image
 * loader with its custom decoder, the working folders and finally the hot-patch manager, in that
 * order. Activities then read and write the logged-in user, login flags, the notice status list
 * and the current activity through the single instance. The static context set in onCreate backs
 * the static isRunningBackground check.
 */
package com.selberix.bajx.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.alipay.euler.andfix.patch.PatchManager;
import com.selberix.bajx.activity.LoginActivity;
import com.selberix.bajx.customui.BadgeView;
import com.selberix.bajx.customui.CustomDailog;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.NoticeMsg;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.FileUtils;
import com.selberix.bajx.utils.ZBImageDecoder;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.utils.FileExploer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ZBApplication extends Application {

    /**
     * Created only in initPatch, so getPatchManager returns null until onCreate has run.
     */
    private static PatchManager patchManager;


    public static PatchManager getPatchManager() {
        return patchManager;
    }
    public static boolean isRunningAtForeground;

    /**
     * Cached user. getUser_2 fills it from FileUtils.readUserInfo when it is null, and setUser
     * replaces it.
     */
    private User user;

    // 用户是否已经登陆
    public boolean islogin;
    // 是否是从关于页面重新进入导入页
    public boolean isEnterGuideFromAbout;
    // Activity集合
    public List<Activity> activityList;

    /**
     * Assigned in onCreate after JPush initialisation, so getGlobalContext returns null before
     * that point.
     */
    private static Context context;
    /**
     * Set by activities through setCurrentActivity; isTeacher uses it to open the login screen
     * when reading the user fails.
     */
    private Activity mCurrentActivity = null;
    // 登陆用户相关信息配置文件名称
    public String loginConfigFileName = "UserInfoConfig";

    public DataBaseHelper helper;

    // 通知状态
    public ArrayList<NoticeMsg> msgArrayList;
    /**
     * One bitmap reference shared across screens; setBitmap only swaps the reference.
     */
    private static Bitmap bitmap;

    public ZBImageDecoder decoder;

    public BadgeView flagBadgeView;

    private boolean loadBindUserTag = false;

    public boolean isLoadFace = false;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static Context getGlobalContext() {
        return context;
    }

    //判断Android程序是否在后台运行
    public static boolean isRunningBackground() {
        // getRunningTasks(1) returns at most the top task. The app counts as in the background
        // when that task's top activity belongs to another package.
        ActivityManager am = (ActivityManager) getGlobalContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            return !topActivity.getPackageName().equalsIgnoreCase(getGlobalContext().getPackageName());
        }
        // An empty task list is treated as being in the background.
        return true;
    }


    public static void setBitmap(Bitmap bitmap) {
        ZBApplication.bitmap = bitmap;
    }

    public boolean isNeedToReconnectOF = true;
    public boolean isConnectingOf = false;


    @Override
    public void onCreate() {
        super.onCreate();

        // Debug mode is set before init so that init itself is logged.
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush
        context = this;
        activityList = new ArrayList<Activity>();
        islogin = false;
        isEnterGuideFromAbout = false;
        // The same helper is closed in onTerminate.
        helper = DataBaseHelper.getInstance(this);

        // 初始化环信
        HXSDKManager.getInstance();

        // 默认图片显示配置
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

        // 自定义decoder
        decoder = new ZBImageDecoder(false);
        // 初始话图片帮助类
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDecoder(decoder).defaultDisplayImageOptions(options)
                .build();//开始构建

        // Initialize ImageLoader with configuration.
        L.disableLogging();// 关闭日志
        // The loader must be initialised with this config before any display call. LIFO order
        // loads the most recently requested images first, and worker threads run two steps below
        // normal priority.
        ImageLoader.getInstance().init(config);

        // Creates the audio, image, file, cache and patch folders named in Constant on every
        // start.
        FileExploer.createPath(Constant.Audio_Path);
        FileExploer.createPath(Constant.Image_Path);
        FileExploer.createPath(Constant.File_Path);
        FileExploer.createPath(Constant.Cache_Path);
        FileExploer.createPath(Constant.Apatch_Path);

        // Runs last, after the folders exist.
        initPatch();

    }
    private void initPatch() {
        patchManager = new PatchManager(this);
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ZBLog.e("ZBApplication", e.toString());
        }
        // init must come before loadPatch; if the version lookup throws, init gets the initial
        // value of appVersion.
        patchManager.init(appVersion);  //current version
        patchManager.loadPatch();
    }
    /**
     * Logs each time the cached user is missing and has to be read back from file.
     */
    public User getUser_2() {
        if (user == null) {
            ZBLog.e("ZBApplication", "还是空指针");
            user = FileUtils.readUserInfo(this);
        }
        return user;
    }

    public boolean isAppRunning() {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks and compares against a fixed package name, not getPackageName(). A
        // match on either the top or the base activity counts as running.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.selberix.bajx") || info.baseActivity.getPackageName().equals("com.selberix.bajx")) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // The null check covers termination before helper has been assigned.
        if (helper != null) {
            helper.close();
        }

    }

    public ArrayList<NoticeMsg> getMsgArrayList() {
        // Reads the cache file again on every call and replaces the in-memory list. Changes made
        // through setMsgArrayList are lost unless savedNoticeStatusArray is called before the next
        // read.
        msgArrayList = ConfigFileUtils.readArrayFromFile(this, "notice_status_cache_file.bat");
        if (msgArrayList == null) {
            msgArrayList = new ArrayList<NoticeMsg>();
        }
        return msgArrayList;
    }

    public void setMsgArrayList(ArrayList<NoticeMsg> msgArrayList) {
        this.msgArrayList = msgArrayList;
    }

    public void savedNoticeStatusArray() {
        // Writes the current in-memory list to the same file that getMsgArrayList reads.
        ConfigFileUtils.savedArrayToFile(this, "notice_status_cache_file.bat", msgArrayList);
    }

    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {

        return mCurrentActivity;
    }

    public boolean isTeacher() {
        boolean teartype = false;
        try {
            // 用户类型0为教师
            if (getUser_2().getUserType() == 0) {
                teartype = true;
            }
        } catch (Exception e) {
            // On any failure the error is logged and reported. The current activity is then
            // replaced by LoginActivity and false is returned, so mCurrentActivity must have been
            // set beforehand.
            ZBLog.e("错误信息为:", e.toString());
            //收集错误新信息
            MobclickAgent.reportError(this.getApplicationContext(),"ZBApplication isTeacher:"+e.toString());
            Intent mIntent = new Intent(this.mCurrentActivity,
                    LoginActivity.class);
            this.mCurrentActivity.startActivity(mIntent);
            this.mCurrentActivity.finish();
        }

        return teartype;
    }

    public BadgeView getFlagBadgeView() {
        return flagBadgeView;
    }

    public void setFlagBadgeView(BadgeView flagBadgeView) {
        this.flagBadgeView = flagBadgeView;
    }

    /**
     * 是否加载了绑定用户数据
     */
    public boolean isLoadBindUserTag() {
        return loadBindUserTag;
    }

    public void setLoadBindUserTag(boolean loadBindUserTag) {
        this.loadBindUserTag = loadBindUserTag;
    }

    public boolean isLoadFace() {
        return isLoadFace;
    }

    public void setLoadFace(boolean isLoadFace) {
        this.isLoadFace = isLoadFace;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Builds and shows the dialog at once. The negative button reports 0 and the positive button
     * reports 1 to clicked, and isCan decides whether the dialog can be cancelled.
     */
    public void showDialog(Context context, String title,
                           String content, String okStr, String noStr, boolean isCan, final DialogButtonClicked clicked) {

        CustomDailog.Builder builder = new CustomDailog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setIsCancelable(isCan);
        builder.setNegiveButton(noStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clicked.DialogButtonClicked((Dialog) dialog, 0);
                    }
                });
        builder.setPositiveButton(okStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clicked.DialogButtonClicked((Dialog) dialog, 1);
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }
}
