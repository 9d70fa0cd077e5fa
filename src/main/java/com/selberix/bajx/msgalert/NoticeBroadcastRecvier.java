/*
 * Handles the push library's broadcasts for a received notification and for an opened one. When a
 * notification is received and its extras JSON carries an "extra" key, it builds a NoticeMsg. If
 * the app is running, the message is shown in-app when the app is in the foreground and is
 * re-broadcast inside the app either way; otherwise it is appended to a cached list file. When a
 * notification is opened, all notifications are cleared, the extras are turned into a PushBundle,
 * and SplashActivity is started with it. A JSON error in either path is printed and the broadcast
 * is otherwise dropped.
 */
package com.selberix.bajx.msgalert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.selberix.bajx.activity.SplashActivity;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.NoticeMsg;
import com.selberix.bajx.entity.PushBundle;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ZBLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知广播接受类
 */
public class NoticeBroadcastRecvier extends BroadcastReceiver {


    private static String TAG = "PUSH_MSG_Recvier";

    //校验json中的属性
    private boolean verifyJsonVolume(JSONObject object, String v) {
        // Reports whether key v exists. JSONObject.get throws when the key is absent, so any
        // exception counts as missing. Both branches of onReceive call it with "extra" to choose
        // how the extras are read.
        boolean flag = true;
        try {
            object.get(v);
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Runs once per broadcast. Only the received and opened notification actions are acted on; any
     * other action fails both checks and does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //获取广播action
        String action = intent.getAction();
        //获取application
        ZBApplication application = (ZBApplication) context.getApplicationContext();
        //当接受到通知消息时触发
        if (action.equalsIgnoreCase(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
            //取出通知信息
            Bundle bundle = intent.getExtras();
            //标题
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            //消息
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            //附加字段
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            //推送通知的ID用来清空对应的消息
            int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // If any of type, extra or userid is missing, getString throws JSONException, which is
            // caught below, so such a notification is neither shown, forwarded nor cached.
            try {
                ZBLog.e("extra:", extras);
                JSONObject json = new JSONObject(extras);
                // Only extras that carry an "extra" key become a NoticeMsg; other payloads are
                // ignored on receipt.
                if (verifyJsonVolume(json, "extra")) {
                    String notify_type = json.getString("type");
                    String notify_extra = json.getString("extra");
                    String userid = json.getString("userid");
                    NoticeMsg msg = new NoticeMsg();
                    msg.setTitle(title);
                    msg.setContent(content);
                    msg.setType(notify_type);
                    msg.setExtra(notify_extra);
                    msg.setUserid(userid);
                    //应用运行时直接广播消息，否则缓存到文件
                    if (application.isAppRunning()) {
                        ZBLog.e(TAG, "title" + title);
                        ZBLog.e(TAG, "content" + content);
                        ZBLog.e(TAG, "extras" + extras);
                        ZBLog.e(TAG, "userid" + userid);
                        ZBLog.e(TAG, "notificationId" + id);
                        // In the foreground the text is shown over the current activity and the
                        // system notification with this id is removed, since the message was
                        // already shown in-app. When there is no current activity, the case is
                        // only reported through MobclickAgent, yet the notification is still
                        // cleared.
                        if (ZBApplication.isRunningAtForeground) {
                            if (application.getCurrentActivity() != null) {
                                AppMsgUtils.showInfo(application.getCurrentActivity(), content);
                            } else {
                                MobclickAgent.reportError(context, "App get CurrentActivity is null");
                            }
                            JPushInterface.clearNotificationById(context, id);
                        }
                        // This broadcast is sent whenever the app is running, in the foreground or
                        // not, so receivers inside the app get the NoticeMsg under the "Msg"
                        // extra.
                        Intent msgIntent = new Intent("com.selberix.bajx.ACTION_REVICER_MSG_FEATURE");
                        Bundle newBundle = new Bundle();
                        newBundle.putParcelable("Msg", msg);
                        msgIntent.putExtras(newBundle);
                        context.sendBroadcast(msgIntent);
                    } else {
                        // The app is not running, so the whole cached list is read, the message is
                        // appended and the list is written back; messages pile up in arrival
                        // order. A null read means there is no cache yet, and a fresh one-element
                        // list is started.
                        ArrayList<NoticeMsg> nArray = (ArrayList<NoticeMsg>) ConfigFileUtils.readArrayFromFile(context, "notice_alert_cache_file.bat");
                        if (nArray == null) {
                            nArray = new ArrayList<NoticeMsg>();
                            nArray.add(msg);
                            ConfigFileUtils.savedArrayToFile(context, "notice_alert_cache_file.bat", nArray);
                        } else {
                            nArray.add(msg);
                            ConfigFileUtils.savedArrayToFile(context, "notice_alert_cache_file.bat", nArray);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (action.equalsIgnoreCase(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            //清空通知
            JPushInterface.clearAllNotifications(context);
            // Opening a notification clears every shown notification first, then decides from the
            // extras where to route the user.
            Bundle bundle = intent.getExtras();
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            ZBLog.e(TAG, "content = " + content);
            ZBLog.e(TAG, "title = " + content);
            ZBLog.e(TAG, "extras = " + extras);
            try {
                JSONObject json = new JSONObject(extras);
                // With an "extra" key the payload uses a numeric type code, which is mapped below
                // to a fixed channel name and id. Without that key the payload must carry uid,
                // type, name and att itself.
                if (verifyJsonVolume(json, "extra")) {
                    String notify_type = json.getString("type");
                    String notify_extra = json.getString("extra");
                    // These stay empty strings when the type code matches none of the cases, for
                    // example "4", "7" or "9". A PushBundle with an empty uid, name and att is
                    // still built and the splash screen is still started.
                    String uid = "";
                    String uname = "";
                    String att = "";
                    //通知公告
                    if (notify_type.equals("0")) {
                        uname = "通知公告";
                        uid = "40001001@127.0.0.1";
                        // For announcements, att wraps the extra value as a JSON fragment with a
                        // trailing comma; with extra "57" it becomes {"id":"57"},.
                        att += "" + "{";
                        att += "\"id\":\"" + notify_extra + "\"";
                        att += "},";
                    }
                    //能力提升
                    else if (notify_type.equals("1")) {
                        uname = "能力提升";
                        uid = "40001002@127.0.0.1";
                    }
                    //学生成绩
                    else if (notify_type.equals("2")) {
                        uname = "学生成绩";
                        uid = "40001003@127.0.0.1";
                    }
                    //工资查询
                    else if (notify_type.equals("3")) {
                        uname = "工资查询";
                        uid = "40001010@127.0.0.1";
                    }
                    //学生表现
                    else if (notify_type.equals("5")) {
                        uname = "学生表现";
                        uid = "40001005@127.0.0.1";
                    }
                    //课堂考勤
                    else if (notify_type.equals("6")) {
                        uname = "课堂考勤";
                        uid = "40001004@127.0.0.1";
                    }
                    //系统消息
                    else if (notify_type.equals("8")) {
                        uname = "系统消息";
                        uid = "40004040@127.0.0.1";
                    }
                    //精品推荐
                    else if (notify_type.equals("10")) {
                        uname = "精品推荐";
                        uid = "40001011@127.0.0.1";
                        // Recommended items build att the same way as announcements.
                        att += "" + "{";
                        att += "\"id\":\"" + notify_extra + "\"";
                        att += "},";
                    }

                    // Every coded type is opened as a "chat" bundle.
                    PushBundle bun = new PushBundle(uid, "chat", uname, att);
                    Intent newIntent = new Intent(context, SplashActivity.class);
                    // The receiver's context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle newBun = new Bundle();
                    newBun.putParcelable("pushBundle", bun);
                    newIntent.putExtras(newBun);
                    context.startActivity(newIntent);

                } else {
                    // If any of these four keys is missing, getString throws JSONException, which
                    // is caught below, and nothing is opened.
                    String uid = json.getString("uid");
                    String type = json.getString("type");
                    String uname = json.getString("name");
                    String att = json.getString("att");
                    ZBLog.e("TAG", "att = " + att);
                    PushBundle bun = new PushBundle(uid, type, uname, att);
                    Intent newIntent = new Intent(context, SplashActivity.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle newBun = new Bundle();
                    newBun.putParcelable("pushBundle", bun);
                    newIntent.putExtras(newBun);
                    context.startActivity(newIntent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
