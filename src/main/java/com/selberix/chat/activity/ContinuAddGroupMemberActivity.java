/*
 * An Android screen for choosing people, either to add to the chat group named by the "room" extra
 * or, in single mode, to pick one person and hand it back to the caller. It fills two lists: the
 * chat friend roster from HXSDKManager, and the address book. For teacher users the address book
 * is sectioned by department; for students it sits under one heading. Local contacts are read
 * first and then refreshed through ContactManage callbacks. Picks collect in selectContactData and
 * selectFriendData. Ids in the selectId extra are never toggled. The confirm button sends all
 * picks to handleGroupMembers, and the outcome arrives as one of two broadcasts that close the
 * screen or show an alert.
 */
package com.selberix.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseNewActivity;
import com.selberix.bajx.adapter.SectionedAdapter;
import com.selberix.bajx.customui.NoScrollListview;
import com.selberix.bajx.datamanager.ContactManage;
import com.selberix.bajx.datamanager.UserManager;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.ListviewUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.adapter.ContinueSelectUserContactAdapter;
import com.selberix.chat.adapter.ContinueSelectUserFriendAdapter;
import com.selberix.chat.easemob.HXSDKManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;
import android.app.Activity;
import com.selberix.bajx.network.utils.DataParserComplete;

public class ContinuAddGroupMemberActivity extends BaseNewActivity implements  View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG ="AddGroupMemberActivity";
    private String room;

    // 区分是添加群成员还是选择消息接收人。
    private boolean isForPickerReciver = false;
	/**
	 * Registered in onCreate for both actions and unregistered in onDestroy. Both branches dismiss
	 * the progress dialog opened by addGroupMemberMethod.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			ZBLog.e(TAG, "接收到广播  action = " + action);
			if(action.equals("com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_DONE")){
				LoadDialog.dissPressbar();
				AppMsgUtils.showConfirm(ContinuAddGroupMemberActivity.this, "添加成功");
				
				// The one-second delay keeps the success message on screen before the activity
				// finishes; the Handler binds to the looper of the thread running onReceive.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.nothing,R.anim.activity_out_dismiss);
					}
				}, 1000);
			}else if(action.equals("com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_ERROR")){
				LoadDialog.dissPressbar();
				AppMsgUtils.showAlert(ContinuAddGroupMemberActivity.this, "添加成员失败,请稍后再试!");
				
			}
			
		}
	};
	/**
	 * Redraws the friend rows when the "get_user_name_success" event arrives, so names can appear
	 * after the list was first built; friendAdapter is created in onCreate, before this is
	 * registered.
	 */
	@Subscriber(tag = "get_user_name_success")
	public void loadMemberInfoSuccess(String m){
		ZBLog.e("-----加载用户信息成功----", "********");
		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * Undoes both registrations made in onCreate; the receiver was registered against this
	 * activity, so it has to be removed here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.removeSubscriber(this);
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化导航
		isSingle	= getIntent().getBooleanExtra("isSingle", false);
		isForPickerReciver = getIntent().getBooleanExtra("forPickerReciver", false);
		initActionBar();
		EventBusUtils.addSubscriber(this);
		//初始化视图
		this.setContentView(R.layout.act_add_group_member);

		// One receiver handles both the done and the error action; onReceive tells them apart by
		// action string.
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_DONE", myReceiver);
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_ERROR", myReceiver);
		
		// selectId is shared with both adapters and both click handlers, which skip any id it
		// already contains.
		selectId	= getIntent().getStringArrayListExtra("selectId");
		room		= getIntent().getStringExtra("room");

		// The friend list is built first; contact loading may then show a progress dialog while
		// the network refresh runs.
		initFrieadListview();
		initContactListView();
	}

	/**
	 * The request is asynchronous: the progress dialog shown here stays up until myReceiver gets
	 * the done or error broadcast.
	 */
	final void addGroupMemberMethod(String members) {
		LoadDialog.showPressbar(this, "正在添加成员..");
		HXSDKManager.getInstance().handleGroupMembers(room, members, true);
	}

	/**
	 * When true, one tap on a friend or contact returns "sid" and "name" through setResult instead
	 * of toggling a selection.
	 */
	boolean isSingle;
    private void initActionBar() {
        if(isForPickerReciver){
            this.navNewTitleText.setText("选择接收人");
        }else{
            this.navNewTitleText.setText("添加群成员");
        }

        this.navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.nothing,R.anim.activity_out_dismiss);
            }
        });
        // INVISIBLE hides the confirm button but keeps its space in the bar, since single mode
        // returns on tap.
        if(isSingle){
        	this.navNewRightBtn.setVisibility(View.INVISIBLE);
        }else{
        	this.navNewRightBtn.setText("确定");
        	this.navNewRightBtn.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if(selectContactData.size() == 0 && selectFriendData.size() == 0){
        				AppMsgUtils.showAlert(ContinuAddGroupMemberActivity.this, "请选择群组成员");
        			}else{
        				// The map is keyed by user id, so a person picked in both lists is sent
        				// once; friends are put second, so their name wins. Example: id "a" picked
        				// as contact "Li" and as friend gives a -> readSecure("a","a").
        				HashMap<String, String> data = new HashMap<String, String>();
        				for(int i=0;i<selectContactData.size();i++){
        					Contacts_Teacher contacts = selectContactData.get(i);
        					data.put(contacts.getId(), contacts.getName());
        				}
        				for(int i=0;i<selectFriendData.size();i++){
        					String s = selectFriendData.get(i);
        					// The friend's display name is read through
        					// ConfigFileUtils.readSecure, with the id passed as both arguments.
        					data.put(s, ConfigFileUtils.readSecure(s,s));
        				}
        				String memberIds = HashMapToJsonUtils.createGroupMemberId(data); //生成需要添加成员的json数据
        				addGroupMemberMethod(memberIds); //申请发送方法
        			}
        		}
        	});
        }
    }
    //------------------通讯录-----------------------


    List<Contacts_Teacher> allContactData;			//所有联系人
    List<Contacts_Teacher> selectContactData;		//选中的教师联系人
    ArrayList<String> selectId;					//已选中的id
    private NoScrollListview contactList;    //联系人 第一个Listview
    /**
     * Section caption to contacts. It is cleared and rebuilt by handleTeacherContactData or
     * handleStudentContactData before every updateAdatper.
     */
    private HashMap<String, ArrayList<Contacts_Teacher>> hashMap;// 教师联系人的hashmap对象
    SectionedAdapter contactAdapter; //联系人adapter,分组会有很多adapter在其中
    /**
     * Must run after setContentView because it looks up contact_listview; the empty lists are
     * created before either loader touches them.
     */
    private void initContactListView(){
		allContactData	= new ArrayList<Contacts_Teacher>();
		selectContactData	= new ArrayList<Contacts_Teacher>();	
		hashMap	= new HashMap<String, ArrayList<Contacts_Teacher>>();
		initSectionAdapter();
		this.contactList	= (NoScrollListview) this.findViewById(R.id.contact_listview);
		this.contactList.setAdapter(this.contactAdapter);
		this.contactList.setOnItemClickListener(new ContactItemClicImp(this));

        if(app.isTeacher()){
            loadTeacherContactData();//加载教师联系人
        }else{
            loadStudentContactData();//加载学生联系人
        }
    }

    // 分组标题视图
    private void initSectionAdapter(){
        // Each header call inflates a new header layout, puts the section caption in its title
        // view and returns that layout.
        this.contactAdapter = new SectionedAdapter() {
            @Override
            protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
                TextView title;
                if(convertView == null){
                    title = (TextView) getLayoutInflater().inflate(2130903188, null).findViewById(2131558856);
                }
                View header;
                if(convertView instanceof TextView){
                    header = getLayoutInflater().inflate(2130903188, null);
                    header.findViewById(2131558856);
                    title = (TextView) convertView;
                }else{
                    header = getLayoutInflater().inflate(2130903188, null);
                    title = (TextView) header.findViewById(2131558856);
                }
                title.setText(caption);
                return header;
            }
        };
    }

    /**
     * Drops every section and re-adds one per hashMap entry, so section order follows HashMap
     * iteration, not the sorted contact order. Each section gets a new
     * ContinueSelectUserContactAdapter that shares selectContactData and selectId, which is how
     * check marks survive the rebuild. The list height is then recalculated from its children to
     * fit the new row count.
     */
    final void updateAdatper(){    //更新sectionAdapter数据
        this.contactAdapter.removeAllSection();
        ArrayList<Map.Entry<String, ArrayList<Contacts_Teacher>>> list = new ArrayList<Map.Entry<String, ArrayList<Contacts_Teacher>>>(hashMap.entrySet());
        for(int i =0;i<list.size();i++){
            String key =list.get(i).getKey();
            ArrayList<Contacts_Teacher> temp =list.get(i).getValue();
            contactAdapter.addSection(key, new ContinueSelectUserContactAdapter(this,temp,selectContactData,selectId));
        }
        ListviewUtils.setListViewHeightBasedOnChildren( this.contactList);
        this.contactAdapter.notifyDataSetChanged();

    }

    //--------加载学生联系人---begin------
    private void loadStudentContactData(){

		// Cached students are loaded from local storage; unlike the teacher path, nothing is shown
		// until the ContactManage callback succeeds.
		allContactData.addAll(ContactPersistence.selectAllStudentConstact(ContinuAddGroupMemberActivity.this, app.getUser_2().getUserid()));

		if(allContactData.size()==0){			//没有缓存
			LoadDialog.showPressbar(this);		
		}
		String newestDate = ConfigFileUtils.getConfigInfo(this,app.getUser_2().getUserid(),"sContactsNewestDate");
		String delDate = ConfigFileUtils.getConfigInfo(this,app.getUser_2().getUserid(),"sContactsDelDate");
		if(newestDate.length()==0) newestDate = "";
		// An empty delete date becomes "1900-01-01", so the request always carries a date.
		if(delDate.length()==0) delDate = "1900-01-01";

		// allContactData itself is handed to the loader; on success StudentConstactImp sorts and
		// regroups that same list object.
		ContactManage.loadStudentContactList(app, allContactData, newestDate, delDate, new StudentConstactImp(this));
	}

	/**
	 * 	处理学生联系人数据
	 */
	final void handleStudentContactData(List<Contacts_Teacher> data){
		// Every student contact goes into the single section "我的教师": index 0 creates the list and
		// later indexes append. Empty data leaves hashMap empty, so no section is shown.
		this.hashMap.clear();
		for(int i=0;i<data.size();i++){
			//建立teacher的HashMap对象
			Contacts_Teacher temp = data.get(i);
			if(i==0){
				ArrayList<Contacts_Teacher> list = new ArrayList<Contacts_Teacher>();
				list.add(temp);
				this.hashMap.put("我的教师", list);
			}else {
				this.hashMap.get("我的教师").add(temp);
			}
		}
		this.updateAdatper();
	}
    //----------加载学生联系人---end-----------

    //----------加载教师联系人---begin-----------

    /**加载教师联系人数据**/
    private void loadTeacherContactData(){

		allContactData.addAll(ContactPersistence.selectAllTeacherConstact(ContinuAddGroupMemberActivity.this, app.getUser_2().getUserid()));
        Collections.sort(allContactData, new PinyinComparator());
        // Cached teachers are sorted and shown at once, before the network refresh; the progress
        // dialog appears only when the cache is empty.
        handleTeacherContactData(allContactData);
		if(allContactData.size()==0){
			LoadDialog.showPressbar(this);
		}

		String newestDate = ConfigFileUtils.getConfigInfo(this,app.getUser_2().getUserid(),"tContactsNewestDate");
		String delDate = ConfigFileUtils.getConfigInfo(this,app.getUser_2().getUserid(),"tContactsDelDate");

		ZBLog.e(TAG, "newestDate = " + newestDate);
		ZBLog.e(TAG,"delDate = " + delDate);

		if(newestDate.length()==0) newestDate = "";
		if(delDate.length()==0) delDate = "1900-01-01";
		// On success TeacherContactImp re-sorts allContactData and regroups it, replacing the
		// cached display.
		ContactManage.loadTeacherContactList(app, allContactData, newestDate, delDate, new TeacherContactImp(this));
	}

	/**
	 * 	处理联系人数据
	 */
    final void handleTeacherContactData(List<Contacts_Teacher> data){
		// Groups by department string, keeping the sorted order inside each group. Example:
		// A("Math"), B("Art"), C("Math") gives {"Math":[A,C], "Art":[B]}. A null department
		// becomes a null HashMap key, so those contacts share one section.
		this.hashMap.clear();
		for(int i=0;i<data.size();i++){
			//建立teacher的HashMap对象
			Contacts_Teacher temp = data.get(i);
			String department = temp.getDepartment();
	    	if(hashMap.containsKey(department)){
	    		this.hashMap.get(department).add(temp);
	    	}else {
	    		ArrayList<Contacts_Teacher> list = new ArrayList<Contacts_Teacher>();
	    		list.add(temp);
	    		this.hashMap.put(department, list);
	    	}
		}
		this.updateAdatper();
	}

    
    //--------------加载教师联系人-------结束--------------------

    public void onClick(View v) {

    }

    //------------------消息接收人----------开始-----------------------
    private NoScrollListview friendListview; 	//聊天 对象
    private ContinueSelectUserFriendAdapter friendAdapter; 		//好友adapter
    private List<String> listFriends;
    List<String> selectFriendData;
    
    private void initFrieadListview(){
		this.friendListview	= (NoScrollListview) this.findViewById(R.id.friend_listview);	
		this.listFriends	= new ArrayList<String>();	
		this.selectFriendData	= new ArrayList<String>();	

		loadRoster();    
    }
    
    private  void loadRoster(){
		// Joins the roster ids with commas, so ["u1","u2"] gives "u1,u2,". The trailing comma is
		// cut on the next check, and an empty roster leaves "".
		List<String> lf = HXSDKManager.getInstance().getFriendsList();
		String usernames="";
        for (String username : lf) {
			usernames+=username;
			usernames+=",";
        }
		if(usernames.length() > 0) usernames = (String) usernames.subSequence(0, usernames.length()-1);
    	this.listFriends.addAll(lf);
    	// The adapter shares listFriends, selectFriendData and selectId, so changes made in
    	// onItemClick show after notifyDataSetChanged.
    	this.friendAdapter	= new ContinueSelectUserFriendAdapter(this,this.listFriends,selectFriendData,selectId);
    	
		this.friendListview.setAdapter(friendAdapter);
		this.friendListview.setOnItemClickListener(this);
		// Asks UserManager for the names of all roster ids in one comma-joined string; the list is
		// redrawn later in loadMemberInfoSuccess.
		UserManager.getUsernameByUserid(usernames);

        //让listview有多高就多高
        ListviewUtils.setListViewHeightBasedOnChildren(this.friendListview);
    }
    
    private void filterFriendData(String s){
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The id is read from the adapter's own list at the clicked position, not from listFriends
    	// directly.
    	String s	= this.friendAdapter.getListfriend().get(position);
		// In single mode a null id shows an alert and keeps the screen open; otherwise the id and
		// its stored name are returned with RESULT_OK.
		if(isSingle){
			Intent intent = new Intent();
			if(s == null){
				AppMsgUtils.showAlert(this, "获取用户数据错误，请重试！");
			}else{
				intent.putExtra("sid",s);
				intent.putExtra("name", ConfigFileUtils.readSecure(s,s));
			    this.setResult(RESULT_OK, intent);
			    this.finish();
			}
		}else{
    	// Ids already in selectId are left as they are; any other id is toggled in or out of
    	// selectFriendData.
    	if(!selectId.contains(s)){
        	if(this.selectFriendData.contains(s)){
        		this.selectFriendData.remove(s);
        	}else{
        		this.selectFriendData.add(s);
        	}
    	}
    	this.friendAdapter.notifyDataSetChanged();
		}
	}
    
    //--------------消息接收人------结束---------------------

    
    //-----------------搜索---------------------------
    private void filterConstactData(String s){
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Both branches defer to the base class, so Back behaves as it would without this
    	// override.
    	if(keyCode==KeyEvent.KEYCODE_BACK){

            return super.onKeyDown(keyCode, event);
    	}
    	return super.onKeyDown(keyCode, event);
    }

	    //点击联系人：单选时返回所选联系人，多选时切换选中状态
	    public class ContactItemClicImp implements AdapterView.OnItemClickListener {
		final ContinuAddGroupMemberActivity activity;

		public ContactItemClicImp(ContinuAddGroupMemberActivity activity) {
		    this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // The position is mapped through contactAdapter, which spans every section, and the
		    // item is cast to a contact.
		    Contacts_Teacher d = (Contacts_Teacher) activity.contactAdapter.getItem(position);
		    // In single mode a contact already in selectId is ignored: no result is set and the
		    // screen stays open.
		    if(activity.isSingle){
		    	if(!activity.selectId.contains(d.getId())){
		    		Intent intent = new Intent();
		    		intent.putExtra("sid", d.getId());
		    		intent.putExtra("name", d.getName());
		    		activity.setResult(Activity.RESULT_OK, intent);
		    		activity.finish();
		    	}
		    }else{

			    if(!activity.selectId.contains(d.getId())){
			    	// contains and remove rely on Contacts_Teacher equality to toggle membership
			    	// in selectContactData.
			    	if(activity.selectContactData.contains(d)){
			    		activity.selectContactData.remove(d);
			    	}else{
			    		activity.selectContactData.add(d);
			    	}
			    }
			    // Rebuilds every section so each contact row redraws with its current check state.
			    activity.updateAdatper();
		    }
		}
	    }

		/**学生联系人数据接收**/
		public class StudentConstactImp implements DataParserComplete{
			final ContinuAddGroupMemberActivity activity;

			public StudentConstactImp(ContinuAddGroupMemberActivity activity) {
				this.activity = activity;
			}

			@Override
			public void parserCompleteSuccess(Object obj) {
				// Dismisses the dialog that was shown only when the student cache was empty.
				LoadDialog.dissPressbar();
				Collections.sort(activity.allContactData, new PinyinComparator());
				activity.handleStudentContactData(activity.allContactData);
			}
			@Override
			public void parserCompleteFail(int errocode) {
				LoadDialog.dissPressbar();
				// An error code of 0 closes the dialog without a network alert.
				if(errocode != 0) AppMsgUtils.showAlert(activity, "网络异常，请稍后再试");
			}
		}

		/**教师联系人数据接收**/
		public class TeacherContactImp implements DataParserComplete{
			final ContinuAddGroupMemberActivity activity;

			public TeacherContactImp(ContinuAddGroupMemberActivity activity) {
				this.activity = activity;
			}

			@Override
			public void parserCompleteSuccess(Object obj) {
				LoadDialog.dissPressbar();
	            Collections.sort(activity.allContactData, new PinyinComparator());
	            activity.handleTeacherContactData(activity.allContactData);   //更新联系人列表
			}
			@Override
			public void parserCompleteFail(int errocode) {
				// Teacher load failures only close the dialog, so the cached teachers drawn
				// earlier stay on screen.
				LoadDialog.dissPressbar();
			}	
		}
}
