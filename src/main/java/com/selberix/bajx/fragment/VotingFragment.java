/*
 * Shows the options of one vote and sends the user's choice. onCreate reads the Votes argument and
 * requests the option details. LoadResponse fills optionsList, tracks the highest and lowest
 * option totals, sorts the options and refreshes the adapter. Row taps build checkOptionId, one id
 * for type 1 and a toggled set otherwise, and show the confirm button; its click sends the ids to
 * vote/exe. The vote response reports the outcome, broadcasts success so VoteFragment reloads,
 * marks the adapter as voted and reloads the details after 100 ms.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.VotingListAdapter;
import com.selberix.bajx.entity.VoteDetail;
import com.selberix.bajx.entity.Votes;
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
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ResponseCompleted,Observer {
	private static final String TAG = "VotingFragment";
	/**
	 * Remembers whether the confirm button should be visible, so that initActionBar, when re-run
	 * by update, keeps the current selection state.
	 */
	private boolean navRightBtnShow;
	private ListView optionList;
	/**
	 * Holds VoteDetail items filled by LoadResponse; the adapter is built on this same list.
	 */
	List optionsList;
	
	/**
	 * Option ids the user has picked; at most one for single-choice votes.
	 */
	List<String> checkOptionId;
	Votes currentVotes;
	VotingListAdapter votingListAdapter;
	private View rootView;
	/**
	 * Running highest and lowest option totals. The start values 0 and 100000 let the first option
	 * set both, and they are not reset when the details reload.
	 */
	int maxpoll = 0;
	int minpoll = 100000;
	public VoteFragment voteFragment;
	private void initActionBar() {
		// 监听左侧返回按钮事件
		navTitleText.setText("投票详情");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParentFragment().getChildFragmentManager()
						.getBackStackEntryCount() > 0) {
					getParentFragment().getChildFragmentManager()
							.popBackStack();
				}
				// Restores the list fragment's bar first, then sets the list title and shows the
				// right button only to teachers.
				if(voteFragment != null){
					voteFragment.initActionBar();
				}
				
				navLeftBtn.setVisibility(View.VISIBLE);
				if(app.isTeacher()){
					navRightBtn.setVisibility(View.VISIBLE);
				}else {
					navRightBtn.setVisibility(View.INVISIBLE);
				}
				navTitleText.setText("调查投票");
			}
		});
		if(navRightBtnShow){
			navRightBtn.setVisibility(View.VISIBLE);
		}else{
			navRightBtn.setVisibility(View.INVISIBLE);
		}
		navRightBtn.setBackgroundResource(R.drawable.btn_confirm_selector);
		RelativeLayout.LayoutParams temparams = (RelativeLayout.LayoutParams) navRightBtn
				.getLayoutParams();
		// The confirm button is sized from the display. Example: on 720x1280 it becomes 120 wide
		// and 80 high.
		int width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height=getActivity().getWindowManager().getDefaultDisplay().getHeight();
		temparams.width = (int) (width / 6);
		temparams.height = (int) (height / 16);
		temparams.rightMargin = 20;
		navRightBtn.setLayoutParams(temparams);
		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 is single choice: only the first picked id is sent, and with nothing
				// picked the click does nothing.
				if(currentVotes.getType() == 1){
					//单选
					if(checkOptionId.size() > 0){
						String voteoption  = checkOptionId.get(0);
						//执行投票操作
						exeVote(voteoption);
					}
				}else{
					//多选
					if(checkOptionId.size() == 0){
						AppMsgUtils.showAlert(getActivity(), "请选择你支持的选项");
					}else{
						// Joins the ids with commas, then drops the trailing one. Example: "3" and
						// "5" give "3,5," and then "3,5".
						String options = "";
						for(int i=0;i<checkOptionId.size();i++){
							options += checkOptionId.get(i) +",";
						}
						options = options.substring(0, options.length()-1);
						//执行投票操作
						exeVote(options);
					}
				}
			}
		});
	}

	/**
	 * Sends the user key from KeyUtils, the school code, the user id and the vote id. The reply
	 * goes to LoadResponse, not to this fragment, which handles only vote replies.
	 */
	final void loadData(String voteid) {
		RequestParams params = new RequestParams();
		KeyUtils keyUtil = new KeyUtils();
		String key = keyUtil.getKey(app.getUser_2().getUserid());
		params.put("key", key);
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		params.put("voteid", voteid);
		NetworkDataEngine.getDataFromServer(getActivity(), "vote/detail?",
				params, new LoadResponse(this));
	}

	/**
	 * Stores the Votes under "Voted", which onCreate reads back.
	 */
	public static VotingFragment newInstance(Votes votes) {
		VotingFragment f = new VotingFragment();
		Bundle bdl = new Bundle();
		bdl.putParcelable("Voted", votes);
		f.setArguments(bdl);
		return f;
	}
	/**
	 * 执行投票操作
	 */
	public void exeVote(String option){
		RequestParams params = new RequestParams();
		KeyUtils keyUtil = new KeyUtils();
		String key = keyUtil.getKey(app.getUser_2().getUserid());
		params.put("key", key);
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		params.put("voteid", currentVotes.getVotedID());
		params.put("option", option);
		NetworkDataEngine.getDataFromServer(getActivity(), "vote/exe?",
				params, this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fragment 嵌套自定义ActionBar
		initActionBar();
		// The confirm button stays hidden until an option is tapped.
		navRightBtnShow = false;
		navTitleText.setText("投票详情");
		optionList = (ListView) rootView.findViewById(R.id.votinglistview);
		optionList.setEmptyView(getActivity().findViewById(android.R.id.empty));
		votingListAdapter = new VotingListAdapter(getActivity(), optionsList,
				currentVotes);
		optionList.setAdapter(votingListAdapter);
		optionList.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentVotes = getArguments().getParcelable("Voted");
		optionsList = new ArrayList<VoteDetail>();
		checkOptionId = new ArrayList<String>();
		// LoadResponse dismisses this dialog once the details arrive.
		LoadDialog.showPressbar(getActivity());
		loadData(currentVotes.getVotedID());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_voting, container, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// When leaving, restores the list title bar: the right button only for teachers, then the
		// parent's own initActionBar.
		super.onDestroyView();
		navLeftBtn.setVisibility(View.VISIBLE);
		if (app.getUser_2() != null) {
			if (app.isTeacher()) {
				navRightBtn.setVisibility(View.VISIBLE);
			} else {
				navRightBtn.setVisibility(View.INVISIBLE);
			}
			navTitleText.setText("调查投票");
			ZBLog.e("Back", "onDestroyView");
		}
		if (voteFragment != null) {
			voteFragment.initActionBar();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not an option row; options start at position 1 and map to optionsList
		// index position - 1.
		if(position == 0){
			return;
		}
		// When yesorno is "1", taps are ignored.
		if (currentVotes.getYesorno().equalsIgnoreCase("1")) {
			//即使选中也不做处理
		} else {
			VoteDetail voteDetail = (VoteDetail) optionsList.get(position - 1);
			if (currentVotes.getType() == 1) {
				//单选 
				checkOptionId.clear();
				checkOptionId.add(voteDetail.getOptionid());
				// The adapter is given the list position, not the option index.
				votingListAdapter.setSelectedIndex(position);
				navRightBtn.setVisibility(View.VISIBLE);
				navRightBtnShow = true;
			} else {
				//多选
				if(checkOptionId.contains(voteDetail.getOptionid())){
					checkOptionId.remove(voteDetail.getOptionid());
					votingListAdapter.getSelectArrays().remove(""+position);
				}else {
					checkOptionId.add(voteDetail.getOptionid());
					votingListAdapter.getSelectArrays().add(""+position);
				}	
				votingListAdapter.notifyDataSetChanged();
				if(checkOptionId.size()>0){
					navRightBtn.setVisibility(View.VISIBLE);
					navRightBtnShow = true;
				}else{
					navRightBtn.setVisibility(View.GONE);
					navRightBtnShow = false;
				}
			}
		}
	}
	@Override
	public void onResponseResult(org.json.JSONObject result) {
		if(null == result){
			AppMsgUtils.showAlert(getActivity(),getString(R.string.netexception));
		}else{
			ZBLog.e("投票结果：",result.toString());
			try {
				int msg = result.getInt("msg");
				// msg 0 means already voted and 1 means success; any other value shows the network
				// error.
				if(msg  == 0){
					AppMsgUtils.showInfo(getActivity(), "你已经投过票了");
				}else if(msg  == 1){
					AppMsgUtils.showConfirm(getActivity(), "投票成功");	
					//发送投票成功的广播
					Intent intent = new Intent("com.selberix.bajx.VOTESUCCESSBROADCAST");
					getActivity().sendBroadcast(intent);
				}else{
					AppMsgUtils.showAlert(getActivity(),getString(R.string.netexception));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MobclickAgent.reportError(getActivity(), "VotingFragment" + " "
						+ "onResponseResult:" + e.toString());
				LoadDialog.dissPressbar();
			}
			
			// Runs for every non-null response, including failures and parse errors: the button
			// hides and the adapter is switched to the voted state.
			navRightBtn.setVisibility(View.GONE);
			navRightBtnShow = false;
	        votingListAdapter.setVoted(true);//已经投过票了
	        
			//延迟后重新加载投票详情
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData(currentVotes.getVotedID());
				}
			}, 100);
			
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		initActionBar();
		
	}

	/**
	 * 投票详情（选项列表）的响应处理
	 */
	public static class LoadResponse implements ResponseCompleted {
		/**
		 * Static handler that reaches the fragment only through this reference.
		 */
		final VotingFragment mParent;

		public LoadResponse(VotingFragment parent) {
			this.mParent = parent;
		}

		@Override
		public void onResponseResult(JSONObject result) {
			if (null != result) {
				try {
					// Only msg 1 rebuilds the list; any other value leaves the current options in
					// place.
					if (result.getInt("msg") == 1) {
						// The overall count is passed into each VoteDetail together with that
						// option's own total.
						int total = result.getInt("count");
						mParent.optionsList.clear();
						JSONArray jsonArray = result.getJSONArray("data");
						ZBLog.e("Voting", jsonArray.toString());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							String id = obj.getString("id");//选项id
							String option = obj.getString("option");
							String optionids = obj.getString("optionids");
							int type = obj.getInt("type");
							int no = obj.getInt("no");
							int total_1 = obj.getInt("total"); //该选项已得票数
							// Example: totals 4, 9 and 2 leave maxpoll 9 and minpoll 2, which the
							// adapter receives after sorting.
							mParent.maxpoll = mParent.maxpoll > total_1?mParent.maxpoll:total_1;
							mParent.minpoll = mParent.minpoll < total_1?mParent.minpoll:total_1;
							VoteDetail detail = new VoteDetail(total,total_1,type, id, optionids,
									option, no);
							mParent.optionsList.add(detail);
						}
						
						Collections.sort(mParent.optionsList, new VoteOptionsComparator());
						mParent.votingListAdapter.setMinValues(mParent.minpoll);
						mParent.votingListAdapter.setMaxValues(mParent.maxpoll);
						mParent.votingListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MobclickAgent.reportError(mParent.getActivity(),
							"LoadResponse onResponseResult:" + e.toString());
					LoadDialog.dissPressbar();
				}
				// Reached on success and after a caught parse error; a null result leaves the
				// dialog open.
				LoadDialog.dissPressbar();
			}

		}
	}
}
