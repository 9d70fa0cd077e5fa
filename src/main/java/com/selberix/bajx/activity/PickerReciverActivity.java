/*
 * Lets the user pick recipients from an expandable list of department sections loaded by one
 * asynchronous request, allowing only members whose phone value is non-null and non-empty.
 * selectUserArrays holds selected member ids and the ids of sections marked fully selected, while
 * selectPeopleArrays holds the selected member entities. Section taps, row taps and adapter
 * callbacks all update both lists and refresh the adapter. The done button returns the names as
 * display text and each member's section, phone and id as a JSON array; the back button returns a
 * cancelled result.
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
import com.selberix.bajx.service.SchoolDataManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  选择接收人Activity
 */
public class PickerReciverActivity extends BaseNewActivity {

	PickerReciverAdapter pickAdapter;
	private SchoolDataManager dataMaanger;
	private ExpandableListView exListView;
	/**
	 * Member ids mixed with ids of sections marked fully selected; the same list object is handed
	 * to the adapter.
	 */
	ArrayList<String> selectUserArrays;
	/**
	 * Selected member entities, kept in step with the member ids and turned into the result on
	 * done.
	 */
	ArrayList<ChildItemEntity> selectPeopleArrays;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_reciver_activity);
		dataMaanger = new SchoolDataManager(app);
		selectUserArrays = new ArrayList<String>();
		selectPeopleArrays = new ArrayList<ChildItemEntity>();
		initActionBar();
		exListView = (ExpandableListView)findViewById(R.id.picker_reciver_exlist);
		
		pickAdapter = new PickerReciverAdapter(PickerReciverActivity.this,app,
				dataMaanger.getSectionArrays(),
				selectUserArrays,
				childListener,sectionListener,true);
		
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
	
	/**
	 * 初始化标题
	 */
	private void initActionBar(){
		navNewTitleText.setText("选择接收人");
		navNewLeftBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// A cancelled result with no data lets the caller tell backing out apart from
				// finishing.
				setResult(RESULT_CANCELED, null);
				finish();
				overridePendingTransition(0, R.anim.push_left_to_right_out);
			}
		});
		navNewRightBtn.setText("完成");
		navNewRightBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pickerDoneBtnClicked();
			}
		});
	}
	
	/**
	 * 加载学校的部门信息
	 */
	private void loadSchoolData(){
		// Failures are ignored: there is no alert and no progress bar, and the adapter is simply
		// not refreshed.
		dataMaanger.getSchoolDeptData(new DataParserComplete() {
			@Override
			public void parserCompleteFail(int e) {
			}
			@Override
			public void parserCompleteSuccess(Object obj) {
				pickAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Each selected member becomes a map of section name, section number, phone and id, and Gson
	 * turns the list into a JSON array for resultId, giving "[]" for an empty selection.
	 * resultName keeps its trailing comma, e.g. "X,Y,(共2人)", and is "" when nothing is selected
	 * because the count suffix is only added for a non-empty selection.
	 */
	final void pickerDoneBtnClicked(){
		List<Map<String,String>> datas = new ArrayList<Map<String,String>>();	
		String selectPeopleName = "";
		for(ChildItemEntity entiy : selectPeopleArrays){
			Map<String,String> tempMap = new HashMap<String,String>();
			tempMap.put("groupname", entiy.getSectionName());	
			// Appending "" turns the section number into the String the map requires.
			tempMap.put("groupno",entiy.getSectionNo()+"");
			tempMap.put("mobile",entiy.getPhone());
			tempMap.put("userid", entiy.getItemId());
			datas.add(tempMap);
			selectPeopleName += entiy.getItemName()+",";
		}
		
		String selectId = new Gson().toJson(datas);
		
		if(selectPeopleArrays.size() > 0){
			selectPeopleName += "(共"+selectPeopleArrays.size()+"人)";
		}
		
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
						selectPeopleArrays.remove(entity);
					}
				}
			}else{//如果集合中不含有这个Id，则证明该部门没有全部选择
				selectUserArrays.add(sectionEntity.getSectionId());
				//将childItem全部添加
				for(ChildItemEntity entity : childList){
					if(!selectUserArrays.contains(entity.getItemId())){
						if(entity.getPhone() != null && entity.getPhone().length() > 0 ){
							selectUserArrays.add(entity.getItemId());
							selectPeopleArrays.add(entity);
						}
					}
				}
			}
			pickAdapter.notifyDataSetChanged();
		}
	};
	
	private AdapterChildOnClickListener childListener = new AdapterChildOnClickListener() {
		@Override
		public void childOnClickListener(Object obj) {
			String resultString = (String)obj;
			// Payload is "group|child", e.g. "2|5" for child 5 of group 2, and must contain '|' to
			// parse.
			int groupposition = Integer.parseInt(resultString.substring(0,resultString.indexOf("|")));
			int childposition = Integer.parseInt(resultString.substring(resultString.indexOf("|")+1));
			selectChildItem(groupposition,childposition);
		}	
	};
	
	/**
	 * Positions index straight into the manager's section list, so they must be in range.
	 */
	final void selectChildItem(int groupposition,int childposition){
		SectionEntity sectionEntity = (SectionEntity)dataMaanger.getSectionArrays().get(groupposition);
		ChildItemEntity childItem = (ChildItemEntity)sectionEntity.getChildItemList().get(childposition);  
		//如果集合中不含有这个Id，则证明该成员没有全部选择
		if(!selectUserArrays.contains(childItem.getItemId())){
			// A member without a phone is ignored: the early return below also skips refreshing
			// the adapter.
			if(childItem.getPhone() != null && childItem.getPhone().length() > 0 ){
				selectUserArrays.add(childItem.getItemId());
				selectPeopleArrays.add(childItem);
				// 添加后判断这个部门子集是否全部选择中，如果选择中则添加进整个父级集合
				Boolean chose = true;
				// The section is marked only when every member is selected, so a section
				// containing any phoneless member never gets marked this way. The loop stops at
				// the first missing member.
				for (ChildItemEntity child : sectionEntity.getChildItemList()) {
					if (!selectUserArrays.contains(child.getItemId())) {
						chose = false;
						break;
					}
				}
				if (chose) {
					selectUserArrays.add(sectionEntity.getSectionId());
				}
			
			}else{
				return;
			}
		}else{//如果集合中包含有这个Id，则证明该成员已经全部选择了
			// Removing a member also clears the section mark, since the section is no longer
			// complete.
			selectUserArrays.remove(childItem.getItemId());	
			selectPeopleArrays.remove(childItem);
			//移除后如果父级集合包含这个部门则证明如果子集全部选择的话就从父级移除
			if(selectUserArrays.contains(sectionEntity.getSectionId())){
				selectUserArrays.remove(sectionEntity.getSectionId());
			}
		}
		pickAdapter.notifyDataSetChanged();
	}

}
