/*
 * Shows the user's teacher comments ("我的评语") with pull-to-refresh paging. On activity creation it
 * sets the action bar and binds the adapter to the shared data list. It then fills that list from
 * the local mycomment table and requests page 1 from BasicModuleParseManager, which receives the
 * same list. Pulling from the top requests page 1 again, and pulling from the end requests the
 * next page. pageIndex moves forward only when a next-page request succeeds. Each success sorts
 * the list by date and refreshes the adapter.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.StuCommentAdapter;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.entity.Comment_Student;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.StudentCommentDateComparator;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CommentStudentFragment extends BaseFragment implements DataParserComplete,PullToRefreshBase.OnPullEventListener<ListView>, Observer {

    private static final String TAG = "FM_NoticeFragment";

    private View rootView;
    private List<Comment_Student> data;
    private StuCommentAdapter adapter;
    private PullToRefreshListView list;
    private TextView emptyText;
    /**
     * Last page loaded; set to 1 in onCreate and increased only by parserCompleteSuccess after a
     * load-more.
     */
    private int pageIndex;
    /**
     * True while the pending request is for the next page; tells the success handler to advance
     * pageIndex.
     */
    private boolean loadingMore;


    /**
     * Back pops the parent's child back stack when it has entries, hides both nav buttons and
     * restores the school name as title; update() re-applies this bar.
     */
    private void initActionBar(){
        navTitleText.setText("我的评语");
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
     * The page number is sent as a string, and results are written into data.
     */
    private void loadDataFromServer(String pageIndex){
        BasicModuleParseManager.studentComment(app,pageIndex,data,this);
    }
/**
 * Reads this user's cached comments, building each Comment_Student from the id, date, content,
 * tname and yname columns in that order. It then shows the progress dialog and requests page 1
 * whether or not cached rows were found.
 */
public void inntDate() {
	Cursor query = app.helper.rawQueryquery("select * from mycomment where userid=?",
			new String[] { app.getUser_2().getUserid() });
	if (query.getCount() != 0) {
		query.moveToFirst();

		// moveToFirst followed by one moveToNext per pass walks exactly getCount rows.
		for (int i = 0; i < query.getCount(); i++) {
			String string = query.getString(query.getColumnIndex("id"));
			String string2 = query.getString(query.getColumnIndex("date"));
			String string3 = query.getString(query.getColumnIndex("content"));
			String string4 = query.getString(query.getColumnIndex("tname"));
			String string5 = query.getString(query.getColumnIndex("yname"));

			Comment_Student comment_student = new Comment_Student(string, string2, string3, string4, string5);
			data.add(comment_student);
			// 下一条数据
			query.moveToNext();
		}
		// 更新数据哦

		adapter.notifyDataSetChanged();
	}
	if (query.getCount() > 0) {
	}
	LoadDialog.showPressbar(getActivity());
	loadDataFromServer("1");
	
}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initActionBar();
        // Created before the adapter, because the adapter and the server loader share this
        // instance.
        data = new ArrayList<Comment_Student>();

        list = (PullToRefreshListView) rootView.findViewById(R.id.lv_comment_list);
        list.setShowIndicator(false);
        // The empty view and its text come from the activity layout, not from rootView.
        list.setEmptyView(getActivity().findViewById(android.R.id.empty));
        emptyText = (TextView) getActivity().findViewById(R.id.list_empty_tv);
        // The empty text is chosen by connectivity at creation; a successful load that leaves data
        // empty replaces it with list_empty_comment.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            emptyText.setText(R.string.list_empty_on_net);
        } else {
            emptyText.setText(R.string.list_empty_broken_net);
        }
        adapter = new StuCommentAdapter(getActivity(), data);
        list.setAdapter(adapter);
        // Pull events reach onPullEvent through OncePerPullListener.
        list.setOnPullEventListener(new OncePerPullListener<ListView>(this));
        //加载本地数据
        inntDate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = 1;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_studentcomment_main,container,false);
        return rootView;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 navLeftBtn.setVisibility(View.GONE);
	        navRightBtn.setVisibility(View.GONE);
	        navTitleText.setText(app.getUser_2().getSchoolname());
	        // After the nav bar returns to the school title, this broadcast action is sent each
	        // time the view is destroyed.
	        Intent intent = new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
	  		getActivity().sendBroadcast(intent);
	        ZBLog.e("Back", "onDestroyView");
	}
	
    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // Acts only on the PULL_TO_REFRESH state. From the end with pageIndex 3, page "4" is
        // requested and pageIndex becomes 4 only on success; any other direction requests "1".
        if(state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)){
            if(direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
                loadingMore = true;
                loadDataFromServer((pageIndex + 1) + "");
            }else {
                loadingMore = false;
                loadDataFromServer("1");
            }
        }
    }

    @Override
    public void parserCompleteFail(int ErrorType) {
        LoadDialog.dissPressbar();
        // pageIndex is unchanged, so the next pull from the end asks for the same page again.
        loadingMore = false;
    }

    @Override
    public void parserCompleteSuccess(Object response) {
        LoadDialog.dissPressbar();
        if(loadingMore){
            pageIndex++;
            loadingMore = false;
        }
        // An empty result only changes the empty text; otherwise the list is sorted with
        // StudentCommentDateComparator before redrawing.
        if(data.size() == 0){
            emptyText.setText(R.string.list_empty_comment);
        }else {
            Collections.sort(data,new StudentCommentDateComparator());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        initActionBar();
    }
}
