/*
 * Lists the current user's comments in a pull-to-refresh list. onCreate updates the stored badge
 * count, picks the empty-view text from network availability and loads page 1.
 * BasicModuleParseManager.studentComment fills the shared comments list and reports back through
 * DataParserComplete. On success, a non-empty list is sorted by StudentCommentDateComparator and
 * the adapter is refreshed. A pull from the end requests the next page, and a pull from the start
 * requests page 1 again.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.StuCommentAdapter;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.entity.Comment_Student;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.StudentCommentDateComparator;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentCommentActivity extends BaseSunshineActivity implements DataParserComplete,
                                                                            PullToRefreshBase.OnPullEventListener<ListView> {
    private TextView emptyText;
    private StuCommentAdapter adapter;
    /**
     * Shared by the adapter and the parser, which adds rows to it directly; this activity never
     * clears it.
     */
    private List<Comment_Student> comments;
    private PullToRefreshListView list;
    /**
     * The last page requested from the end. It starts at 1 and is incremented before each end
     * pull, so the first end pull asks for "2". A start pull requests "1" but leaves this value
     * alone: after two end pulls it is 3, and the next end pull asks for "4".
     */
    private int pageIndex;

    private static final String TAG = "FM_NoticeFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(2130903248);

        DBManager.getInstance(this)
                 .updateBadgeCount(app.getUser_2()
                                      .getUserid(),
                                   "40001006@127.0.0.1");

        pageIndex = 1;
        comments = new ArrayList<Comment_Student>();
        list = (PullToRefreshListView) findViewById(R.id.common_list);
        list.setShowIndicator(false);
        list.setEmptyView(findViewById(android.R.id.empty));
        emptyText = (TextView) findViewById(R.id.empty_text);
        // The empty-view text is chosen once, from the network state at creation.
        if (NetworkUtils.isNetworkAvailable(this)) { // 有网络后提示消息
            emptyText.setText(2131099835);
        } else {
            emptyText.setText(2131099860);
        }
        adapter = new StuCommentAdapter(StudentCommentActivity.this, comments);
        list.setAdapter(adapter);
        // Pull events reach onPullEvent through an OncePerPullListener wrapping this activity.
        list.setOnPullEventListener(new OncePerPullListener<ListView>(this));
        loadDataFromServer("1");

    }

    private void initActionBar() {
        navTitleText.setText("我的评语");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 2130968607);
            }
        });
    }

    private void loadDataFromServer(String pageIndex) {
        LoadDialog.showPressbar(this);
        BasicModuleParseManager.studentComment(app, pageIndex, comments, this);
    }

    @Override
    public void parserCompleteSuccess(Object result) {
        LoadDialog.dissPressbar();
        // An empty result only changes the empty-view text; the adapter is sorted and notified
        // only when rows exist.
        if (comments.size() == 0) {
            emptyText.setText(2131099855);
        } else {
            Collections.sort(comments, new StudentCommentDateComparator());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void parserCompleteFail(int errorCode) {
        // A failed load hides the progress bar and shows any rows the parser added before it
        // failed; pageIndex stays advanced.
        LoadDialog.dissPressbar();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
        // Only the PULL_TO_REFRESH state starts a load; other states are ignored.
        if (state.equals(State.PULL_TO_REFRESH)) {
            if (direction.equals(Mode.PULL_FROM_END)) {
                ++pageIndex;
                loadDataFromServer(pageIndex + "");
            } else {
                loadDataFromServer("1");
            }
        }
    }

}
