/*
 * Shows the replies to one notice in a pull-to-refresh list and lets the user post a new reply.
 * Pages are fetched through BasicModuleParseManager.noticReplyList with this activity as the
 * DataParserComplete callback. Each result is merged into the shared replies list, sorted with
 * NoticReplyComparator and pushed to the adapter. The bottom bar switches between a reply button
 * and an edit area, and a successful post reloads page 1 so the new reply can appear.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.NoticReplyAdapter;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.datamanager.PostModultDataManager;
import com.selberix.bajx.entity.NoticReply;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.NoticReplyComparator;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通知的回复列表
 */
public class NoticReplyActivity extends BaseNewActivity implements TextWatcher, View.OnClickListener, DataParserComplete, PullToRefreshBase.OnPullEventListener<ListView> {

    private static final String TAG = "NoticReplyActivity";
    private PullToRefreshListView reply_listview; /*! 回复列表 */
    /**
     * Page number of the latest list request. It starts at 1, grows on each pull from the end, and
     * is stepped back after a failed load so the same page is requested again.
     */
    private int pageIndex = 1;

    /**
     * The adapter is given this list by reference, so it is changed in place and then followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<NoticReply> replies;

    private NoticReplyAdapter adapter;

    /*! 底部回复布局 */
    private Button reply_bto;
    private Button send_bto;
    private Button cancel_bto;
    /**
     * reply_layout holds the reply button and edit_layout holds the input with its send and cancel
     * buttons; onClick shows one of them and hides the other.
     */
    LinearLayout reply_layout;
    LinearLayout edit_layout;

    EditText enterEditText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(2130903109);
        // Both ids come from the launching Intent's extras and are used by the list request and by
        // the reply post; a missing extra leaves the field null.
        noticId = getIntent().getStringExtra("noticId");
        editorid = getIntent().getStringExtra("editorid");
        reply_listview = (PullToRefreshListView) findViewById(R.id.reply_listview);
        replies = new ArrayList<>();
        adapter = new NoticReplyAdapter(this,replies);
        reply_listview.setAdapter(adapter);
        reply_listview.setEmptyView(findViewById(android.R.id.empty));
        // Pull events reach onPullEvent through OncePerPullListener, which receives this activity
        // as its target.
        reply_listview.setOnPullEventListener(new OncePerPullListener<ListView>(this));

        enterEditText = (EditText) findViewById(R.id.mainChatEditText);

        reply_layout = (LinearLayout) findViewById(R.id.reply_layout);
        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        reply_bto = (Button) findViewById(R.id.reply_bto);
        send_bto = (Button) findViewById(R.id.send_bto);
        cancel_bto = (Button) findViewById(R.id.cancel_bto);
        reply_bto.setOnClickListener(this);
        send_bto.setOnClickListener(this);
        cancel_bto.setOnClickListener(this);
        // 初始化数据
        initReplyData(pageIndex);
        enterEditText.addTextChangedListener(this);
    }
    private String noticId;


    @Override
    public void onPullEvent(PullToRefreshBase<ListView> pullToRefreshBase, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
            // Only the PULL_TO_REFRESH state starts a load. Pulling from the end fetches the next
            // page, for example page 2 after the first load. Pulling from the start reloads page 1
            // and leaves pageIndex unchanged.
            if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                if (mode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    pageIndex++;
                    initReplyData(pageIndex);
                } else {
                    initReplyData(1);
                }
            }
    }

    @Override
    public void parserCompleteSuccess(Object dataList) {
        // A reply is appended only when replies does not already contain it, so reloading page 1
        // adds new replies without repeating ones already shown. Sorting after each merge keeps
        // the comparator's order whichever page arrived last.
        List<NoticReply> noticReplyList = (List<NoticReply>) dataList;

        for(int i = 0;i<noticReplyList.size();i++){
            NoticReply noticRpl = noticReplyList.get(i);
            if(!replies.contains(noticRpl)){
                replies.add(noticRpl);
            }
        }
        ZBLog.e(TAG,"replies.size() = "+replies.size());
        Collections.sort(replies, new NoticReplyComparator());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void parserCompleteFail(int code) {
        // Undoes the increment made in onPullEvent. For example, a failed load of page 3 leaves
        // pageIndex at 2, so the next pull from the end asks for page 3 again. The value never
        // goes below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        AppMsgUtils.showAlert(this, getString(R.string.loading_failure_tips));
    }


    private void initActionBar() {
        navNewTitleText.setText("回复列表");
        navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 2130968607);
            }
        });
        navNewRightBtn.setVisibility(View.INVISIBLE);
    }
    /**
     * 初始化回复列表
     */
    final void initReplyData(int pageIndex){
        // The page number is sent as a string, so 2 becomes "2". The result arrives in
        // parserCompleteSuccess or parserCompleteFail.
        BasicModuleParseManager.noticReplyList(app,noticId,pageIndex +"",this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input longer than 150 characters is cut to its first 150. The setText call fires this
        // watcher once more, but the text then has exactly 150 characters, so it is not cut again.
        String enterBind = enterEditText.getText().toString();
        if (enterBind.length() > 150){
            enterEditText.setText(enterBind.substring(0, 150));
        }
    }

    private String editorid;
    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.reply_bto: // 点击回复按钮
                reply_layout.setVisibility(View.GONE);
                edit_layout.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(this,enterEditText);
                break;
            case R.id.cancel_bto: // 点击取消按钮
                edit_layout.setVisibility(View.GONE);
                reply_layout.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(enterEditText.getWindowToken(), 0);
                break;
            case R.id.send_bto: // 点击发送按钮
                final String content = enterEditText.getText().toString();
                // Empty content is rejected before the progress dialog is shown.
                if (JudgeConstancUtils.isEmpty(content)) {
                    AppMsgUtils.showAlert(this, "请输入回复内容");
                    return;
                }
                LoadDialog.showPressbar(this, "正在提交..");
                // Sends the notice id, the current user's id, editorid and the text. The anonymous
                // callback handles the post result separately from this activity's list callbacks.
                PostModultDataManager.postNoticReply(app, noticId, app.getUser_2().getUserid(), editorid, content, new DataParserComplete() {
                    @Override
                    public void parserCompleteSuccess(Object dataObject) {
                        LoadDialog.dissPressbar();
                        // Reloading page 1 merges the new reply into the list through
                        // parserCompleteSuccess.
                        initReplyData(1);
                        AppMsgUtils.showConfirm(NoticReplyActivity.this, "回复成功");
                        edit_layout.setVisibility(View.GONE);
                        reply_layout.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(enterEditText.getWindowToken(), 0);
                    }

                    @Override
                    public void parserCompleteFail(int code) {
                        LoadDialog.dissPressbar();
                        AppMsgUtils.showAlert(NoticReplyActivity.this, getString(2131099809));
                    }
                });
                break;
        }
    }
}
