/*
 * Shows a list of gifts, either received (type "0") or sent (any other type), which first fills
 * from the local database and then merges pages fetched from the server. onActivityCreated builds
 * the list, adapter and dialog, then calls the matching local-then-network loader. Pull events
 * and, for sent gifts, a data-change broadcast trigger further network loads. Every network load
 * reports back through parserCompleteSuccess or parserCompleteFail, and both close the loading
 * dialog. The receiveGifts list is shared by the adapter and all loaders, so each change to it is
 * followed by a sort and notifyDataSetChanged.
 */
package com.selberix.bajx.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.AckGiftActivity;
import com.selberix.bajx.adapter.ReceiveGiftListAdapter;
import com.selberix.bajx.datamanager.GiftManager;
import com.selberix.bajx.dbmanager.GiftPersistence;
import com.selberix.bajx.entity.ReceiveGift;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.ListviewUtils;
import com.selberix.bajx.utils.ReceiveGiftTimeComparator;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.fragment.ChatBaseFragment;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiveGiftFragment extends ChatBaseFragment implements OnItemClickListener,DataParserComplete,OnPullEventListener<ListView>{


	private View rootView;
	private String type;
	private PullToRefreshListView listview;
	private List<ReceiveGift> receiveGifts;
	private ReceiveGiftListAdapter adapter;
	private ProgressDialog dialogdialog;
	private View dialogView;
	private final static String TAG = "ReceiveGiftFragment";
	/**
	 * Page asked for by the last pull from the end. It starts at 1 and only grows, one step per
	 * bottom pull, while top pulls always fetch page 1.
	 */
	private int pageIndex;

	/**
	 * 加载dialog
	 */
	private void initProgressDialog()
	{
		  // Outside-touch dismissal is turned off, and the custom view is inflated once here and
		  // installed on each show.
		  dialogdialog = new ProgressDialog(getActivity());
		  dialogView = (LinearLayout)View.inflate(getActivity(),R.layout.dialog_load_view,null);
		  dialogdialog.setIndeterminate(false);
		  dialogdialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Requests one page of received gifts newer than the stored per-user "lastReceiveGiftDate".
	 * When none is stored it falls back to a fixed early date, so every gift qualifies. The result
	 * comes back to this fragment through DataParserComplete.
	 */
	private void loadInternetData(int page)
	{
		//如果界面对应的listViewAdapter中的数据源是空的，说明这时候还没有请求到数据，那么就显示加载对话框
		if(receiveGifts.size() == 0)
		{
		    //显示加载对话框
		    dialogdialog.show();
		    // Set after show() so the custom layout replaces the content the ProgressDialog puts
		    // up when it is shown.
		    dialogdialog.setContentView(dialogView);
		}
		
		
		String lastReceiveGiftLoadDate = ConfigFileUtils.getConfigInfo(getActivity(), (app.getUser_2().getUserid()),"lastReceiveGiftDate");
		if(JudgeConstancUtils.isEmpty(lastReceiveGiftLoadDate)) {
			lastReceiveGiftLoadDate = "1900-01-01";
		}

		GiftManager.loadReceiveGiftList(app, lastReceiveGiftLoadDate, page, ReceiveGiftFragment.this);
	}
	/*
	 * 加载收到礼物的数据
	 * 
	 */
	private void loadReceiveGiftData()
	{
		//先加载出本地数据库中的数据展示
		receiveGifts.addAll(GiftPersistence.selectAllReceiveGift(getActivity(), app.getUser_2().getUserid()));
		// Local rows are sorted and shown before the request so the list has content while
		// waiting. Because the list is then non-empty, loadInternetData shows the dialog only when
		// the database had no rows.
		Collections.sort(receiveGifts, new ReceiveGiftTimeComparator());
		adapter.notifyDataSetChanged();
		//请求加载服务器上的礼物数据
		loadInternetData(1);
	}
	
	/**
	 * Same flow as loadReceiveGiftData, but it reads the local rows stored under the user id with
	 * "sendGift" appended and requests sent gifts.
	 */
	private void loadSendGiftData()
	{
		//先加载出本地数据库中的数据展示
		receiveGifts.addAll(GiftPersistence.selectAllReceiveGift(getActivity(), app.getUser_2().getUserid()+"sendGift"));
		Collections.sort(receiveGifts,new ReceiveGiftTimeComparator());
		adapter.notifyDataSetChanged();
		//请求加载服务器上的礼物数据
		loadSendInternetData(1);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		listview = (PullToRefreshListView)rootView.findViewById(R.id.fragment_gift_layout_listview);
		receiveGifts = new ArrayList<ReceiveGift>();
		adapter = new ReceiveGiftListAdapter(getActivity(), receiveGifts, imageLoader, options, animateFirstListener);
		listview.setAdapter(adapter);
		
		pageIndex = 1;
		
		ListviewUtils.setEmptyPullToRefreshListView(getActivity(), listview, "暂时没有礼物！");
		listview.setOnItemClickListener(this);
		listview.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		
		//初始化加载数据对话框
		initProgressDialog();
		// Only the sent-gifts list listens for the gift data change broadcast, and each broadcast
		// reloads page 1 from the server.
		if(type.equals("0")) {
			loadReceiveGiftData();
		}else {
			RegisterBroadCastUtils.registerMyReceiver(getActivity(), "com.selberix.bajx.GIFT_DATA_CHANGE", myReceiver);
			loadSendGiftData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		type = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.base_list_layout, container, false);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the receiver registration done for the sent-gifts list in onActivityCreated.
		if(type.equals("1")) {
			getActivity().unregisterReceiver(myReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position is shifted by one because the pull-to-refresh list places its header row ahead
		// of the items, so position 1 maps to receiveGifts index 0.
		ReceiveGift receiveGift = receiveGifts.get(position - 1);
		Intent intent = new Intent(getActivity(), AckGiftActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("receiveGift", receiveGift);
		intent.putExtras(bundle);
		
		// The detail screen gets showLayoutTag true only for received gifts.
		if(type.equals("0")){
			intent.putExtra("showLayoutTag", true);
		}else {
			intent.putExtra("showLayoutTag", false);
		}
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right, 0);
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ZBLog.e(TAG, "接收到" + intent.getAction() + "广播");
				loadSendInternetData(1);
		}
	};
	
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		// Acts only when a pull reaches the PULL_TO_REFRESH state. A pull from the end fetches the
		// next page, so from pageIndex 1 the first bottom pull asks for page 2. Any other
		// direction refetches page 1 and leaves pageIndex unchanged.
		if(state.equals(State.PULL_TO_REFRESH)){
			
			if(direction.equals(Mode.PULL_FROM_END)){
				pageIndex++;
				if(type.equals("0")) {
					loadInternetData(pageIndex);
				}else {
					loadSendInternetData(pageIndex);
				}
			}else {
				if(type.equals("0")) {
					
					loadInternetData(1);
                 }else {
					
					loadSendInternetData(1);
				}

			}
		}

	}
	 /**
	  * Sent-gifts counterpart of loadInternetData, keyed on the per-user "lastSendGiftDate"
	  * setting and calling GiftManager.loadSendGiftList.
	  */
	 final void loadSendInternetData(int page)
	{
			//如果界面对应的listViewAdapter中的数据源是空的，说明这时候还没有请求到数据，那么就显示加载对话框
			if(receiveGifts.size() == 0)
			{
			    //显示加载对话框
			    dialogdialog.show();
			    dialogdialog.setContentView(dialogView);
			}
			
			
			String lastReceiveGiftLoadDate = ConfigFileUtils.getConfigInfo(getActivity(), (app.getUser_2().getUserid()),"lastSendGiftDate");
			if(JudgeConstancUtils.isEmpty(lastReceiveGiftLoadDate)) {
				lastReceiveGiftLoadDate = "1900-01-01";
			}

			GiftManager.loadSendGiftList(app, lastReceiveGiftLoadDate, page, ReceiveGiftFragment.this);
		}
	 
	/**
	 * The type travels in the arguments bundle so onCreate can read it back, including after the
	 * system recreates the fragment.
	 */
	public static ReceiveGiftFragment newInstance(String type) {
		
		ReceiveGiftFragment fragment = new ReceiveGiftFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void parserCompleteFail(int errorCode) {
		dialogdialog.dismiss();

	}

    @Override
    public void parserCompleteSuccess(Object data) {
        //关闭等待对话框
        dialogdialog.dismiss();

        // Merges the page into the shared list by ReceiveGift equality. A gift already present is
        // replaced at its index and a new one is appended, so refreshing page 1 updates rows
        // without duplicating them. The whole list is then re-sorted by time before the adapter
        // refresh.
        List<ReceiveGift> receiveGiftList = (List<ReceiveGift>)data;
        for(int i = 0;i < receiveGiftList.size(); i++){
        	ReceiveGift gift = receiveGiftList.get(i);
        	if(receiveGifts.contains(gift)){
        		int index =receiveGifts.indexOf(gift);
        		receiveGifts.set(index, gift);
        	}else{
        		receiveGifts.add(gift);
        	}
        }
        Collections.sort(receiveGifts, new ReceiveGiftTimeComparator());
        adapter.notifyDataSetChanged();
    }
	
}
