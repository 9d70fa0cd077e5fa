/*
 * Lets the user pick message recipients from member groups shown in an expandable list, either a
 * whole group or single members, and returns the chosen names and IDs to the caller. onCreate
 * builds two shared selection lists and hands one to the adapter, which draws check state from it,
 * then starts two data loads that refresh the adapter when they finish. Group taps go through
 * sectionListener, and member taps go through childListener or the list's child click handler into
 * selectChildItem. Each path updates both lists, refreshes the adapter and updates the title. The
 * Done button builds the result from the selected member entities.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PickerReciverAdapter;
import com.selberix.bajx.entity.ChildItemEntity;
import com.selberix.bajx.entity.SectionEntity;
import com.selberix.bajx.listener.AdapterChildOnClickListener;
import com.selberix.bajx.listener.AdatpterSectionOnClickListener;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.service.SchoolDataManager;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.LoadDialog;

import java.util.ArrayList;

/**
 * 选择短信接收人：按部门/班级分组列出成员，可选择整组或单个成员
 */
public class PickerSMSReciverActivity extends BaseNewActivity {

	private SchoolDataManager dataMaanger;
	private ExpandableListView exListView;
	PickerReciverAdapter pickAdapter;
	/**
	 * Selected member entities in the order they were picked; the result and the title count come
	 * from this list, not from selectUserArrays.
	 */
	ArrayList<ChildItemEntity> selectPeopleArrays;
	/**
	 * Holds group IDs and member IDs together, and a group ID is present only while every member
	 * of that group is selected. The adapter receives this same instance, so it must not be
	 * replaced after onCreate.
	 */
	ArrayList<String> selectUserArrays; 
	

	//组点击事件监听器
	private AdatpterSectionOnClickListener sectionListener = new AdatpterSectionOnClickListener() {
		@Override
		public void sectionOnClickListener(Object sectionEntity) {
			SectionEntity section = (SectionEntity)sectionEntity;
			ArrayList<ChildItemEntity> childItemArrays = section.getChildItemList();
			//如方组ID已经被选中，则取消组的选中和组下成员的选中
			if (selectUserArrays.contains(section.getSectionId())) {
				selectUserArrays.remove(section.getSectionId());
				for (ChildItemEntity child : childItemArrays) {
					if (selectUserArrays.contains(child.getItemId())) {
						selectUserArrays.remove(child.getItemId());
						selectPeopleArrays.remove(child);
					}
				}
				
			}else {//如方组未选中，则将组和组下面所有成员全部选中
				selectUserArrays.add(section.getSectionId());
				for (ChildItemEntity child : childItemArrays) {
					if (!selectUserArrays.contains(child.getItemId())) {
						selectUserArrays.add(child.getItemId());
						selectPeopleArrays.add(child);
					}
				}
			}
			
			pickAdapter.notifyDataSetChanged();
			updateActionBarTitle();

		}
	};
	
	
	//成员点击事件监听器
	private AdapterChildOnClickListener childListener = new AdapterChildOnClickListener() {
		
		@Override
		public void childOnClickListener(Object positionObject) {
			String position  = (String) positionObject;
			
			// The tag has the form "section|child"; for example, "2|5" gives section 2 and child
			// 5. The text before the first bar is the section index and the text after it is the
			// child index.
			final int sectionPositon = Integer.parseInt(position.substring(0, position.indexOf("|")));
			final int childPositon = Integer.parseInt(position.substring(position.indexOf("|")+1));
			
			selectChildItem(sectionPositon, childPositon);
		}
	};
	
