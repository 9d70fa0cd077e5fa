/*
 * Base screen that keeps the logged-in User across state loss and tracks which activity is
 * current. It saves the app's User under "User" and reads it back in onCreate and
 * onRestoreInstanceState, sending the user to LoginActivity when none was saved. It also registers
 * with EventBusUtils and the app's activity list, reports pause and resume to MobclickAgent, and
 * updates the app's current activity and foreground flag.
 */
package com.selberix.bajx.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.utils.EventBusUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends ActionBarActivity
{
    public ZBApplication app;

    /**
     * True only if the top activity of the first task returned belongs to this app's package,
     * compared ignoring case; an empty task list counts as not in the foreground.
     */
    protected boolean isRunningInForeground()
    {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

        if (tasks.isEmpty())
        {
            return false;
        }

        // 返回当前前台程序
        ComponentName topActivity = tasks.get(0).topActivity;
        if (!topActivity.getPackageName().equalsIgnoreCase(getPackageName()))
        {
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app = (ZBApplication) this.getApplication();
        // The saved User is read only when the app object has no user; if the bundle holds none,
        // this screen hands off to LoginActivity and finishes.
        if (savedInstanceState != null && app.getUser_2() == null)
        {
            User user = savedInstanceState.getParcelable("User");
            if (user != null)
            {
                app.setUser(user);
            } else
            {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
        EventBusUtils.addSubscriber(this);
        app.activityList.add(this);

    }
    
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        // The current activity is cleared on pause and set again by whichever screen resumes next.
        app.setCurrentActivity(null);
        ZBApplication.isRunningAtForeground = isRunningInForeground();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Unlike onCreate, this restores the saved User even when the app already has one.
        if (savedInstanceState != null)
        {
            User user = savedInstanceState.getParcelable("User");
            if (user != null)
            {
                app.setUser(user);
            } else
            {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        app.setCurrentActivity(this);
        ZBApplication.isRunningAtForeground = isRunningInForeground();
    }
    
    @Override
    protected void onDestroy()
    {
        // Removed before super.onDestroy, so the app's activity list never keeps a destroyed
        // screen.
        app.activityList.remove(this);
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Skipped when there is no user, which leaves onCreate and onRestoreInstanceState with no
        // "User" and sends them to LoginActivity.
        if (app.getUser_2() != null) outState.putParcelable("User", app.getUser_2());
    }
}
