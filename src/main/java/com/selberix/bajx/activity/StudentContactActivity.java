/*
 * Lists the current user's student contacts. onCreate sets up the list, its empty-view text and an
 * adapter over teacherLists, then loadData fills that list from the local store and passes the
 * same list and the stored newest and delete dates to ContactManage.loadStudentContactList with
 * this activity as the callback. parserCompleteSuccess sorts the shared list by PinyinComparator
 * and refreshes the adapter; parserCompleteFail alerts only for a nonzero status. Both callbacks
 * dismiss the progress bar.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ContactsStudAdapter;
import com.selberix.bajx.datamanager.ContactManage;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 通讯录 学生
 */
public class StudentContactActivity extends BaseSunshineActivity  implements DataParserComplete{

    /** TAG */
    private static final String TAG = "FM_ContactsStudFragment";

    /** 学生联系人的列表*/
    private ListView contactsStudList;

    /** 学生联系人列表适配器*/
    private ContactsStudAdapter studAdapter;


    /** 学生联系人列表数据*/
    private List<Contacts_Teacher> teacherLists;

    private void initActionBar() {
        navTitleText.setText("通讯录");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StudentContactActivity.this.finish();
                StudentContactActivity.this.overridePendingTransition(
                        0, R.anim.push_top_out);
            }
        });
    }

    private TextView emptyText;

    /**
     * 加载通信录数据
     */
    private void loadData() {
        // Locally stored contacts for the current user are shown at once, before any network
        // reply.
        teacherLists.addAll(ContactPersistence.selectAllStudentConstact(this, app.getUser_2().getUserid()));
        studAdapter.notifyDataSetChanged();

        // The progress bar appears only when nothing cached could be shown.
        if (teacherLists.size() == 0) {
            LoadDialog.showPressbar(this);
        }
        // 读取存在本地的最新通讯录时间
        String sContactsNewestDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2()
                .getUserid(), "sContactsNewestDate");

        // 读取存在本地的删除时间
        String sContactsDelDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(),
                "sContactsDelDate");
        if (sContactsNewestDate.length() == 0) {

            sContactsNewestDate = "";
        }
        // With no stored delete date, 1900-01-01 is sent in its place.
        if (sContactsDelDate.length() == 0) {
            sContactsDelDate = "1900-01-01";
        }
        // This activity is the DataParserComplete callback, so one of the two parserComplete
        // methods runs when loading ends.
        ContactManage.loadStudentContactList(app,teacherLists,
                sContactsNewestDate,sContactsDelDate,this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化标题栏
        initActionBar();
        setContentView(R.layout.activity_student_contact);

            // setContentView must have run before these lookups.
            contactsStudList = (ListView)findViewById(R.id.contacts_stud_list);
            contactsStudList
                    .setEmptyView(findViewById(android.R.id.empty));
            emptyText = (TextView) findViewById(R.id.contacts_stud_empty_text);
            // 判断网络
            if (NetworkUtils.isNetworkAvailable(this)) {

                // The empty-view message is chosen once from network state at creation and is not
                // changed later.
                emptyText.setText(R.string.listinfo_nolistview);
            } else {
                emptyText.setText(R.string.listinfo_isneterror);
            }
            contactsStudList.setItemsCanFocus(false);
            // teacherLists must exist before the adapter is built around it and before loadData
            // adds to it.
            teacherLists = new ArrayList<Contacts_Teacher>();
            studAdapter = new ContactsStudAdapter(app,this,teacherLists,
                    imageLoader,animateFirstListener,options);
            contactsStudList.setAdapter(studAdapter);
            loadData();
    }

    @Override
    public void parserCompleteFail(int status) {
        LoadDialog.dissPressbar();
        // A status of 0 closes the progress bar without showing the alert.
        if (status != 0) {
            AppMsgUtils.showAlert(this,"网络异常，请稍后再试");
        }
    }

    @Override
    public void parserCompleteSuccess(Object obj) {
        LoadDialog.dissPressbar();
        // 排序后更新列表
        Collections.sort(teacherLists, new PinyinComparator());
        studAdapter.notifyDataSetChanged();

    }
}
