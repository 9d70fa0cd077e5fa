/*
 * Base screen for the password-recovery pages. It replaces the action bar with the actionbar02
 * custom view and exposes that view's back button and title to subclasses. It adds itself to the
 * app's activity list, reports pause and resume to MobclickAgent, and updates the app's current
 * activity and foreground flag. It saves the app's User under "User" when one exists, but this
 * class never reads it back itself.
 */
package com.selberix.bajx.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.utils.ZBLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseFindPasswordActivity extends ActionBarActivity
{
    protected ZBApplication app;
    protected ImageButton   navNewLeftBto;                          // 标题返回按钮
    protected TextView      navNewTitleText;                        // 导航标题内容

    /**
     * True only if the top activity of the first task returned belongs to this app's package,
     * compared ignoring case; with no tasks it returns false.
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
        app.activityList.add(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // Only the custom view is shown, so the home, up and logo settings above leave nothing
        // else visible on the bar.
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar02);

        // Both lookups run on the custom view set just above, so they must stay after
        // setCustomView; subclasses read these fields after super.onCreate.
        navNewLeftBto = (ImageButton) getSupportActionBar().getCustomView()
                .findViewById(R.id.findpass_back_button);
        navNewTitleText = (TextView) getSupportActionBar().getCustomView()
                .findViewById(R.id.findpass_title_text);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        app.setCurrentActivity(null);
        ZBApplication.isRunningAtForeground = isRunningInForeground();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Logs the resuming class name, which shows which screen became current.
        ZBLog.e("CurrentActivity", getClass().getName());
        MobclickAgent.onResume(this);
        app.setCurrentActivity(this);
        ZBApplication.isRunningAtForeground = isRunningInForeground();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the User for a later restore by whatever reads "User"; nothing is stored when the
        // app has no user.
        if (app.getUser_2() != null) outState.putParcelable("User", app.getUser_2());
    }
}
