/*
 * Lists the user's payment records in a pull-to-refresh list, one page at a time.
 * onActivityCreated binds an adapter to payRecords and asks PayManager for page 1, with this
 * fragment as the callback. parserCompleteSuccess appends any records not already shown and
 * refreshes the adapter. Pulling from the end requests the next page, pulling from the start
 * requests page 1 again, and both feed the same merge.
 */
package com.selberix.bajx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PayRecordListAdapter;
import com.selberix.bajx.datamanager.PayManager;
import com.selberix.bajx.entity.PayRecord;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.chat.fragment.ChatBaseFragment;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PayRecordFragment extends ChatBaseFragment implements
		DataParserComplete,OnPullEventListener<ListView> {

	private View rootView;
	/**
	 * 1-based page counter; it only grows, since a refresh from the start does not reset it.
	 */
	private int pageIndex;
	private List<PayRecord> payRecords;
	private PayRecordListAdapter adapter;
	private PullToRefreshListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.payrecord_fragment, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview=(PullToRefreshListView)rootView.findViewById(R.id.listview);
		listview.setEmptyView(rootView.findViewById(android.R.id.empty));
		payRecords=new ArrayList<PayRecord>();
		pageIndex=1;
		adapter=new PayRecordListAdapter(getActivity(), payRecords);
		listview.setAdapter(adapter);
		listview.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		loadPayRecordData(pageIndex);
		
		
	}

	private void loadPayRecordData(int pageindex){
		PayManager.loadPayRecordList(app, pageindex, this);
	}
	
	@Override
	public void parserCompleteFail(int errorCode) {

	}
 
	@Override
	public void parserCompleteSuccess(Object data) {
		// The cast assumes PayManager delivers a List of PayRecord; contains relies on
		// PayRecord.equals. New records go to the end, so with A,B shown and page 1 returning B,C
		// the list becomes A,B,C.
		List<PayRecord> records=(List<PayRecord>)data;
		for (int i = 0; i < records.size(); i++) {
			PayRecord record=records.get(i);
			if(!payRecords.contains(record)){
				payRecords.add(record);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state,
			Mode direction) {
		// Only the PULL_TO_REFRESH state triggers a load. Because page 1 reloads leave pageIndex
		// alone, at pageIndex 3 a pull from the start loads 1 and the next pull from the end loads
		// 4.
		if (state.equals(State.PULL_TO_REFRESH)) {
			if (direction.equals(Mode.PULL_FROM_END)) {
				pageIndex++;
				loadPayRecordData(pageIndex);
			} else {
				loadPayRecordData(1);
			}
		}
	}
}
