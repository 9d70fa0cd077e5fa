/*
 * Shows the signed-in user's colleague contacts in an expandable list grouped by department, with
 * a search row as the list header. On activity creation it builds the adapter, copies locally
 * cached contacts into filterLists and groups them. It then passes that same list to ContactManage
 * for a network refresh, using per-user "newest" and "deleted" dates from the config file. The
 * static TeacherContactImp callback re-sorts and regroups filterLists when the refresh ends.
 * groupData and childData are rebuilt in place on every regroup and handed to the adapter through
 * updateListView.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.SearchContactActivity;
import com.selberix.bajx.datamanager.ContactManage;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;
import com.selberix.bajx.utils.StringPinYingComparator;
import com.selberix.chat.activity.ContactDetalisActivity;
import com.selberix.chat.adapter.ExAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColleagueContactsFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private View rootView;
    private ExpandableListView exList;
    private Button search_bto;
    private ExAdapter adapter;
    private List<String> groupData;
    private List<List<Contacts_Teacher>> childData;
    /**
     * Flat list of every colleague contact, filled first from local storage; the success callback
     * only re-sorts and regroups this list, so the refresh reaches the screen through changes to
     * it.
     */
    List<Contacts_Teacher> filterLists;

    /**
     * Cached rows are grouped and shown at once; the progress dialog appears only when the cache
     * is empty, so only a first load waits visibly for the server.
     */
    private void loadTeacherContactData(){
        List<Contacts_Teacher> queryTeacherContactList = ContactPersistence.selectAllTeacherConstact(getActivity(), app.getUser_2().getUserid());
        filterLists.addAll(queryTeacherContactList);
        Collections.sort(filterLists, new PinyinComparator());
        tidyTeacherContactData(filterLists);
        if(filterLists.size() == 0){
            LoadDialog.showPressbar(getActivity());
        }

        // Both sync dates are stored per user id, so each account keeps its own refresh bounds.
        String nDate = ConfigFileUtils.getConfigInfo(getActivity(), app.getUser_2().getUserid(), "tContactsNewestDate");
        String dDate = ConfigFileUtils.getConfigInfo(getActivity(), app.getUser_2().getUserid(), "tContactsDelDate");
        nDate = nDate.length() == 0 ? "" : nDate;
        // With no stored deletion date, "1900-01-01" is sent as the lower bound.
        dDate = dDate.length() == 0 ? "1900-01-01" : dDate;
        ContactManage.loadTeacherContactList(app, filterLists ,nDate, dDate, new TeacherContactImp(this));
    }



    /**
     * Builds the two-level grouping in two passes: collect distinct department names and sort them
     * with StringPinYingComparator, then scan the whole list once per department. Contacts
     * A(Math), B(Art), C(Math) give two groups, Art holding [B] and Math holding [A, C], ordered
     * as the comparator places the names. Order inside a group follows the input, which callers
     * sort by PinyinComparator first.
     */
    final void tidyTeacherContactData(List<Contacts_Teacher> lists) {
        // Cleared in place so the list objects the adapter was built with stay the same.
        groupData.clear();
        childData.clear();
        for (int i = 0; i < lists.size(); i++) {
            Contacts_Teacher teacher = lists.get(i);
            String dep = teacher.getDepartment();
            if (!groupData.contains(dep)) {
                groupData.add(dep);
            }
        }
        Collections.sort(groupData, new StringPinYingComparator());
        for (int i = 0; i < groupData.size(); i++) {
            List<Contacts_Teacher> list2 = new ArrayList<Contacts_Teacher>();
            for (int j = 0; j < lists.size(); j++) {
                Contacts_Teacher teacher = lists.get(j);
                if (teacher.getDepartment().equals(groupData.get(i))) {
                    list2.add(teacher);
                }
            }
            childData.add(list2);
        }
        adapter.updateListView(groupData, childData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

         // All three lists must exist before the adapter is built and before
         // loadTeacherContactData fills them.
         groupData = new ArrayList<String>();

        childData = new ArrayList<List<Contacts_Teacher>>();

        filterLists = new ArrayList<Contacts_Teacher>();

        adapter = new ExAdapter(getActivity(), app,groupData, childData);
        View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.search_exlist_view, null, false);
        search_bto =  (Button)searchView.findViewById(R.id.search_btn);
        // rootView was set by onCreateView, which runs before onActivityCreated.
        exList = (ExpandableListView) rootView.findViewById(R.id.main_exlist);
        // The search row is added as a header before setAdapter, so it sits above the first
        // department group.
        exList.addHeaderView(searchView, null, true);
        exList.setAdapter(adapter);
        // Passing null removes the default expand/collapse arrow.
        exList.setGroupIndicator(null);
        exList.setOnChildClickListener(this);
        loadTeacherContactData();
        search_bto.setOnClickListener(this);

    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Contacts_Teacher teacher ;

        // The click positions index straight into childData, the grouping last given to the
        // adapter.
        teacher = childData.get(groupPosition).get(childPosition);
        Intent intent = new Intent(getActivity(), ContactDetalisActivity.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable("contacts_Teacher", teacher);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        return false;
    }
    @Override
    public void onClick(View v) {

        // Only the search button registers this listener, so the view id is not checked; the
        // contacts travel in the bundle under "list".
        Intent intent = new Intent(getActivity(), SearchContactActivity.class);
        Bundle bundle = new Bundle();
        ArrayList arrayList = new ArrayList();
        arrayList.add(filterLists);
        bundle.putParcelableArrayList("list", arrayList);
        intent.putExtras(bundle);
        startActivity(intent);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_colloague_contacts, null);
        return rootView;
    }

    /**
     * Static callback holding the fragment explicitly; both outcomes dismiss the progress dialog,
     * and on failure the cached grouping stays on screen.
     */
    public static class TeacherContactImp implements DataParserComplete {

        final ColleagueContactsFragment fragment;
        public TeacherContactImp(ColleagueContactsFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void parserCompleteFail(int ErrorType) {
            LoadDialog.dissPressbar();
        }

        @Override
        public void parserCompleteSuccess(Object response) {
            LoadDialog.dissPressbar();
            Collections.sort(fragment.filterLists, new PinyinComparator());
            fragment.tidyTeacherContactData(fragment.filterLists);
        }
    }
}
