/*
 * Loads votes once in onCreate by asking the server's vote/list endpoint with a fixed code, and
 * fills a plain ListActivity when the reply's msg is "s". The analytics agent is told of each
 * pause and resume so it can track sessions.
 */
package com.selberix.bajx.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.VoteListAdapter;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteListActivity extends ListActivity implements ResponseCompleted {

    private List<Votes> votesList;
    private VoteListAdapter voteListAdapter;

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vote);
        listView = getListView();
        votesList = new ArrayList<Votes>();
        // The adapter keeps this list, and onResponseResult only appends to it and notifies, so
        // the two must stay the same instance.
        voteListAdapter = new VoteListAdapter(this, votesList);
        listView.setAdapter(voteListAdapter);
        // Stays up until onResponseResult dismisses it; a null response leaves it showing.
        LoadDialog.showPressbar(this);

        RequestParams params = new RequestParams();
        
        params.put("code", "1000");
        NetworkDataEngine.getDataFromServer(this, "vote/list?", params, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onResponseResult(JSONObject json) {

        if (json != null) {
            try {
                String response = json.getString("msg");
                // Any other msg leaves the list empty but still reaches the dismissal below.
                if (response.equals("s")) {
                    JSONArray array = json.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String votedID = object.getString("id");
                        String title = object.getString("title");
                        String starttime = object.getString("fdate");
                        String endtime = object.getString("tdate");
                        String organizer =object.getString("username");
                        // The key here is "Status" with a capital S. getInt throws JSONException
                        // if the key is missing or not numeric.
                        int status = object.getInt("Status");
                        String yesorno = object.getString("isexist");
                        int type=object.getInt("type");
                        Votes votes = new Votes(votedID, title, starttime, endtime,
                        		organizer,status,yesorno,type);
                        votesList.add(votes);
                    }
                    voteListAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
            	MobclickAgent.reportError(this,"VoteListActivity onResponseResult:"+ e.toString());
                ZBLog.e("Error:", e.toString());
                // Items parsed before the failing one are already in votesList, so notifying here
                // shows them.
                voteListAdapter.notifyDataSetChanged();
                LoadDialog.dissPressbar();
            }
            // This also runs after the catch, so a parse error calls dissPressbar twice.
            LoadDialog.dissPressbar();
        }

    }

}
