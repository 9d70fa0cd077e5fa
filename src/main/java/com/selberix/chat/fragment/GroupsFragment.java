/*
 * Shows a list whose first four rows are fixed entries, followed by the friend IDs in listFriends,
 * and opens the matching screen on a tap. initData fills the friends from HXSDKManager and asks
 * UserManager for their names, and the get_user_name_success event redraws the list. Other events
 * reload or clear listFriends after friend changes, deletes and logout. Friend rows start at
 * position 4, so a friend's index is position - 4.
 */
package com.selberix.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.JXBServiceActivity;
import com.selberix.bajx.activity.TeacherAddressBookActivity;
import com.selberix.bajx.datamanager.UserManager;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.activity.ChatWindowActivity;
import com.selberix.chat.activity.DouXinGroupActivity;
import com.selberix.chat.activity.StudentAddressBookActivity;
import com.selberix.chat.adapter.DXContactsAdapter;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.ui.utils.DialogManager;
import com.easemob.chat.EMConversation.EMConversationType;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class GroupsFragment extends ChatBaseFragment implements OnClickListener, OnItemClickListener, OnItemLongClickListener{

	private final static String TAG = "GroupsFragment";

	private View rootView;
	private ListView listView;

	
	/**
	 * The adapter shares this list, so it is only changed in place (clear, addAll) and then
	 * redrawn.
	 */
	private List<String> listFriends;
	private DXContactsAdapter adapter;

	private void initData(){
		List<String> ids = HXSDKManager.getInstance().getFriendsList();
		
		//请求用户名称
		String userids = "";
		// Joins the IDs with commas and cuts the trailing one: IDs [a, b] give "a,b," and then
		// "a,b". With no friends the string stays empty and nothing is cut.
		for(String id : ids){
			userids += id;
			userids += ",";
		}
		if(userids.length() > 0){
			userids = userids.substring(0, userids.length() - 1);
		}
		// Unlike loadFriendsData this does not clear first. It relies on running once, on the new
		// empty list from intiListView.
		listFriends.addAll(ids);
		// loadMemberInfoSuccess redraws the list when the get_user_name_success event arrives.
		UserManager.getUsernameByUserid(userids);
		adapter.notifyDataSetChanged();
	}

	private void intiListView(){
		listView = (ListView) rootView.findViewById(R.id.chat_friends_listview);
		
		// intiListView must run before initData, which fills this list and redraws this adapter.
		listFriends = new ArrayList<String>();
		adapter = new DXContactsAdapter(getActivity(),listFriends);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	@Subscriber(tag="hx_logout")
	public void logoutHuanxin(String obj){
		// listFriends holds only friend IDs, so clearing it empties just the friend rows.
		listFriends.clear();
		adapter.notifyDataSetChanged();
	}
	
	//加载好友数据
	private void loadFriendsData(){
		listFriends.clear();
		List<String> ids = HXSDKManager.getInstance().getFriendsList();
		listFriends.addAll(ids);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		EventBusUtils.addSubscriber(this);

		intiListView();
		initData();
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(2130903224, container, false);
		return rootView;

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	//首项是斗信群，第二项是地址本，第四项是服务，然后是好友
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions 0, 1 and 3 are fixed entries, position 2 matches no branch, and positions 4
		// and up are friends.
		if(position == 0)
		{
			//斗信群
			Intent intent = new Intent(getActivity(), DouXinGroupActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		}
		
		else if(position == 1)
		{
			//地址本 区分教师还是学生
			if(app.isTeacher())
			{
				Intent intent = new Intent(getActivity(), TeacherAddressBookActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(2130968604, 2130968605);
			}
			else {
				Intent intent = new Intent(getActivity(), StudentAddressBookActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(2130968604, 2130968605);
			}
			
		}
		else if (position == 3)
		{
			//点击服务按钮
			Intent intent = new Intent(getActivity(),JXBServiceActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(2130968604, 2130968605);
		}
		else {
			// Friend rows are offset by the four leading rows, so position 5 opens
			// listFriends.get(1).
			if(position > 3){
				String userid = listFriends.get(position-4);
				Intent intent = new Intent(getActivity(), ChatWindowActivity.class);
				intent.putExtra("chatuserid",userid);
				// The title comes from ConfigFileUtils.readSecure keyed by the user ID, the same
				// lookup the long-press dialog uses.
				intent.putExtra("username", ConfigFileUtils.readSecure(userid, userid));
				// No message is involved here, so msgid is empty, while the session list passes
				// its last message's ID.
				intent.putExtra("msgid","");
				
				intent.putExtra("chattype", EMConversationType.Chat.toString());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(2130968604, 2130968605);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Long presses on the fixed rows show no dialog but still return true, so they are
		// consumed too.
		if(position > 3){
			String userid = listFriends.get(position - 4);
			String name = ConfigFileUtils.readSecure(userid, userid);
			// The list refreshes only when delete_friends_success arrives; delete_friends_fail
			// shows a network alert instead.
			DialogManager.showDialog(getActivity(), "删除-"+name, new String[]{"删除","取消"}, new FriendDeleteListener(this,userid));
		}
		return true;
	}
	
	@Subscriber(tag="friends_change")
	public void friendsChange(String obj){
		this.loadFriendsData();
	}
	
	@Subscriber(tag="delete_friends_success")
	public void deleteFriendsSuccess(String obj){
		this.listFriends.clear();
		this.listFriends.addAll(HXSDKManager.getInstance().getFriendsList());
		adapter.notifyDataSetChanged();
	}
	
	@Subscriber(tag="delete_friends_fail")
	public void deleteFriendsFail(String obj){
		AppMsgUtils.showAlert(getActivity(), "网络异常，请稍后再试");
	}
	
	@Subscriber(tag="get_user_name_success")
	public void loadMemberInfoSuccess(String obj){
		ZBLog.e("-----加载用户信息成功----", "********");
		adapter.notifyDataSetChanged();
	}
}