	private void initActionBar() {
		navNewLeftBtn.setText("返回");
		navNewRightBtn.setText("完成");
		navNewTitleText.setText("选择接收人");
		
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(2130968604, 2130968605);
			}
		});
		
		navNewRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickerDoneBtnClicked();
			}
		});
	}
	
	/**
	 * Both requests are sent together, but only the department reply closes the progress dialog. A
	 * failure with resultCode 0 shows no alert. A success only refreshes the adapter, which reads
	 * the section list held by dataMaanger.
	 */
	private void loadSchoolData() {
		
		LoadDialog.showPressbar(this);
		dataMaanger.getSchoolDeptData(new DataParserComplete() {
			
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				pickAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void parserCompleteFail(int resultCode) {
				LoadDialog.dissPressbar();
				if(resultCode !=0)
					AppMsgUtils.showAlert(PickerSMSReciverActivity.this, "网络异常，无法获取部门数据");
			}
		});
		
		
		dataMaanger.getSchoolClassData(new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				pickAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void parserCompleteFail(int resultCode) {
				if(resultCode !=0)
					AppMsgUtils.showAlert(PickerSMSReciverActivity.this, "网络异常，无法获取班级数据");
			}
		});
		
	}
	
	/**
	 * 
	* @Title: pickerDoneBtnClicked 
	* @Description: 点击完成按钮调用，返回所有选中的成员名称和ID
	* @return void
	 */
	final void pickerDoneBtnClicked() {
		
		// Example: members A (id 11) and B (id 12) give resultName "A,B(共2人)" and resultId
		// "11,12,", because only the name has its trailing comma removed. With nothing selected,
		// the name is "(共0人)" and the id is empty.
		String resultName = "";
		String resultId="";
		for (ChildItemEntity child : selectPeopleArrays) {
			resultId+=child.getItemId()+",";
			resultName +=child.getItemName()+",";
		}
		if (resultName.endsWith(",")) {
			resultName = resultName.substring(0, resultName.length() - 1);
		}
		resultName = resultName+"(共"+selectPeopleArrays.size()+"人)";
		Intent intent = new Intent();
		intent.putExtra("resultName", resultName);
		intent.putExtra("resultId", resultId);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(2130968604, 2130968605);
	}
	
	/**
	 * 
	* @Title: selectChildItem 
	* @Description: 选择成员时调用，选中此成员，同时判断此成员所在方组是否是全选中的，如果是，则选中此成员所在组
	* @param sectionPositon
	* @param childPositon     
	* @return void
	 */
	final void selectChildItem(int sectionPositon, int childPositon) {
		

		// Both positions index into dataMaanger.getSectionArrays(), the same list the adapter
		// shows.
		SectionEntity section = dataMaanger.getSectionArrays().get(sectionPositon);
		ChildItemEntity child =section.getChildItemList().get(childPositon);
		// Toggles by member ID. Selecting adds the member, then scans the group, and if every
		// member ID is now present the group ID is added too, so a later group tap deselects them
		// all. Deselecting removes the member and also the group ID, because the group is no
		// longer complete.
		if (!selectUserArrays.contains(child.getItemId())) {
			selectUserArrays.add(child.getItemId());
			selectPeopleArrays.add(child);
			//判断选中当前成员后，该成员所在方组的成员是否都以被选中，如果是，则选中该组
			boolean isGroupAllChecked = true;
			for (ChildItemEntity lastChild : section.getChildItemList()) {
				if (!selectUserArrays.contains(lastChild.getItemId())) {
					isGroupAllChecked = false;
					break;
				}
			}
			
			if (isGroupAllChecked)
				selectUserArrays.add(section.getSectionId());
		} else {
			selectUserArrays.remove(child.getItemId());
			selectPeopleArrays.remove(child);
			
			//如果该成员被取消选中，则该成员所在的组也同时被取消
			if (selectUserArrays.contains(section.getSectionId())) {
				selectUserArrays.remove(section.getSectionId());
			}
		}
		
		pickAdapter.notifyDataSetChanged();
		updateActionBarTitle();
	}

	final void updateActionBarTitle() {
		
		// The title shows the member count only, never the number of groups.
		if (selectPeopleArrays.size()==0) {
			navNewTitleText.setText("选择接收人");
		}else{
			navNewTitleText.setText("已选择"+selectPeopleArrays.size()+"人");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(2130903113);
		
	    dataMaanger = new SchoolDataManager(app);
	    
	    selectUserArrays = new ArrayList<String>();
	    selectPeopleArrays = new ArrayList<ChildItemEntity>();
	    
	    initActionBar();
	    exListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
	    
	    // The adapter gets the live section list and selectUserArrays, so any change to either
	    // shows up after notifyDataSetChanged.
	    pickAdapter = new PickerReciverAdapter(this,app, dataMaanger.getSectionArrays(), selectUserArrays, childListener, sectionListener,true);
	    exListView.setAdapter(pickAdapter);
	    exListView.setGroupIndicator(null);
	    
	    /**
	     * 为子项添加点击事件
	     */
	    exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				selectChildItem(groupPosition, childPosition);
				// Returning false reports the click as not handled.
				return false;
			}
		});
	    
	    loadSchoolData();
	}
}
