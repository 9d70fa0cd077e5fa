/*
 * Shows one vote's options, lets the user pick one (type 1) or several, and submits the choice.
 * onCreate reads the Votes extra, builds the list and adapter and requests the details from
 * vote/detail; LoadResponse then fills optionsList, sorts it and hands the smallest and largest
 * option totals to the adapter. Taps collect option ids in checkOptionId, and the "投票" text button
 * sends them through exeVote to vote/exe, whose reply arrives in this activity's onResponseResult.
 * After any parsed reply the adapter is marked voted and the details are fetched again, and a
 * success also broadcasts VOTESUCCESSBROADCAST so VoteActivity reloads.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.VotingListAdapter;
import com.selberix.bajx.entity.VoteDetail;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.fragment.VoteFragment;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.VoteOptionsComparator;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotingActivity extends BaseSunshineActivity implements OnItemClickListener, ResponseCompleted {
	//投票详情
	private static final String TAG ="VotingFragment";
    VotingListAdapter votingListAdapter;
    private ListView optionList;
    private boolean navRightBtnShow;
    Votes currentVotes;
    /**
     * Raw List holding VoteDetail items; ListView position n maps to index n-1 here.
     */
    List optionsList;
    /**
     * Option ids the user picked, in tap order. For single-choice votes it holds at most one id.
     */
    List<String> checkOptionId;
    /**
     * Running extremes of the option totals over every detail load in this activity's life, since
     * nothing resets them. For totals 3, 7 and 5, maxpoll becomes 7 and minpoll 3; minpoll starts
     * at 100000, so any smaller total replaces it.
     */
    int maxpoll=0,minpoll=100000;
    public VoteFragment voteFragment;

    
	private void initActionBar() {
		navTitleText.setText("投票详情");

    	navLeftBtn.setOnClickListener(new OnClickListener() {
     		@Override
     		public void onClick(View v) {
     			finish();    
     			overridePendingTransition(0, R.anim.slide_out_right);

     		}
     	});
    	
    	navRightText.setText("投票");
    	navRightText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//单选投票
				if(currentVotes.getType()==1){
					if (checkOptionId.size()>0) {
						String optionString = checkOptionId.get(0);
						exeVote(optionString);
						
					}
				}
				else 
				{
					if (checkOptionId.size() == 0) {

                        AppMsgUtils.showAlert(VotingActivity.this, "请选择你支持的选项");
                        return;
                    } else {
                        String optionString = "";
                        // Builds a comma list and then cuts the trailing comma, so ids a and b
                        // give "a,b," and then "a,b". The size check above ensures the string
                        // holds at least one id and a comma before substring runs.
                        for (int i = 0; i < checkOptionId.size(); i++) {
                            optionString += checkOptionId.get(i) + ",";

                        }
                        String vote = optionString.substring(0, optionString.length() - 1);
                        exeVote(vote);

                    }
				}
			}


		});
				
	}
	
    /**
     * Asks vote/detail for the options of vote_id, signed with a key derived from the user id. The
     * reply goes to a LoadResponse instead of this activity, so it never reaches the vote-result
     * handling in onResponseResult.
     */
    final void loadData(String vote_id) {

        RequestParams params = new RequestParams();
        KeyUtils key = new KeyUtils();
        params.put("key", key.getKey(app.getUser_2().getUserid()));
        params.put("code", app.getUser_2().getSchoolCode());
        params.put("userid", app.getUser_2().getUserid());
        params.put("voteid", vote_id);
        NetworkDataEngine.getDataFromServer(this, "vote/detail?", params,
                new LoadResponse(VotingActivity.this));

    }
    /**
     * Sends the chosen option string, either one id or comma-joined ids, for the current vote.
     * Passing the activity routes the reply to onResponseResult below.
     */
    public void exeVote(String option) {
        RequestParams params = new RequestParams();
        KeyUtils key = new KeyUtils();
        params.put("key", key.getKey(app.getUser_2().getUserid()));
        params.put("code", app.getUser_2().getSchoolCode());
        params.put("userid", app.getUser_2().getUserid());
        params.put("voteid", currentVotes.getVotedID());
        params.put("option", option);

        NetworkDataEngine.getDataFromServer(VotingActivity.this, "vote/exe?",
                params, VotingActivity.this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setContentView(R.layout.fragment_votedetail);
        // The extra is the Parcelable stored under "votes" by VoteActivity.onItemClick; getExtras
        // returns null when the intent carries none.
        currentVotes = (Votes) getIntent().getExtras().get("votes");
        optionsList = new ArrayList<VoteDetail>();
        checkOptionId = new ArrayList<String>();
        LoadDialog.showPressbar(this);
        // The request is sent before the adapter below is created; LoadResponse reaches the
        // adapter through the activity's field once the reply comes.
        loadData(currentVotes.getVotedID());
		navRightBtnShow =false;
		navTitleText.setText("投票详情");
        optionList = (ListView) findViewById(R.id.listview_votingdetail);
        optionList.setEmptyView(findViewById(android.R.id.empty));
        votingListAdapter = new VotingListAdapter(this, optionsList, currentVotes);
        optionList.setAdapter(votingListAdapter);
        optionList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // Position 0 is not an option row and is ignored, and position n maps to optionsList index
        // n-1.
        if (position == 0)
            return;
        // A yesorno of "1" turns off all selection for this vote.
        if (currentVotes.getYesorno().equalsIgnoreCase("1"))
            return;
        VoteDetail votedetail = (VoteDetail) optionsList.get(position - 1);

        if(currentVotes.getType()==1){
        	//单选投票
        	 checkOptionId.clear();
             checkOptionId.add(votedetail.getOptionid());
             // The adapter gets the list position, not the optionsList index.
             votingListAdapter.setSelectedIndex(position);
            navRightText.setVisibility(View.VISIBLE); 
    		navRightBtnShow =true;
        }else{
        	//多选 
            if (checkOptionId.contains(votedetail.getOptionid())) {
                checkOptionId.remove(votedetail.getOptionid());
                votingListAdapter.getSelectArrays().remove(""+position);
            } else {
                checkOptionId.add(votedetail.getOptionid());
                votingListAdapter.getSelectArrays().add(""+position);
            }
            votingListAdapter.notifyDataSetChanged();
                // The send text is shown only while at least one option is picked.
                if (checkOptionId.size() > 0){
                	 navRightText.setVisibility(View.VISIBLE);
            		navRightBtnShow =true;
                }else{
                	navRightText.setVisibility(View.GONE); 
                	navRightBtnShow =false;
                }
        }
    }
    

    /**
     * Response handler for vote/detail; it holds the activity and writes the activity's fields
     * directly.
     */
    public class LoadResponse implements ResponseCompleted {

        final VotingActivity activity;

        public LoadResponse(VotingActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onResponseResult(JSONObject response) {

            if (response != null) {

                try {
                    // msg is read as an int here, with 1 meaning success. Any other value leaves
                    // the options unchanged, but the progress bar is still dismissed below; a null
                    // response returns without dismissing it.
                    if(response.getInt("msg")==1){
                    	
                         // count is stored in every VoteDetail next to that option's own total.
                         int total = response.getInt("count");
                    	
                        // Cleared first so that a reload after voting replaces the rows instead of
                        // adding to them.
                        activity.optionsList.clear();
                        JSONArray array = response.getJSONArray("data");
                        ZBLog.e("Voting", array.toString());

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonOptionItem = array.getJSONObject(i);
                            String optionId = jsonOptionItem.getString("id");
                            String optionName = jsonOptionItem.getString("option");
                            String optionids = jsonOptionItem.getString("optionids");
                            int option_tyep = jsonOptionItem.getInt("type");
                            int option_no = jsonOptionItem.getInt("no");
                            int option_votetotal=jsonOptionItem.getInt("total"); 
                            activity.maxpoll = activity.maxpoll>option_votetotal?activity.maxpoll:option_votetotal;
                            activity.minpoll = activity.minpoll<option_votetotal?activity.minpoll:option_votetotal;

                            VoteDetail votedetail = new VoteDetail(
                            		total,
                            		option_votetotal,
                            		option_tyep, 
                            		optionId, 
                            		optionids, 
                            		optionName, 
                            		option_no);
                           	activity.optionsList.add(votedetail);
                           
                        }
                        
                        // Sorted before the adapter is refreshed, so rows appear in
                        // VoteOptionsComparator's order rather than the server's.
                        Collections.sort(activity.optionsList,new VoteOptionsComparator());

                        
                        activity.votingListAdapter.setMinValues(activity.minpoll);
                        activity.votingListAdapter.setMaxValues(activity.maxpoll);
                        activity.votingListAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                	MobclickAgent.reportError(activity,"LoadResponse onResponseResult:"+ e.toString());
                    LoadDialog.dissPressbar();
                }
                LoadDialog.dissPressbar();
            }

        }

    }

    @Override
    public void onResponseResult(JSONObject response) {

        // A null reply only shows the network-error alert and leaves the selection and the button
        // as they were.
        if (response == null) {

            AppMsgUtils.showAlert(this, getString(R.string.net_error));
        } else {
            ZBLog.e("投票结果：",response.toString());
            try {
            	int msg=response.getInt("msg");
				// msg 0 and msg 1 each get their own message; every other value shows the
				// network-error alert.
				if(msg ==0){
					AppMsgUtils.showInfo(VotingActivity.this, "你已经投过票了");
				}else if(msg ==1){
				
					AppMsgUtils.showConfirm(VotingActivity.this, "投票成功");
					// VoteActivity's voteSuccessReceiver listens for this action and reloads its
					// list.
					sendBroadcast(new Intent("com.selberix.bajx.VOTESUCCESSBROADCAST"));

				}else{
					AppMsgUtils.showAlert(this, getString(R.string.net_error));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				MobclickAgent.reportError(this,"VotingFragment onResponseResult:"+ e.toString());
				LoadDialog.dissPressbar();
			}
            // Reached after any non-null reply, a JSON error included, so in each of these cases
            // the send text is hidden and the adapter is marked voted.
            navRightText.setVisibility(View.GONE);
            navRightBtnShow =false;
            votingListAdapter.setVoted(true);
            // The reload is posted 100 ms later through a Handler bound to the thread running this
            // callback, and its reply goes to LoadResponse again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	loadData(currentVotes.getVotedID());
                }
            }, 100L);

        }
    }
    
}
