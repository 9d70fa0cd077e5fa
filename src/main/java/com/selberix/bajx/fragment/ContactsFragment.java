/*
 * Hosts the address book and switches a child container between colleague and class contacts,
 * sliding an indicator image across half the screen width. isCurrentShowClass records which child
 * is shown and is written to the saved-state bundle. isleft records which side the indicator is
 * on, so each button animates or replaces the child only when that state changes. The slide
 * animations are built in onResume from the display width, and resume re-shows the class list when
 * the flag is set.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.ZBLog;

import java.util.Observable;
import java.util.Observer;

public class ContactsFragment extends  BaseFragment implements View.OnClickListener,Observer{

    private static final String TAG = "ContactsFragment";

    private View rootView;
    private Button colleagueBtn,classBtn;
    private ImageView animImg;
    /**
     * True while the class contacts child is shown; stops a click from replacing the child with
     * the same kind.
     */
    private boolean isCurrentShowClass;
    /**
     * True while the indicator sits under the colleague button; starts there.
     */
    private boolean isleft=true;
    private float width;
	private Animation leftanimation;
	private Animation rightanimation;
    private void initActionBar(){
        navTitleText.setText("通讯录");
        navLeftBtn.setVisibility(View.VISIBLE);
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                }
                navLeftBtn.setVisibility(View.GONE);
                navRightBtn.setVisibility(View.GONE);

                navTitleText.setText(app.getUser_2().getSchoolname());
            }
        });
    }
    /**
     * Replaces the current child with a fade and does not add it to the back stack.
     */
    private void jumpToNextFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        ft.replace(R.id.contacts_content_container,fragment);
        ft.commit();
    }
    /**
     * Both slides cover half the display width and stay at their end position. On a
     * 1080-pixel-wide screen the indicator moves between x offsets 540 and 0 over 500 ms.
     */
    public void inntAnim() {
		//添加动画处理
    	DisplayMetrics dm = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        width = dm.widthPixels;  
         leftanimation = new TranslateAnimation (width/2, 0, 0, 0);  
         leftanimation.setDuration(500); //设置动画持续时间  
         leftanimation.setFillAfter(true); //动画执行完后是否停留在执行完的状态  
         rightanimation = new TranslateAnimation (0, width/2, 0, 0);  
         rightanimation.setDuration(500); //设置动画持续时间  
         rightanimation.setFillAfter(true); //动画执行完后是否停留在执行完的状态  
}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();

        colleagueBtn = (Button)rootView.findViewById(R.id.colleague_btn);
        classBtn = (Button)rootView.findViewById(R.id.class_btn);
        animImg = (ImageView)rootView.findViewById(R.id.contact_tog_img);
        colleagueBtn.setOnClickListener(this);
        classBtn.setOnClickListener(this);
        // The colleague list is the default child at creation.
        jumpToNextFragment(new ColleagueContactsFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCurrentShowClass = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_contacts_main,container,false);
        return rootView;
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 navLeftBtn.setVisibility(View.GONE);
	        navRightBtn.setVisibility(View.GONE);
	        navTitleText.setText(app.getUser_2().getSchoolname());
	        Intent intent = new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
	  		getActivity().sendBroadcast(intent);
	        ZBLog.e("Back", "onDestroyView");
	}
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.colleague_btn) {
        		// The indicator slides only when it is on the other side, and isleft flips with
        		// it.
        		if (!isleft) {
        			animImg.startAnimation(leftanimation);
        			isleft=!isleft;
				}
            // The child is replaced only when the class list is currently shown.
            if(isCurrentShowClass){
                isCurrentShowClass = false;
                jumpToNextFragment(new ColleagueContactsFragment());
            }
        } else if (v.getId() == R.id.class_btn) {
        	if (isleft) {
        		ZBLog.e("isleft= ",isleft+"");
        		animImg.startAnimation(rightanimation);
        		isleft=!isleft;
			}
            if(!isCurrentShowClass){
                isCurrentShowClass = true;
                jumpToNextFragment(new ClassContactsFragment());
            }
        }
    }
    
	@Override
	public void onPause() {
		super.onPause();
		ZBLog.e(TAG, "onPause");
	}
	public void onRestoreInstanceState(Bundle outState) {
		onRestoreInstanceState(outState);
		isCurrentShowClass = outState.getBoolean("isCurrentShowClass");
	}

    @Override
	public void onResume() {
		super.onResume();
		ZBLog.e(TAG, "onResume");
		ZBLog.e(TAG, "isCurrentShowClass= "+isCurrentShowClass);
		// Shows the class list again and holds the indicator at width/2 with a zero-distance
		// animation. width here is the value stored by the previous inntAnim call, which runs
		// below.
		if (isCurrentShowClass) {
			//因为默认走的是第一个，所以直接显示第二个就可以哦，
			jumpToNextFragment(new ClassContactsFragment());
			TranslateAnimation translateAnimation = new TranslateAnimation(width / 2, width / 2, 0, 0);
			translateAnimation.setDuration(500); // 设置动画持续时间
			translateAnimation.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
			animImg.setAnimation(translateAnimation);
		}
		// The slide animations are rebuilt on every resume, so a button click uses the current
		// display width.
		inntAnim();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the flag under the same key onRestoreInstanceState reads.
		outState.putBoolean("isCurrentShowClass", isCurrentShowClass);
	}
    @Override
    public void update(Observable observable, Object data) {
        initActionBar();
    }
}
