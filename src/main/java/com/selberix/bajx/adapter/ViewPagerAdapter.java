/*
 * Supplies a fixed list of page views to a ViewPager and makes a button on the last page the way
 * out of the pager. Pages are added and removed by position in the views list, and each page view
 * is also its own page key. A click on that button calls goHome, which picks the target screen
 * from bindUserTag. It then calls intentEngine, which reads a flag on the shared ZBApplication
 * object and either just finishes the activity or starts that screen first.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BindUserExplainActivity;
import com.selberix.bajx.activity.NMainActivity;
import com.selberix.bajx.app.ZBApplication;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private List<View> views;
    private Activity context;

    /**
     * False until setBindUserTag(true) is called, so by default the last page's button leads to
     * BindUserExplainActivity.
     */
    private boolean bindUserTag = false;//绑定成功tag，


    private ZBApplication app;



    public ViewPagerAdapter(List<View> views, Activity activity ) {
        this.views = views;
        this.context = activity;
        // Cast to ZBApplication so intentEngine can read and clear the application-wide
        // isEnterGuideFromAbout flag.
        app = (ZBApplication) context.getApplication();
    }



    /**
     * 进入首页 或 绑定用户界面
     */
     final void goHome() {
        // 跳转
        if (bindUserTag) {

            intentEngine(NMainActivity.class);

        } else {

            intentEngine(BindUserExplainActivity.class);

        }

    }


    /** 意图引擎**/
    private void intentEngine(Class cls) {

        // When the flag is set, it is cleared before finishing and no activity is started, so the
        // next pass through the guide takes the else branch and opens the chosen screen.
        if (app.isEnterGuideFromAbout){
            app.isEnterGuideFromAbout = false;
            context.finish();
        }else {
            Intent intent = new Intent();
            intent.setClass(context, cls);
            // The chosen screen is started before this activity finishes, so the user does not
            // come back to the pager with the back key.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            context.finish();
        }
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(views.get(arg1));
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return (views != null) ?views.size() : 0;
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(views.get(arg1), 0);
        // Only the last page gets the click handler, e.g. index 2 when there are three views; the
        // button is looked up through the whole pager, not just that page view.
        if (arg1 == views.size() - 1) {
            Button mStartBtn = (Button) arg0.findViewById(R.id.jump);
            mStartBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    goHome();
                }
            });
        }
        return views.get(arg1);
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Holds because instantiateItem returns the page view itself as the key object.
        return (arg0 == arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    public boolean isBindUserTag() {
        return bindUserTag;
    }

    public void setBindUserTag(boolean bindUserTag) {
        this.bindUserTag = bindUserTag;
    }
}
