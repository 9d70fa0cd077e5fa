/*
 * Teacher contact screen that switches between a colleague list and a class list with a two-button
 * segmented control in a custom action bar. onCreate looks up the two fragments by their
 * class-name tags, so after recreation the restored ones are reused, and it shows the colleague
 * list by default. The class fragment is only created there; it is added on the first switch.
 * onCheckedChanged swaps the fragments through jumpToNextFragment, and isLeft records which side
 * is showing.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.NotRadiusSegmentedGroup;
import com.selberix.bajx.fragment.ClassContactsFragment;
import com.selberix.bajx.fragment.ColleagueContactsFragment;

@SuppressWarnings("all")
public class TeacherAddressBookActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private ActionBar actionBar;
    private NotRadiusSegmentedGroup segmentedGroup;
    private ImageButton backBto;
    private Fragment colleagueFragment,classContactsFragment;
    /**
     * True while the colleague list is shown, matching the left button checked in initActionBar.
     */
    private boolean isLeft = true;


    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // setDisplayOptions with a single flag turns every other display option off, leaving only
        // the custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_addressbook_title);
        segmentedGroup = (NotRadiusSegmentedGroup) actionBar.getCustomView().findViewById(R.id.actionbar_addressbook_title_segmented_group);
        // The left button is checked before the listener is attached, so this setup does not
        // trigger onCheckedChanged.
        segmentedGroup.check(R.id.actionbar_addressbook_title_segmented_btn_left);
        backBto = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_addressbook_title_back_btn);
        segmentedGroup.setOnCheckedChangeListener(this);
        backBto.setOnClickListener(this);
    }


    public void jumpToNextFragment(Fragment fromFragment, Fragment toFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.
                setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Adding under the class-name tag is what lets onCreate find the fragment again after
        // recreation.
        if (!toFragment.isAdded()) {    // 先判断是否被add过
            transaction.hide(fromFragment).add(R.id.teacher_addressbook_fragment_content_group, toFragment, toFragment.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(fromFragment).show(toFragment).commit(); // 隐藏当前的fragment，显示下一个
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Redraws the segment backgrounds on every change, even when the tapped side is already
        // showing.
        segmentedGroup.updateBackground();

        switch (checkedId) {
            case R.id.actionbar_addressbook_title_segmented_btn_left:
                if (!isLeft) {
                    if (colleagueFragment == null) {
                        colleagueFragment = new ColleagueContactsFragment();
                    }
                    jumpToNextFragment(classContactsFragment, colleagueFragment);
                    // Flips the flag, so a second check of the same side does nothing.
                    isLeft = isLeft ? false : true;
                }
                break;
            case R.id.actionbar_addressbook_title_segmented_btn_right:
                if (isLeft) {
                    // On the first switch classContactsFragment has not been added yet, so
                    // jumpToNextFragment adds it; later switches only show and hide.
                    jumpToNextFragment(colleagueFragment, classContactsFragment);
                    isLeft = isLeft ? false : true;
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_addressbook_title_back_btn:
                finish();
                overridePendingTransition(0, R.anim.sunshine_view_out);
                break;
            default:
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_addressbook);
        colleagueFragment = getSupportFragmentManager().findFragmentByTag(ColleagueContactsFragment.class.getName());
        classContactsFragment = getSupportFragmentManager().findFragmentByTag(ClassContactsFragment.class.getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (colleagueFragment == null) {
            colleagueFragment = new ColleagueContactsFragment();
            transaction.add(R.id.teacher_addressbook_fragment_content_group, colleagueFragment, ColleagueContactsFragment.class.getName()); // 默认显示同事通讯录
        } else {
            transaction.show(colleagueFragment);
        }
        if (classContactsFragment == null) {
            classContactsFragment = new ClassContactsFragment();
        } else {
            // A restored class fragment is hidden so the screen comes back on the colleague list,
            // in step with isLeft and the left button.
            transaction.hide(classContactsFragment);
        }
        transaction.commit();
        initActionBar();
    }

}
