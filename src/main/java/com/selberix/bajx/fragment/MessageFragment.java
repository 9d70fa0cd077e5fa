/*
 * Shows the current user's messages in a pull-to-refresh list. Rows stored in the local message
 * table are shown first. The server's message list is then requested, and its parsed results are
 * merged into the same list and sorted by date. The data list is shared by the adapter and the
 * parser, so each change to it is followed by notifyDataSetChanged. A pull from the end requests
 * the next page and any other pull requests page 1. The action-bar back button either pops a back
 * stack or restores the parent's title, depending on type.
 */
package com.selberix.bajx.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.MessageAdapter;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.parseutils.ParseMessage;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.Message;
import com.selberix.bajx.utils.MessageDateComparator;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements ResponseCompleted,OnPullEventListener<ListView>,Observer{

	private final static String TAG = "MessageFragment";
	private View rootView;
	private PullToRefreshListView list;
	private MessageAdapter adapter;
	/**
	 * Backing list held by the adapter; filled from the database in loadData, handed to
	 * ParseMessage on each server response, and re-sorted by date afterwards.
	 */
	private List<Message> data;
	/**
	 * Last page number requested by a pull from the end; starts at 1, grows by one per such pull,
	 * and is not reset by a pull from the start.
	 */
	private int pageIndex;
	private TextView emptyText;
	/**
	 * Public so the host can set it before back is pressed: 1 makes back pop the activity's
	 * fragment stack or finish the activity, and any other value pops the parent fragment's child
	 * stack.
	 */
	public int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_message_list, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		pageIndex = 1;
		list = (PullToRefreshListView) rootView.findViewById(R.id.message_list);
		list.setShowIndicator(false);
		// The empty view is looked up on the activity, not on rootView, so it must exist in the
		// activity's layout.
		list.setEmptyView(getActivity().findViewById(android.R.id.empty));
		emptyText=(TextView)rootView.findViewById(R.id.emptyText);
		// The empty text is chosen once here, a network-error message when a network is up and a
		// network-disabled message otherwise; onResponseResult may later replace it.
		if(NetworkUtils.isNetworkAvailable(getActivity())){
			emptyText.setText(R.string.error_network_message);
		}
		else{
			emptyText.setText(R.string.net_disable);
		}
		data=new ArrayList<Message>();
		adapter=new MessageAdapter(getActivity(), data);
		list.setAdapter(adapter);
		list.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		// Runs after the adapter is attached so the stored rows appear at once.
		loadData();
	}

	private void initActionBar() {
		navTitleText.setText("消息提醒");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==1){
					if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
						getFragmentManager().popBackStack();
						navRightBtn.setVisibility(View.VISIBLE);
						navTitleText.setText("消息提醒");
					} else {
						getActivity().finish();
					}
				}
				else{
					if(getParentFragment().getChildFragmentManager().getBackStackEntryCount()>0){
						getParentFragment().getChildFragmentManager().popBackStack();
					}
					
					// Hides both nav buttons and puts back the school name as title, the same
					// state onDestroyView leaves.
					navLeftBtn.setVisibility(View.GONE);
					navRightBtn.setVisibility(View.GONE);
					navTitleText.setText(app.getUser_2().getSchoolname());
				}
			}
		});
	}

	// Shows the locally stored messages first, then refreshes from the server
	private void loadData() {

		Cursor cursor = app.helper.rawQueryquery(
				"select * from message where userid=?", new String[] { app
						.getUser_2().getUserid() });
		// The cursor is walked by its row count; an empty result skips the notify but still
		// fetches from the server.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Message mess=new Message(cursor.getString(cursor.getColumnIndex("sname")), 
						cursor.getString(cursor.getColumnIndex("sdate")),
						cursor.getString(cursor.getColumnIndex("content")), 
						cursor.getInt(cursor.getColumnIndex("status")));
				data.add(mess);
				cursor.moveToNext();
			}
			adapter.notifyDataSetChanged();
		}
		// The progress dialog opened here is closed in onResponseResult.
		LoadDialog.showPressbar(getActivity());
		loadDataFromServer("1");
	}

	private void loadDataFromServer(String page) {

		RequestParams params = new RequestParams();
		params.put("page", page);
		// The key is derived from the user id by KeyUtils and is sent with the school code and
		// user id on every request.
		params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		NetworkDataEngine.getSchoolDataFromServer(getActivity(),
				"message/list?", params, this);

	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		// Only the PULL_TO_REFRESH state sends a request. Example: with pageIndex 1, a pull from
		// the end sends page 2 and the next one sends page 3, while a pull from the start sends
		// page 1 without touching pageIndex.
		if (state.equals(State.PULL_TO_REFRESH)) {
			if (direction.equals(Mode.PULL_FROM_END)) {
				pageIndex++;
				loadDataFromServer(pageIndex + "");
			} else {
				loadDataFromServer("1");
			}

		}
	}

	@Override
	public void onResponseResult(JSONObject response) {
		// The parser is given data to fill and returns a status code, which is checked below.
		int result = ParseMessage.parseMessageJsonData(response, data);
		// A result of -1 skips the sort and refresh, but the progress dialog is still closed. A result
		// of 0 only changes the empty-view text.
		if (result != -1) {
			if (result == 0){
				emptyText.setText(R.string.no_message);
			}
		
			// Sorting after each merge keeps the list in date order whichever page arrived.
			Collections.sort(data, new MessageDateComparator());
			adapter.notifyDataSetChanged();
		}
		LoadDialog.dissPressbar();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Leaves the shared nav bar as the parent screen shows it, with the buttons hidden and the
		// school name as title.
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void update(Observable observable, Object data) {
		// Re-applies the title and back-button handler whenever the observed object notifies.
		initActionBar();
	}

}
