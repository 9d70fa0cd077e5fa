/*
 * Shows the classes a teacher teaches as swipeable tabs. Once the activity exists, CommonManager
 * is asked for this teacher's classes, and each class not already in teachClasses is added. The
 * pager adapter is then bound to the ViewPager and the tab strip. An empty list or failure type 0
 * shows a "no class data" alert, and any other failure shows a system-error alert.
 */
package com.selberix.bajx.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ClassContactsPagerAdapter;
import com.selberix.bajx.customui.PagerSlidingTabStrip;
import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.entity.TeachClassEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;

import java.util.ArrayList;

/**
 * 班级通讯录
 */
public class ClassContactsFragment extends BaseFragment  {
	ArrayList<TeachClassEntity> teachClasses;
	ClassContactsPagerAdapter pagerAdapter;
	private View rootView;
	ViewPager pager;
	PagerSlidingTabStrip tabs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_class_contacts, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabs=(PagerSlidingTabStrip) rootView.findViewById(R.id.pager_tabs);
		tabs.setTextSize(15);
		pager=(ViewPager) rootView.findViewById(R.id.pager);
		teachClasses=new ArrayList<TeachClassEntity>();
		loadTeachClass();
	}
	
	//加载任教班级
	private void loadTeachClass(){
		CommonManager.getClassByTeacher(app,new DataParserComplete() {
			
			@Override
			public void parserCompleteSuccess(Object object) {
	    		// The callback's result is cast to a class list; contains relies on
	    		// TeachClassEntity's equality to skip classes already held.
	    		ArrayList<TeachClassEntity> classList=(ArrayList<TeachClassEntity>) object;
	    		if(classList.size()>0){
	    			for (TeachClassEntity teachClassEntity : classList) {
						if(!teachClasses.contains(teachClassEntity)){
							teachClasses.add(teachClassEntity);
						}
					}
					// The pages are fragments nested in this one, so they use the child fragment
					// manager; the tab strip can attach only after the pager has its adapter.
					pagerAdapter=new ClassContactsPagerAdapter(getChildFragmentManager(), teachClasses);
					pager.setAdapter(pagerAdapter);
					tabs.setViewPager(pager);
	    		}else{
	    			AppMsgUtils.showAlert(getActivity(), "暂无任教班级数据");
	    		}
			}
			
			@Override
			public void parserCompleteFail(int failErrorType) {
				if(failErrorType==0){
					AppMsgUtils.showAlert(getActivity(), "暂无任教班级数据");
				}else{
					AppMsgUtils.showAlert(getActivity(), "系统异常，请稍后再试");
				}
			}
		});
	}
}
