/*
 * Lists the current user's classes from the local userinfo table. Tapping a class opens
 * SelectSingleStudentActivity for that class with request code 9999. When that screen returns
 * successfully, its four extras are copied into a new result for this screen's caller and this
 * screen finishes. Back returns RESULT_CANCELED.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择班级后进入学生选择页，并将其结果原样返回
 */
public class PickerWorkClassActivity extends BaseNewActivity implements AdapterView.OnItemClickListener {
    private ListView classListView;
    private ArrayList<String> classLists;

    private PickerClassAdapter pickerClassAdapter;
    /**
     * Maps class name to class ID; it is read on tap to pass the ID to the student screen.
     */
    private HashMap<String, String> hashMap;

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
        // The right button is hidden because the choice is made on the next screen, so this one
        // needs no Done action.
        navNewRightBtn.setVisibility(View.GONE);

    }

    /**
     * 从数据库加载班级列表
     */
    private void loadClassData() {
        // Fills one list row and one map entry per userinfo row of the logged-in user.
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

        hashMap = new HashMap<String, String>();
        classLists = new ArrayList<String>();
        classListView = (ListView) findViewById(R.id.listView);
        pickerClassAdapter = new PickerClassAdapter(classLists, this);
        classListView.setAdapter(pickerClassAdapter);
        classListView.setOnItemClickListener(this);
        loadClassData();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String className = classLists.get(position).toString();
        Intent intent = new Intent(PickerWorkClassActivity.this, SelectSingleStudentActivity.class);
        // The student screen receives the class ID under "classId" and the name under "className".
        intent.putExtra("classId", hashMap.get(className));
        intent.putExtra("className", className);
        startActivityForResult(intent, 9999);
        overridePendingTransition(2130968604, 2130968605);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9999, started by onItemClick, is handled. If the student pick is not
        // RESULT_OK, this screen stays open so another class can be chosen.
        switch (requestCode) {
        case 9999:
            if (resultCode == RESULT_OK) {
                // Copies resultName, resultId, classid and isSingle into a fresh intent; a missing
                // isSingle reads as false.
                String resultName = data.getExtras().getString("resultName");
                String resultId = data.getExtras().getString("resultId");
                String classid = data.getExtras().getString("classid");
                boolean isSingle = data.getExtras().getBoolean("isSingle");

                Intent intent = new Intent();
                intent.putExtra("resultName", resultName);
                intent.putExtra("resultId", resultId);
                intent.putExtra("classid", classid);
                intent.putExtra("isSingle", isSingle);
                setResult(RESULT_OK, intent);
                finish();

            }
            break;
        }

    }
}
