/*
 * Shows student contacts in a flat list. On activity creation it binds ContactsStudAdapter to
 * teacherLists and fills that list from local storage for the current user. It then asks
 * ContactManage to refresh the same list using per-user newest and deleted dates. Success sorts
 * the list by pinyin and redraws it, and failure shows an alert. The action bar is set on every
 * resume and observer update; destroying the view restores the bar and sends a refresh broadcast.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ContactsStudAdapter;
import com.selberix.bajx.datamanager.ContactManage;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**学生通讯录
 */
public class ContactsStudFragment extends  BaseFragment implements DataParserComplete, Observer {
    private static final String TAG = "FM_ContactsStudFragment";

    private View rootView;
    private ListView contactsStudList;
    private ContactsStudAdapter studAdapter;
    /**
     * Holds the student contact entries shown by the adapter; the same instance is handed to
     * ContactManage for the refresh.
     */
    private List teacherLists;
    private TextView emptyText;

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
     * Cached entries are shown in stored order at once. The progress dialog appears only when the
     * cache is empty.
     */
    private void loadData(){
        List queryTeacherContactList = ContactPersistence.selectAllStudentConstact(getActivity(), app.getUser_2().getUserid());
        teacherLists.addAll(queryTeacherContactList);
        studAdapter.notifyDataSetChanged();
        if(teacherLists.size() == 0){
            LoadDialog.showPressbar(getActivity());
        }
        // These keys differ from the colleague list's "tContacts" keys, so the two lists keep
        // separate sync dates.
        String nDate = ConfigFileUtils.getConfigInfo(getActivity(), app.getUser_2().getUserid(), "sContactsNewestDate");
        String dDate = ConfigFileUtils.getConfigInfo(getActivity(), app.getUser_2().getUserid(), "sContactsDelDate");
        nDate = nDate.length() == 0 ? "" : nDate;
        // With no stored deletion date, "1900-01-01" is sent as the lower bound.
        dDate = dDate.length() == 0 ? "1900-01-01" : dDate;
        ContactManage.loadStudentContactList(app, teacherLists, nDate, dDate, this);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        contactsStudList = (ListView)rootView.findViewById(R.id.contacts_xl_list);
        // The empty view comes from the activity layout, while its text view is looked up in
        // rootView.
        contactsStudList.setEmptyView(getActivity().findViewById(android.R.id.empty));
        emptyText = (TextView) rootView.findViewById(R.id.contacts_empty_tv);
        // The empty text is chosen once, by connectivity at creation.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            emptyText.setText(R.string.list_empty_no_contacts);
        } else {
            emptyText.setText(R.string.list_empty_broken_net);
        }
        contactsStudList.setItemsCanFocus(false);

        // Created before the adapter and before loadData, which both use this instance.
        teacherLists = new ArrayList<>();
        studAdapter = new ContactsStudAdapter(app,getActivity(), teacherLists, imageLoader, animateFirstListener, options);
        contactsStudList.setAdapter(studAdapter);
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_contacts_stud_main,container,false);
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
    public void onResume() {
        super.onResume();
        // The title and back button are re-applied on each resume.
        initActionBar();
    }

    @Override
    public void parserCompleteFail(int ErrorType) {
        LoadDialog.dissPressbar();
        // Failure alerts the user; entries already loaded from the cache stay listed.
        AppMsgUtils.showAlert(getActivity(), "哎呀！出问题了 ");
    }

    @Override
    public void parserCompleteSuccess(Object response) {
        LoadDialog.dissPressbar();
        // Sorting happens only here, so cached entries stay in stored order until a refresh
        // succeeds.
        Collections.sort(teacherLists, new PinyinComparator());
        studAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data) {
        initActionBar();
    }
}
