/*
 * Shows the current user's votes in a pull-to-refresh list, first from the local votes table and
 * then from the server through BasicModuleParseManager.voteList, which reports back through
 * parserCompleteSuccess or parserCompleteFail. The flag field is cleared in onPause and set again
 * by the VOTEBROADCAST receiver, and it decides whether onResume reloads the list. A
 * VOTESUCCESSBROADCAST, which VotingActivity sends after a successful vote, reloads the list at
 * once. Pulls on the list ask for further server pages, and tapping a row opens VotingActivity
 * with that Votes object as the "votes" extra, while teachers also get a button that opens
 * SendVoteActivity.
 */
package com.selberix.bajx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.VoteListviewAdapter;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.VoteDateComparator;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoteActivity extends BaseSunshineActivity implements OnItemClickListener, DataParserComplete,OnPullEventListener<ListView> {
    
	
	private static final String TAG = "VoteActivity";
	private VoteListviewAdapter adapter;
    private Activity context;
    
    //为true时在onResume中重新加载列表
    boolean flag = true;

    private TextView emptyText;
    private PullToRefreshListView votelistview;
    /**
     * Number of the last server page asked for. loadData resets it to 1 and each pull from the end
     * adds one, so the first such pull after a reload asks for page 2.
     */
    private int pageIndex;
    /**
     * Backing list shared with the adapter and passed to voteList. It is cleared and refilled in
     * place and only assigned in onCreate, so the adapter keeps seeing the same instance.
     */
    private List<Votes> data;

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Only this action sets flag, and nothing is loaded here, so the reload waits for the
            // next onResume.
            if (arg1.getAction().equals(
                    "com.selberix.bajx.VOTEBROADCAST")) {
            	flag = true;
            	ZBLog.e(TAG, "接收到广播 flag= "+flag);
            }
        }
    };
    
    //投票成功后广播
    private BroadcastReceiver voteSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(
                    "com.selberix.bajx.VOTESUCCESSBROADCAST")) {
            	ZBLog.e(TAG, "接收到了发送成功的广播");
            	// Passing false reloads without showing the progress bar.
            	loadData(false);
            }
        }
    };

    private void initActionBar() {
        navTitleText.setText("调查投票");
        
        
        navLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        
        // Only teachers get the send button wired up here; for other users navRightBtn is left as
        // it was.
        if(app.isTeacher())
        {
        	navRightBtn.setVisibility(View.VISIBLE);
            navRightBtn.setImageResource(R.drawable.icon_send);
    		navRightBtn.setOnClickListener(new OnClickListener() {				
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(VoteActivity.this, SendVoteActivity.class);
    				// With FLAG_ACTIVITY_CLEAR_TOP, if SendVoteActivity is already in the task,
    				// the activities above it are cleared instead of a second copy being stacked.
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
    				startActivity(intent);
    				overridePendingTransition(R.anim.slide_in_right,0); 
    			}
    		});
        }
        
    }


    private void loadDataFromServer(String pageIndex) {

        // The page number travels as a string, and this activity is the DataParserComplete that
        // receives the outcome.
        BasicModuleParseManager.voteList(app, pageIndex, data,
                this);
    }

    /**
     * Rebuilds the list by emptying data and refreshing the adapter at once so stale rows vanish,
     * refilling data from the cached votes rows for the current user, then requesting page 1 from
     * the server. pullingFromUp only controls whether the progress bar is shown: onResume passes
     * true and the vote-success receiver passes false.
     */
    public void loadData(boolean pullingFromUp) {
    	
    	
    	
        data.clear();
        adapter.notifyDataSetChanged();

        Cursor curso = app.helper.rawQueryquery("select * from votes where userid=?",
                new String[] { app.getUser_2().getUserid() });
        // An empty cursor skips the loop, and the cursor is closed either way. Each column is
        // looked up by name, so the column order of the table doesn't matter.
        if (curso.getCount() != 0) {
            curso.moveToFirst();
            for (int i = 0; i < curso.getCount(); i++) {
                Votes votes = new Votes(
                        curso.getString(curso.getColumnIndex("voteid")),
                        curso.getString(curso.getColumnIndex("votetitle")),
                        curso.getString(curso.getColumnIndex("starttime")),
                        curso.getString(curso.getColumnIndex("endtime")),
                        curso.getString(curso.getColumnIndex("organizer")),
                        curso.getInt(curso.getColumnIndex("status")),
                        curso.getString(curso.getColumnIndex("yesorno")),
                        curso.getInt(curso.getColumnIndex("type")));

                data.add(votes);
                curso.moveToNext();
            }

            adapter.notifyDataSetChanged();
        }

        curso.close();

        if (pullingFromUp)
            LoadDialog.showPressbar(this);
        // Resetting here means the first pull from the end after any reload goes on with page 2.
        pageIndex = 1;
        loadDataFromServer("1");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   
        initActionBar();
        setContentView(R.layout.fragment_vote);
        
        DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(), "40001007@127.0.0.1");
        
        RegisterBroadCastUtils.registerMyReceiver(this,
        		"com.selberix.bajx.VOTEBROADCAST", myReceiver);
        
        context = this;
        RegisterBroadCastUtils.registerMyReceiver(this,
        		"com.selberix.bajx.VOTESUCCESSBROADCAST", voteSuccessReceiver);
        
        
        pageIndex = 1;
        votelistview = (PullToRefreshListView) findViewById(R.id.votelistview);
        votelistview.setShowIndicator(false);
        // While data is empty the list shows this empty view. Its text says loading or no network
        // here, and parserCompleteSuccess switches it to the no-data text.
        votelistview.setEmptyView(findViewById(android.R.id.empty));
        emptyText=(TextView) findViewById(R.id.empty_text);
        if( NetworkUtils.isNetworkAvailable(this)){
        	emptyText.setText(R.string.empty_loading);
        }else{
        	emptyText.setText(R.string.no_net_connect);
        }
        data = new ArrayList<Votes>();
        
        adapter = new VoteListviewAdapter(data, this);
        votelistview.setAdapter(adapter);
        votelistview.setOnItemClickListener(this);
        // The pull listener is a OncePerPullListener wrapping this activity, so onPullEvent is
        // reached through that wrapper rather than being registered directly.
        votelistview.setOnPullEventListener(new OncePerPullListener<ListView>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are released here; unregisterReceiver throws
        // IllegalArgumentException for a receiver that isn't registered.
        unregisterReceiver(voteSuccessReceiver);
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List positions run one ahead of data indexes, so position 1 opens data.get(0).
        Votes vote = data.get(position -1);
        Intent intent = new Intent(VoteActivity.this, VotingActivity.class);
        Bundle bundle = new Bundle();
        // Votes is passed as a Parcelable, and VotingActivity reads it back under the key "votes".
        bundle.putParcelable("votes", vote);
        intent.putExtras(bundle);
        this.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,0); 
    }

    @Override
    public void onPause() {
        super.onPause();
        ZBLog.e(TAG, "onPause() ");
        // Cleared on every pause, so coming back here reloads only if a VOTEBROADCAST arrived in
        // between.
        flag = false;
    }

    /**
     * Runs once per pull gesture as it enters PULL_TO_REFRESH, before release. Pulling up loads
     * the next page; pulling down merges page 1 again into the list, so pageIndex stays.
     */
    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView,
            State state, Mode direction) {
        if (state.equals(State.PULL_TO_REFRESH)) {
            if (direction.equals(Mode.PULL_FROM_END)) {
                pageIndex = pageIndex + 1;
                loadDataFromServer("" + pageIndex);
            } else {
                loadDataFromServer("1");

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ZBLog.e(TAG, "onResume()");
        // flag starts true, so the first onResume after onCreate always loads, with the progress
        // bar.
        if (flag) {
            loadData(true);
        }
    }

	@Override
    public void parserCompleteFail(int status) {
        // Dismissed on both outcomes, matching the showPressbar in loadData when pullingFromUp is
        // true.
        LoadDialog.dissPressbar();
        // The parser may have added rows before it failed.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void parserCompleteSuccess(Object obj) {
    	LoadDialog.dissPressbar();
            // The empty-view text changes only when the list is still empty after a successful
            // parse.
            if(data.size()==0){
            	emptyText.setText(R.string.no_data);
            }
            // Sorting runs after every successful page, so the cached rows and every page fetched
            // so far are ordered together.
            Collections.sort(data, new VoteDateComparator());

        adapter.notifyDataSetChanged();
    }

}
