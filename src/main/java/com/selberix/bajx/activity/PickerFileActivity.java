/*
 * Shows one of two fragments in one container: a file container fragment or a local file fragment.
 * A segmented control in a custom action bar chooses which one. onCreate gets both fragments back
 * by their class-name tags after recreation, or creates them. It then adds the file container and
 * hides the local one. After that, switching hides the current fragment and adds or shows the
 * other, with isLeft tracking which one is visible.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.NotRadiusSegmentedGroup;
import com.selberix.bajx.fragment.FileContainerFragment;
import com.selberix.bajx.fragment.LocalFileFragment;

public class PickerFileActivity extends ActionBarActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Fragment myfileFragment, localFileFragment;
    private NotRadiusSegmentedGroup segmentedGroup;
    private Button backBto;
    private boolean isLeft = true;
    private ActionBar actionBar;

    //设置自定义ActionBar
    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_picker_file);
        segmentedGroup = (NotRadiusSegmentedGroup) actionBar.getCustomView().findViewById(R.id.segmented_bar);
        segmentedGroup.check(R.id.btn_myfile);
        backBto = (Button) actionBar.getCustomView().findViewById(R.id.nav_back_btn2);
        segmentedGroup.setOnCheckedChangeListener(this);
        backBto.setOnClickListener(this);
    }

    //跳转到子页面
    public void jumpToNextFragment(Fragment fragment1, Fragment fragment2) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (!fragment2.isAdded()) {    // 先判断是否被add过
            // The first time, the fragment is added with its class name as tag, which lets
            // onCreate find it again after recreation.
            ft.hide(fragment1).add(R.id.fragment_container, fragment2, fragment2.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            ft.hide(fragment1).show(fragment2).commit(); // 隐藏当前的fragment，显示下一个
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The background is updated before the switch for every checked change, including ones
        // that change no fragment.
        segmentedGroup.updateBackground();
        switch (id) {
            case R.id.btn_myfile:
                // The switch happens only when the local fragment is showing, so repeated checks
                // of the same button do nothing.
                if (!isLeft) {
                    if (myfileFragment == null) {
                        myfileFragment = new FileContainerFragment();
                    }
                    jumpToNextFragment(localFileFragment, myfileFragment);
                    isLeft = !isLeft ? true : false;
                }
                break;
            case R.id.btn_localfile:
                if (isLeft) {
                    jumpToNextFragment(myfileFragment, localFileFragment);
                    isLeft = !isLeft ? true : false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back_btn2:
                finish();
                overridePendingTransition(2130968608, 2130968603);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_file);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragments, so finding
        // them by tag keeps them from being added a second time.
        if (savedInstanceState != null) {
            myfileFragment = fm.findFragmentByTag(FileContainerFragment.class.getName());
            localFileFragment = fm.findFragmentByTag(LocalFileFragment.class.getName());
        }
        if (myfileFragment == null) {
            myfileFragment = new FileContainerFragment();
        }
        if (localFileFragment == null) {
            localFileFragment = new LocalFileFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (!myfileFragment.isAdded()) {
            ft.add(R.id.fragment_container, myfileFragment, FileContainerFragment.class.getName());
        } else {
            ft.show(myfileFragment);
        }
        // A restored local fragment is hidden so the view matches the initial "my file" selection.
        if (localFileFragment.isAdded()) {
            ft.hide(localFileFragment);
        }
        ft.commit();
        // The action bar is set up after the fragments. check() is called before the listener is
        // attached, so the initial selection does not trigger a switch.
        initActionBar();

    }

}
