/*
 * Shows the current user's classes, read from the local userinfo table, as a multi-select list and
 * returns a map from each chosen class name to its class ID. loadClassData fills classLists and
 * the name-to-ID map. onItemClick toggles the class name in selectArrays and the row position in
 * the adapter's selected list, which together drive the check marks. Done rejects an empty choice
 * and otherwise builds the map from selectArrays, while Back returns RESULT_CANCELED.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PickerClassAdapter;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多选班级，返回选中班级名称到班级ID的映射
 */
public class PickerVoteClassActivity extends BaseNewActivity implements AdapterView.OnItemClickListener {
    private ListView classListView;
    private ArrayList<String> classLists;
    /**
     * Maps class name to class ID from the query; if a class name repeats, the last ID read wins.
     */
    HashMap hashMap;
    /**
     * Selected class names, kept in step with the adapter's selected positions by onItemClick.
     */
    ArrayList<String> selectArrays;
    private PickerClassAdapter pickerClassAdapter;

    private void initActionBar() {
        this.navNewTitleText.setText("选择班级");

        // 返回按钮
        this.navNewLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, null);
                finish();
                overridePendingTransition(0, 2130968607);
            }
        });

        this.navNewRightBtn.setText("完成");
        this.navNewRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	if(selectArrays.size()==0){
                	AppMsgUtils.showAlert(PickerVoteClassActivity.this, "您未选择任何班级");
            	}else{
                	Intent intent=new Intent();
                	HashMap map=new HashMap();
                	// Example: selecting "Class A" with ID "7" puts {"Class A":"7"} into the
                	// "result" extra, which is sent as a serializable HashMap.
                	for (String key : selectArrays) {
                		map.put(key, hashMap.get(key).toString());
                	}
                	intent.putExtra("result",map);
                	setResult(RESULT_OK,intent);
                    finish();
                    overridePendingTransition(0, 2130968607);
            	}
            }
        });
    }

    /**
     * 从数据库加载班级列表
     */
    private void loadClassData() {
        // Reads one row per class of the logged-in user, taking the classname and classid columns
        // from each row.
        Cursor cursor = app.helper.rawQueryquery("select * from userinfo where userid=?", new String[] { app.getUser_2().getUserid() });
        while (cursor.moveToNext()) {
            String classname = cursor.getString(cursor.getColumnIndex("classname"));
            classLists.add(classname);
            hashMap.put(classname, cursor.getString(cursor.getColumnIndex("classid")));
        }
        pickerClassAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903116);

        // 初始化TitleBar
        this.initActionBar();

        // These are created before loadClassData fills them. The adapter holds classLists itself,
        // so rows added later appear after notifyDataSetChanged.
        hashMap = new HashMap();
        classLists = new ArrayList<String>();
        selectArrays = new ArrayList<String>();
        classListView = (ListView) findViewById(R.id.listView);

        pickerClassAdapter = new PickerClassAdapter(classLists, this);
        classListView.setAdapter(pickerClassAdapter);
        classListView.setOnItemClickListener(this);

        // 加载数据
        loadClassData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String className = classLists.get(position).toString();
        ZBLog.e("PickerClass",className);
        if (selectArrays.contains(className)) {
            selectArrays.remove(className);
        } else {
            selectArrays.add(className);
        }

        // Positions are stored as strings such as "3". Toggling them together with the class name
        // keeps the selection by name and by row matched.
        if (pickerClassAdapter.getSelectedLists().contains("" + position)) {
            pickerClassAdapter.getSelectedLists().remove("" + position);
        } else {
            pickerClassAdapter.getSelectedLists().add("" + position);
        }
        pickerClassAdapter.notifyDataSetChanged();
    }
}
