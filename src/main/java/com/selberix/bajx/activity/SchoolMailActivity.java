/*
 * Loads the mail list from the server and shows it in the list view. onCreate binds an empty list
 * to the adapter, shows a loading dialog and requests "mail/list?" with code 1000.
 * onResponseResult then appends the entries to that same list and refreshes the adapter. onPause
 * and onResume report the session to the analytics agent.
 */
package com.selberix.bajx.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.SchoolMailAdapter;
import com.selberix.bajx.entity.SchoolMail;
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

public class SchoolMailActivity extends ListActivity implements ResponseCompleted{

	private ListView listView;
	/**
	 * Shared with the adapter, so entries appended here appear once notifyDataSetChanged runs.
	 */
	private List<SchoolMail> objectLists;
	private SchoolMailAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolmail_layout);
		listView = getListView();
		objectLists = new ArrayList<SchoolMail>();

		adapter = new SchoolMailAdapter(this, objectLists);
		listView.setAdapter(adapter);
		LoadDialog.show(this);
		RequestParams params = new RequestParams();
		params.put("code", "1000");
		NetworkDataEngine.getDataFromServer(this, "mail/list?", params, this);
		}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResponseResult(JSONObject jsonObject) {
		if(jsonObject != null){
		try {
			// Entries are added only when "msg" is "s"; any other value leaves the list unchanged.
			if (jsonObject.getString("msg").equals("s")) {
				JSONArray data = jsonObject.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.getJSONObject(i);
					// A missing key or a non-integer status throws JSONException and stops the
					// loop, so entries already added stay but the adapter is not notified.
					SchoolMail sMail = new SchoolMail(object.getString("id"), object.getString("title"), object.getString("time"), object.getInt("status"));
					objectLists.add(sMail);
				}
				adapter.notifyDataSetChanged();
			}
			
		} catch (JSONException e) {
			 MobclickAgent.reportError(this, "SchoolMailActivty onResponseResult:"+e.toString());
			ZBLog.e("Error:", e.toString());
			LoadDialog.dismiss();
		}
		}
		// Also reached for a null response, so the dialog closes after every callback.
		LoadDialog.dismiss();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
