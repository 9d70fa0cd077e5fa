/*
 * Lets the user pick notice recipients from an expandable list of sections, each holding child
 * members, loaded by two asynchronous requests, one for departments and one for classes. The
 * selection lives in two lists. selectUserArrays holds the ids of selected members plus the ids of
 * sections marked fully selected, and selectPeopleArrays holds the selected member entities.
 * Section taps, row taps and adapter child callbacks all go through methods that update both lists
 * together, refresh the adapter and retitle the bar. The done button turns the selected members
 * into comma-joined name and id strings returned as the activity result.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PickerReciverAdapter;
import com.selberix.bajx.entity.ChildItemEntity;
import com.selberix.bajx.entity.SectionEntity;
import com.selberix.bajx.listener.AdapterChildOnClickListener;
import com.selberix.bajx.listener.AdatpterSectionOnClickListener;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.service.ReciverDataManager;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.LoadDialog;

import java.util.ArrayList;

public class PickerNoticeReciverActivity extends BaseNewActivity{
	
	
	PickerReciverAdapter pickAdapter;
	private ReciverDataManager dataMaanger;
	private ExpandableListView exListView;
	/**
	 * Mixes member ids with ids of sections whose members are all selected; the same list object
	 * is handed to the adapter constructor.
	 */
	ArrayList<String> selectUserArrays;
	/**
	 * Selected member entities in the order they were picked, kept in step with the member ids in
	 * selectUserArrays and used for the result strings and the title count.
	 */
	ArrayList<ChildItemEntity> selectPeopleArrays;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_reciver_activity);
		dataMaanger = new ReciverDataManager(app);
		selectUserArrays = new ArrayList<String>();
		selectPeopleArrays = new ArrayList<ChildItemEntity>();
		initActionBar();
		exListView = (ExpandableListView)findViewById(R.id.picker_reciver_exlist);
		
		// The adapter is built before any data arrives; each load callback calls
		// notifyDataSetChanged so it redraws when a request finishes.
		pickAdapter = new PickerReciverAdapter(this,app,
				dataMaanger.getSectionArrays(),
				selectUserArrays,
				childListener,sectionListener,false);
		
		exListView.setAdapter(pickAdapter);
		exListView.setGroupIndicator(null);
		
		exListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				selectChildItem(groupPosition, childPosition);
				// Returning false reports the click to ExpandableListView as not handled.
				return false;
			}
		});
		
		//加载学校数据
		loadSchoolData();
		
	}
	
	private void initActionBar(){
		navNewLeftBtn.setText("返回");
		navNewRightBtn.setText("完成");
		navNewTitleText.setText("选择接收人");
		
		navNewLeftBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_left_to_right_in, R.anim.push_left_to_right_out);
			}
		});
		
		navNewRightBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pickerDoneBtnClicked();
			}
		});
	}
	

	/**
	 * 加载学校的部门和班级信息
	 */
	private void loadSchoolData(){
		// Both requests below start without waiting for each other, and only the department
		// callbacks dismiss this progress bar.
		LoadDialog.showPressbar(PickerNoticeReciverActivity.this);
		
		dataMaanger.getSchoolDeptData(new DataParserComplete() {
			@Override
			public void parserCompleteFail(int e) {
				LoadDialog.dissPressbar();
				// An error code of 0 closes the bar without an alert; any other code shows the
				// network alert.
				if(e!= 0){
					AppMsgUtils.showAlert(PickerNoticeReciverActivity.this, "网络异常，无法获取部门数据");
				}
			}

			@Override
			public void parserCompleteSuccess(Object obj) {
				LoadDialog.dissPressbar();
				pickAdapter.notifyDataSetChanged();
			}
		});
		
		// The class request never touches the progress bar, so a slow class load can finish after
		// the bar is gone.
		dataMaanger.getSchoolClassData(new DataParserComplete() {
			@Override
			public void parserCompleteFail(int e) {
				if(e!= 0){
					
					AppMsgUtils.showAlert(PickerNoticeReciverActivity.this, "网络异常，无法获取班级数据");
				}
			}
			@Override
			public void parserCompleteSuccess(Object obj) {
				pickAdapter.notifyDataSetChanged();
			}
		});
		
	}
	
	/**
	 * Builds the result from selectPeopleArrays: members X (id 7) and Y (id 9) give resultName
	 * "X,Y(共2人)" and resultId "7,9,", since only the name loses its trailing comma; with nobody
	 * selected they are "(共0人)" and "".
	 */
	final void pickerDoneBtnClicked(){
		
		String selectPeopleName = "";
		String selectId = "";
		
		for(ChildItemEntity entiy : selectPeopleArrays){
			selectId += entiy.getItemId()+",";
			selectPeopleName += entiy.getItemName()+",";
		}
		
		if(selectPeopleName.endsWith(",")){
			selectPeopleName =selectPeopleName.substring(0, selectPeopleName.length()-1);
		}
		
		selectPeopleName += "(共"+selectPeopleArrays.size()+"人)";
	
		Intent intent = new Intent();
		intent.putExtra("resultName", selectPeopleName);
		intent.putExtra("resultId", selectId);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_left_to_right_in, R.anim.push_left_to_right_out);
	}

	
	@SuppressWarnings("unchecked")
	private AdatpterSectionOnClickListener sectionListener = new AdatpterSectionOnClickListener() {
		@Override
		public void sectionOnClickListener(Object obj) {
			
			SectionEntity sectionEntity = (SectionEntity)obj;
			ArrayList<ChildItemEntity> childList = sectionEntity.getChildItemList();
			//如果集合中含有这个Id，则证明该部门已经全部选择了
			if(selectUserArrays.contains(sectionEntity.getSectionId())){
				selectUserArrays.remove(sectionEntity.getSectionId());
				
				//将childItem全部移除
				for(ChildItemEntity entity : childList){
					if(selectUserArrays.contains(entity.getItemId())){
						selectUserArrays.remove(entity.getItemId());
						// The entity is removed only when its id was present, which keeps both
						// lists in step.
						selectPeopleArrays.remove(entity);
					}
				}
				
			}else{//如果集合中不含有这个Id，则证明该部门没有全部选择
				selectUserArrays.add(sectionEntity.getSectionId());
				//将childItem全部添加
				for(ChildItemEntity entity : childList){
					if(!selectUserArrays.contains(entity.getItemId())){
						selectUserArrays.add(entity.getItemId());
						selectPeopleArrays.add(entity);
					}
				}
			}
			pickAdapter.notifyDataSetChanged();
			updateActionBarTitle();
		}
	};
	
	/**
	 * Adapter callback whose payload is "group|child", so "2|5" selects child 5 of group 2; the
	 * string must contain '|' for the parsing to succeed.
	 */
	private AdapterChildOnClickListener childListener = new AdapterChildOnClickListener() {
		
		@Override
		public void childOnClickListener(Object obj) {
			String resultString = (String)obj;
			int groupposition = Integer.parseInt(resultString.substring(0,resultString.indexOf("|")));
			int childposition = Integer.parseInt(resultString.substring(resultString.indexOf("|")+1));
			selectChildItem(groupposition,childposition);	
		}
		
	};
	
	/**
	 * Toggles one member by list position, which must be in range for the manager's section list.
	 * After an add, the section is marked only if every member id is now present. After a removal,
	 * any mark is cleared because the section is no longer complete.
	 */
	final void selectChildItem(int groupposition,int childposition){
		SectionEntity sectionEntity = (SectionEntity)dataMaanger.getSectionArrays().get(groupposition);
		ChildItemEntity childItem = (ChildItemEntity)sectionEntity.getChildItemList().get(childposition);  
		//如果集合中不含有这个Id，则证明该成员没有全部选择
		
		if(!selectUserArrays.contains(childItem.getItemId())){
			
			selectUserArrays.add(childItem.getItemId());
			selectPeopleArrays.add(childItem);
			// 添加后判断这个部门子集是否全部选择中，如果选择中则添加进整个父级集合
			Boolean chose = true;
			for (ChildItemEntity child : sectionEntity.getChildItemList()) {
				if (!selectUserArrays.contains(child.getItemId())) {
					chose = false;
				}
			}
			if (chose) {
				selectUserArrays.add(sectionEntity.getSectionId());
			}
			
		}else{//如果集合中包含有这个Id，则证明该成员已经全部选择了
			
			selectUserArrays.remove(childItem.getItemId());	
			selectPeopleArrays.remove(childItem);
			//移除后如果父级集合包含这个部门则证明如果子集全部选择的话就从父级移除
			if(selectUserArrays.contains(sectionEntity.getSectionId())){
				selectUserArrays.remove(sectionEntity.getSectionId());
			}
			
		}
		pickAdapter.notifyDataSetChanged();
		updateActionBarTitle();
	}
	
	/** 更新标题归辑人数 */
	final void updateActionBarTitle(){
		// At zero the title falls back to the plain prompt instead of showing a count of 0.
		if(selectPeopleArrays.size() == 0){
			navNewTitleText.setText("选择接收人");
		}else{
			navNewTitleText.setText("已选择"+selectPeopleArrays.size()+"人");
		}
	}
	
	

}
