/*
 * Shows the current user's list of chat conversations and keeps it in step with a local database
 * and the server. On creation, loadData fills the shared data list from the chatlist table and
 * then asks the server for new messages. onResponseResult merges the reply into data, adds new
 * rows to the chatlist and chat tables, re-sorts the list and writes changed unread counts back.
 * Broadcasts drive reloads: a push reloads at once, and a send-success makes the next onResume
 * reload. The list view's positions run one ahead of data indices, and a long press deletes a
 * conversation from memory and from both tables.
 */
package com.selberix.bajx.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.ChatActivity;
import com.selberix.bajx.activity.PickerChatObjectActivity;
import com.selberix.bajx.adapter.ChatLitsViewAdapter;
import com.selberix.bajx.adapter.PopupListAdapter;
import com.selberix.bajx.entity.Chat;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.ChatListDateComparator;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeServiceisRun;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.activity.DouXinContactActivity;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for clicks, list items, pull events, server responses and
 * observer updates, so all of these callbacks read and change the same data list and nav-bar
 * views.
 */
public class ChatFragment extends BaseFragment implements OnClickListener,OnItemClickListener,OnItemLongClickListener,ResponseCompleted,OnPullEventListener<ListView>,Observer{
	private static final String TAG="ChatFragment";
    private View rootView;
    private PullToRefreshListView list;
    private TextView emptyText;
    ChatLitsViewAdapter adapter;
    List<Chat>  data;
    private List<String> idList;
    /**
     * Set when a push broadcast starts a reload and read in onResponseResult to decide whether to
     * update the toolbar; nothing in this class sets it back to false.
     */
    boolean pushflag=false;
    /**
     * Set by the send-succeeded broadcast and cleared in onPause, so onResume reloads only when a
     * send succeeded after the last pause.
     */
    boolean sendChatTag=false;
    PopupWindow pop;
    /**
     * Chooses the back-button behaviour: 1 pops the activity's back stack or closes the activity,
     * and any other value pops the parent fragment's child back stack.
     */
    public int type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	//注册广播
        RegisterBroadCastUtils.registerMyReceiver(getActivity(), "com.selberix.bajx.CHATPUSHBROADCAST", myReceiver);
        // Both actions go to one receiver, which tells them apart by action string; onDestroy
        // unregisters it.
        RegisterBroadCastUtils.registerMyReceiver(getActivity(), "com.selberix.bajx.CHATSENDSUCCEEDBROADCAST", myReceiver);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_chat, container, false);
		return rootView;
	}
	
	/**
	 * Called on every resume and observer update because the nav-bar views are shared, and
	 * onDestroyView resets them for the host screen.
	 */
	private void initActionBar(){
		navTitleText.setText("对话消息");
    	navLeftBtn.setVisibility(View.VISIBLE);
    	//返回按钮被点击事件
    	navLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With type 1, one back-stack entry is popped and the title is restored if there
				// is any entry; with none, the activity finishes.
				if(type==1){
					if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>0){
						getFragmentManager().popBackStack();
						navRightBtn.setVisibility(View.VISIBLE);
						navTitleText.setText(R.string.chattitle);
					}else{
						getActivity().finish();
					}
				}else{
					// Otherwise the fragment sits inside a parent, so its child stack is popped if
					// it has entries, and the bar is reset to the parent's title either way.
					if(getParentFragment().getChildFragmentManager().getBackStackEntryCount()>0){
						getParentFragment().getChildFragmentManager().popBackStack();
					}
			    	navLeftBtn.setVisibility(View.GONE);
					navRightBtn.setVisibility(View.GONE);
					navTitleText.setText("家校互动");
				}
			}
		});
    	navRightBtn.setVisibility(View.VISIBLE);
    	navRightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Teachers get a two-item popup menu, while other users go straight to picking a
				// chat target.
				if(app.isTeacher()){
					showPopup(v);
				}else{
					Intent intent=new Intent(getActivity(),PickerChatObjectActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.alpha_in,0);
				}
			}
		});
	}
	
	/**
	 * A push starts a server reload at once and marks pushflag for the toolbar update; a
	 * send-success only raises a flag that onResume checks.
	 */
	private BroadcastReceiver myReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.selberix.bajx.CHATPUSHBROADCAST")){
				loadDataFromServer();
				pushflag=true;
				ZBLog.e(TAG, "接收到com.selberix.bajx.CHATPUSHBROADCAST广播");
			}else if(intent.getAction().equals("com.selberix.bajx.CHATSENDSUCCEEDBROADCAST")){
				ZBLog.e(TAG, "接收到发送消息成功广播");
				sendChatTag=true;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list=(PullToRefreshListView) rootView.findViewById(R.id.list);
		list.setShowIndicator(false);
		list.setEmptyView(getActivity().findViewById(android.R.id.empty));
		emptyText=(TextView) rootView.findViewById(R.id.txvNull);
		// The empty-view text reflects the network state only at creation; onResponseResult
		// replaces it when the list is still empty after a reply.
		if(NetworkUtils.isNetworkAvailable(getActivity())){
			emptyText.setText(R.string.contactsloading);
		}else{
			emptyText.setText(R.string.networkunconnection);
		}
		// data is the adapter's backing list, so every later change mutates this same instance and
		// then calls notifyDataSetChanged.
		data=new ArrayList<Chat>();
		idList=new ArrayList<String>();
		adapter=new ChatLitsViewAdapter(app,getActivity(), data, imageLoader, animateFirstListener, options);
		list.setAdapter(adapter);
		// Pull events go through an OncePerPullListener built around this fragment, which receives
		// them in onPullEvent.
		list.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		loadData();
	}
	
	//加载数据
	private void loadData(){
		// The list is cleared and rebuilt from this user's chatlist rows sorted by date; with no
		// cached rows a progress bar is shown instead, which onResponseResult dismisses. The
		// server is always asked afterwards.
		data.clear();
		Cursor cur=app.helper.rawQueryquery("select * from chatlist where userid=?", new String[]{app.getUser_2().getUserid()});
		if(cur.getCount()==0){
			LoadDialog.showPressbar(getActivity());
		}else{
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {
				Chat chat=new Chat(cur.getInt(cur.getColumnIndex("count")),cur.getString(cur.getColumnIndex("name")), cur.getString(cur.getColumnIndex("aftercontent")),
						cur.getString(cur.getColumnIndex("chatobjectid")),cur.getString(cur.getColumnIndex("afterdate")),cur.getInt(cur.getColumnIndex("usertype")));
				ZBLog.e("ChatFragement", chat.toString());
				data.add(chat);
				cur.moveToNext();
			}
			// The same comparator is applied again after server merges, so cached and merged lists
			// come out in the same order.
			Collections.sort(data, new ChatListDateComparator());
			adapter.notifyDataSetChanged();
		}
		loadDataFromServer();
	}
	
	/**
	 * Sends the key, school code and user id to chat/list?; the reply arrives in onResponseResult
	 * because this fragment is passed as the ResponseCompleted callback.
	 */
	final void loadDataFromServer(){
		RequestParams params=new RequestParams();
		KeyUtils keyUtils=new KeyUtils();
		params.put("key", keyUtils.getKey(app.getUser_2().getUserid()));
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		NetworkDataEngine.getSchoolDataFromServer(getActivity(), "chat/list?", params, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e(TAG, "onResume()");
		initActionBar();
		if(sendChatTag){
			loadData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing here limits the onResume reload to send-successes that arrive while the
		// fragment is paused.
		sendChatTag=false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
    	// Hands the shared nav bar back to the host: both buttons are hidden, the right button
    	// gets its add icon back, the title becomes the school name, and BINDREFRESHBROADCAST is
    	// sent.
    	navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navRightBtn.setBackgroundResource(R.drawable.addmessage_fig);
		navTitleText.setText(app.getUser_2().getSchoolname());
		//Toolbar的离开发送广播
		Intent ToolbarIntent=new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
		getActivity().sendBroadcast(ToolbarIntent);
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myReceiver!=null) {
			// Pairs with the registration in onCreate, so the receiver lives exactly as long as
			// the fragment instance.
			getActivity().unregisterReceiver(myReceiver);
		}
	}
 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's positions are one ahead of data indices, so position 1 is data.get(0).
		String chatObjectId = data.get(position-1).getId();
		String chatObjectName = data.get(position-1).getName();
		int usertype=data.get(position-1).getUsertype();
		//更新数据库
		ContentValues values=new ContentValues();
		// Opening a conversation marks it read both in its chatlist row and in memory, so the
		// badge is gone after the adapter refresh below.
		values.put("count", 0);
		app.helper.update("chatlist", values, "userid=? and chatobjectid=?", new String[]{app.getUser_2().getUserid(),chatObjectId});
		data.get(position-1).setNewCount(0);
		//跳转activity
		Intent intent=new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("chatObjectName", chatObjectName);
		// Targets with usertype 3 get the bare id; others get "|" plus the current user's type, so
		// id 42 with user type 2 becomes "42|2".
		intent.putExtra("chatObjectId", chatObjectId+(usertype==3?"":"|"+app.getUser_2().getUserType()));
		intent.putExtra("usertype", usertype);
		startActivity(intent);
		getActivity().overridePendingTransition(2130968604,0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Same one-position offset as in onItemClick, so the dialog receives a data index.
		showCustomDialog(position-1);
		// Returning true consumes the long press, so no normal click follows.
		return true;
	}
	
	//长点阻提示窗口
	private void showCustomDialog(final int index){
		// The dialog gets the contact's name as its title and a one-row list built as maps under
		// the key "id" for the SimpleAdapter.
		String chatObjectId = data.get(index).getId();
		String name=data.get(index).getName();
		final String currId=chatObjectId;
		String[] item = {"删除会话"};//对话框上的按钮名字
		List<Map<String, String>> Maplist = new ArrayList<Map<String, String>>();
		for (int i = 0; i < item.length; i++) {
			Map<String, String> mapitem = new HashMap<String, String>();
			mapitem.put("id", item[i]);
			Maplist.add(mapitem);
		}
		SimpleAdapter adapter=new SimpleAdapter(getActivity(), Maplist,
				R.layout.custom_text_item,new String[] { "id" },
				new int[] { R.id.item_id });
		Dialog dialog=creadBasicDialog(name, currId, adapter,index);
		dialog.show();
	}
	
	public Dialog creadBasicDialog(String title,final String currId,SimpleAdapter adapter,final int index) {
		// The content width is five sixths of the display, so a 720-pixel display gives 720 - 120
		// = 600.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog2);
		View v = getActivity().getLayoutInflater().inflate(R.layout.custom_detial_dialog,null);
		dialog.addContentView(v, new LayoutParams(width - width / 6,LayoutParams.WRAP_CONTENT));
		TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		ListView listView = (ListView) v.findViewById(R.id.item_list);
		// A tap on any row deletes: the entry is removed from data at the index captured when the
		// dialog was built, and then this user's chatlist and chat rows for that id are deleted.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				dialog.dismiss();
				data.remove(index);
				// quote escaping for the SQL string literals
				String safeId=String.valueOf(currId).replace("'", "''");
				String safeUserId=String.valueOf(app.getUser_2().getUserid()).replace("'", "''");
				ZBLog.e(TAG, "delete from chatlist where chatobjectid='"+safeId+"' and userid='"+safeUserId+"'");
				app.helper.delete("delete from chatlist where chatobjectid='"+safeId+"' and userid='"+safeUserId+"'");
				app.helper.delete("delete from chat where chatobjectid='"+safeId+"' and userid='"+safeUserId+"'");
				// ChatFragment.this is needed because the parameter named adapter hides the field
				// of the same name.
				ChatFragment.this.adapter.notifyDataSetChanged();
			}
		});
		listView.setAdapter(adapter);
		return dialog;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		// Only a pull from the top that reaches PULL_TO_REFRESH reloads; pulls from the end are
		// ignored.
		if(state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)&& !direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
			loadDataFromServer();
		}		
	}

	@Override
	public void onResponseResult(JSONObject response) {
		if(response!=null){
			ZBLog.e(TAG, response.toString());
			try {
				if(response.getInt("msg")==1){
					JSONArray jsonArray=response.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						String id=jsonObject.getString("id");
						String name=jsonObject.getString("name");
						String content=jsonObject.getString("content");
						String date=jsonObject.getString("date");
						int usertype=jsonObject.getInt("usertype");
						Chat chat=new Chat(1, name, content, id, date,usertype);
						boolean tag=false;
						for (int j = 0; j < data.size(); j++) {
							if(data.get(j).getId().equals(id)){
								data.get(j).setNewCount(data.get(j).getNewCount()+1);
								// Dates are compared as strings with compareTo, so content and
								// date move forward only when the new date string sorts after the
								// stored one.
								if(date.compareTo(data.get(j).getDate())>0){
									data.get(j).setContent(content);
									data.get(j).setDate(date);
								}
								tag=true;
								break;
							}
						}
						if(!tag){
							ContentValues values=new ContentValues();
							values.put("userid", app.getUser_2().getUserid());
							values.put("chatobjectid", id);
							values.put("aftercontent", content);
							values.put("afterdate", date);
							values.put("name", name);
							values.put("count",1);
							values.put("usertype", usertype);
							app.helper.insert("chatlist", values);
							data.add(chat);
						}
						// Every entry, whether its conversation is new or not, is also stored as a
						// row in the chat table.
						ContentValues values=new ContentValues();
						values.put("userid", app.getUser_2().getUserid());
						values.put("chatobjectid", id);
						values.put("content", content);
						values.put("name", name);
						values.put("date", date);
						app.helper.insert("chat", values);
					}
					//刷新Toolbar
					if(pushflag){
						//前台
						if(!JudgeServiceisRun.isBackground(getActivity())){
							// After a push, and while the app is in the foreground, the toolbar is
							// told to refresh and this user's stored messageCount is reset to "0".
							RegisterBroadCastUtils.sendMyBroadCast(getActivity(), "com.selberix.bajx.CHATLISTSUCCEEDBROADCAST");
							ConfigFileUtils.save(getActivity(), app.getUser_2().getUserid(), "messageCount", "0");
						}else if(JudgeServiceisRun.isBackground(getActivity())){
							navLeftBtn.setVisibility(View.GONE);
						}
					}
				}
			} catch (JSONException e) {
				// A bad field stops the loop partway; entries merged before it stay in data and
				// are still sorted and saved below.
				MobclickAgent.reportError(getActivity(), "ChatFragment onResponseResult:"+e.toString());
				e.printStackTrace();
			}
			// This runs whether or not parsing succeeded: set the empty text, re-sort, refresh,
			// dismiss the progress bar, then save counts.
			if(data.size()==0){
				emptyText.setText(R.string.chatnullmsg);
			}
	        Collections.sort(data, new ChatListDateComparator());
	        adapter.notifyDataSetChanged();
	        LoadDialog.dissPressbar();
	        updataDatabase();
		}
	}
	
	/**
	 * Looks up each entry's chatlist row and rewrites count, content and date only when the stored
	 * count differs from the in-memory count; entries with no row are skipped.
	 */
	public void updataDatabase(){
		for (int i = 0; i < data.size(); i++) {
			String id=data.get(i).getId();
			String content=data.get(i).getContent();
			String date=data.get(i).getDate();
			int newCount=data.get(i).getNewCount();
			Cursor cur=app.helper.rawQueryquery("select * from chatlist where userid=? and chatobjectid=?", new String[]{app.getUser_2().getUserid(),id});
			if(cur.getCount()!=0){
				cur.moveToFirst();
				if(newCount!=cur.getInt(cur.getColumnIndex("count"))){
					ContentValues values=new ContentValues();
					values.put("count", newCount);
					values.put("aftercontent", content);
					values.put("afterdate", date);
					app.helper.update("chatlist", values, "userid=? and chatobjectid=?",new String[]{app.getUser_2().getUserid(),id});
				}
			}
			cur.close();
		}
	}
	
	//弹出菜单1框
	final void showPopup(View parent){
		//获得popup弹窗布局
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.poplayout, null);
		// This local list hides the field of the same name; its positions are plain 0 and 1, with
		// no header offset.
		ListView list=(ListView) view.findViewById(R.id.chatlist);
		List<String> listItem=new ArrayList<String>();
		listItem.add("发送消息");
		listItem.add("消息群发");
		list.setAdapter(new PopupListAdapter(getActivity(),listItem));
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 opens the contact screen and any other position opens the chat-target
				// picker; both dismiss the popup.
				if(position==0){
					Intent intent =new Intent(getActivity(),DouXinContactActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.alpha_in,0);
					pop.dismiss();
				}else{
					Intent intent=new Intent(getActivity(),PickerChatObjectActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.alpha_in,0);
					pop.dismiss();
				}
			}
		});
		//创建一个popupWindow弹窗
		pop=new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Together with setOutsideTouchable, setting a background drawable lets a tap outside the
		// popup close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		//声明一个数组接受屏幕的坐标
		int[] location=new int[2];
		//获得当前控件在屏幕的位置
		parent.getLocationOnScreen(location);
		pop.showAsDropDown(parent);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Any notification from the observed object rebuilds the nav bar, with the same effect as
		// a resume.
		initActionBar();
	}
	
	@Override
	public void onClick(View v) {
		// Opens the same targets as the popup's two rows and dismisses pop, so showPopup must have
		// created pop first.
		switch (v.getId()) {
		case R.id.btnContacts:
			Intent intent =new Intent(getActivity(),DouXinContactActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.alpha_in,0);
			pop.dismiss();
			break;
		case R.id.btnMsg:
			Intent intent1=new Intent(getActivity(),PickerChatObjectActivity.class);
			getActivity().startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.alpha_in,0);
			pop.dismiss();
			break;
		default:
			break;
		}
	}
}
