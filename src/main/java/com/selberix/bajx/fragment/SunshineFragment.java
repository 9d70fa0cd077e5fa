/*
 * Shows a grid of function menu items built from FunctionModel records and opens the matching
 * screen when an item is tapped. onActivityCreated wires up the grid, registers a broadcast
 * receiver and shows the cached models for the current user. It then starts a server load, and
 * parserCompleteSuccess replaces the models and rebuilds the grid. The top-right button lists
 * bound users in a popup; picking one asks SwitchAccountManager to switch account, and
 * switchSuccess or switchFail re-enable the button. The receiver is registered in
 * onActivityCreated and unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.selberix.bajx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.AttenActivity;
import com.selberix.bajx.activity.NWorkActivity;
import com.selberix.bajx.activity.NoticActivity;
import com.selberix.bajx.activity.SchoolSMSActivity;
import com.selberix.bajx.activity.SiginActivity;
import com.selberix.bajx.activity.StudentCommentActivity;
import com.selberix.bajx.activity.StudentContactActivity;
import com.selberix.bajx.activity.StudentPerfActivity;
import com.selberix.bajx.activity.StudentScoreActivity;
import com.selberix.bajx.activity.TeacherCommentActivity;
import com.selberix.bajx.activity.TeacherContactActivity;
import com.selberix.bajx.activity.TeacherPerfActivity;
import com.selberix.bajx.activity.TeacherScoreActivity;
import com.selberix.bajx.activity.TimeTableActivity;
import com.selberix.bajx.activity.VoteActivity;
import com.selberix.bajx.activity.WageActivity;
import com.selberix.bajx.adapter.BindUserPopupMeunAdapter;
import com.selberix.bajx.adapter.SunShineMenuAdapter;
import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.dbmanager.BindUserPersistence;
import com.selberix.bajx.dbmanager.ModelPersistence;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.entity.FunctionModel;
import com.selberix.bajx.listener.SwitchAccountResult;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AnalysisUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.FlagUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.LoadingBindUserUtils;
import com.selberix.bajx.utils.SwitchAccountManager;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SunshineFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, SwitchAccountResult, DataParserComplete {
	
	private static final String TAG = "SunshineFragment";
	
	/**
	 * Grid whose adapter reads menuLists; item positions in the grid index straight into
	 * menuLists.
	 */
	private GridView menuGridView;
	private SunShineMenuAdapter sunShineMenuAdapter;
	/**
	 * The same list instance is handed to sunShineMenuAdapter, so it is cleared and refilled in
	 * place and never reassigned.
	 */
	private List<HashMap<String, Object>> menuLists;
	private View rootView;
	
	LinearLayout network_layout;
	
	/**
	 * Source records for menuLists, filled from local storage and then replaced by a non-empty
	 * server result.
	 */
	private List<FunctionModel> models;
	
	/**
	 * Time of the last accepted grid tap in milliseconds; it starts at 0, so the first tap always
	 * passes the one-second check.
	 */
	private long lastClick;
	
	//切换账号的PopupWindow
	PopupWindow pop;
	/**
	 * Null until loadBindData runs; showPopup passes this list to the popup adapter and indexes it
	 * by the tapped row.
	 */
	List<BindUser> bindData;
	
	/** 接收广播 */
	private PushReciver pushReciver;

	public SunshineFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ZBLog.e(TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_sunshine, container, false);
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZBLog.e(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ZBLog.e(TAG, "onActivityCreated");
		// Both lists must exist before the adapter is built, because the adapter keeps the
		// menuLists reference.
		menuLists = new ArrayList<>();
		models = new ArrayList<>();
		initActionbar();
		
		menuGridView = (GridView) rootView.findViewById(R.id.gridview_menu_sunshine);
		
		network_layout = (LinearLayout) rootView.findViewById(R.id.network_layout);
		// A tap on the network banner goes to onClick, which opens the system settings screen.
		network_layout.setOnClickListener(this);
		
		// The banner is hidden only if the network is up at creation; otherwise it stays visible
		// until a network broadcast changes it.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			network_layout.setVisibility(View.GONE);
		}
		sunShineMenuAdapter = new SunShineMenuAdapter(this.getActivity(),
				menuLists);
		menuGridView.setAdapter(sunShineMenuAdapter);
		menuGridView.setOnItemClickListener(this);
		
		resgisterReciver();
		initModelData();
		
		//加载绑定用户的信息
		if(!app.isLoadBindUserTag()){
			app.setLoadBindUserTag(true);
			LoadingBindUserUtils.loadBindUser(app, getActivity());
		}else{
			loadBindData();
		}
		
	}
	
	private void initActionbar(){
		// The title is the current user's school name. The button stays hidden until loadBindData
		// finds at least one bound user.
		navTitleText.setText(app.getUser_2().getSchoolname());
		
		rightTop_bto.setVisibility(View.GONE);
		rightTop_bto.setImageResource(R.drawable.group_icon_s);
		rightTop_bto.setOnClickListener(this);
	}
	
	/**
	 * Replaces bindData with a fresh list of the current user's bound users from local storage.
	 * The switch button is shown only when that list has one or more entries. It also runs when
	 * the bind-user-success broadcast arrives.
	 */
	final void loadBindData(){
		bindData = new ArrayList<>();
		bindData.addAll(BindUserPersistence.selectAllBindUser(getActivity(), app.getUser_2().getUserid()));
		ZBLog.e(TAG, "绑定数据的长度：：：＝＝＝＝＝＝＝＝"+bindData.size());
		if(bindData.size()>0){
			rightTop_bto.setVisibility(View.VISIBLE);
		}else{
			rightTop_bto.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds menuLists from models, leaving out the sign-in code and any code that
	 * initMenuForCode does not map. For example, models holding notice, sign-in and an unknown
	 * code yield one grid item.
	 */
	private void initGridview() {
		menuLists.clear();
		for (int i = 0; i < models.size(); i++) {
			if(!models.get(i).getCode().equals(getString(R.string.schoolHostUrl))){ //取出签到模块
				HashMap<String, Object> menuItem = initMenuForCode(models.get(i).getCode(), models.get(i).getName());
				if(menuItem!=null){
					menuLists.add(menuItem);
				}
			}
		}
		sunShineMenuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e(TAG, "onResume");
	}
	
	/**
	 * 获取网格中的MenuHashMap数据项
	 * @param code 节点编号
	 * @param name 节点名字
	 * @return resid：资源图片编号，title：标题名字，badgeCount：角标数量   ,    如果没有code则返回null
	 */
	public HashMap<String, Object> initMenuForCode(String code,String name){
		 HashMap<String, Object> menuHashMap = new HashMap<String, Object>();
		 
		 if(code.equals(getString(R.string.noticeHostUrl))){ //通知公告
			return menuHashMap(R.drawable.ic_callannounceheader, code, name, "0");
			
		 }else if(code.equals(getString(R.string.tasklHostUrl))){ //校园新事
			 return menuHashMap(R.drawable.ic_scheduleheader, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.progressHostUrl))){ //计划工程
			 return menuHashMap(R.drawable.ic_projectheader, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.classesHostUrl))){ //课程表
			 return menuHashMap(R.drawable.ic_attendanceheader, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.scoreHostUrl))){ //成绩
			 return menuHashMap(R.drawable.ic_scoreheader, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.kpiHostUrl))){ //绩效
			 return menuHashMap(R.drawable.ic_perfheader, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.assessHostUrl))){ //评教/评优
			 return menuHashMap(R.drawable.ic_schooluniformsmanageheader, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.addressbookHostUrl))){ //通讯录
			 return menuHashMap(R.drawable.ic_communication, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.payHostUrl))){ //工资单
			 return menuHashMap(R.drawable.ic_schooltaskheader, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.voteHostUrl))){ //投票
			 return menuHashMap(R.drawable.ic_feedbackheader, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.schoolHostUrl))){ //签到
			 return menuHashMap(R.drawable.icon_sign, code, name, "0");
			 
		 }else if(code.equals(getString(R.string.wxtHostUrl))){ //微信通
			 return menuHashMap(R.drawable.ic_pcinformationheader, code, name, "0");
		 }
		
		 return null;
		
	}
	
	@Override
	public void onClick(View v) {
				
		// Besides the network banner, the only view given this listener is the top-right button,
		// so any other click opens the account popup.
		if (v.getId() == R.id.network_layout) {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
			return;
		}

		showPopup(v);
	}
	
	/**
	 * 创建出一个菜单
	 * @param v
	 */
	private void showPopup(View v) {
		// A new popup and adapter are built on each click; the pop field keeps the latest one so
		// the row handler can dismiss it.
		View pView = LayoutInflater.from(getActivity())
				.inflate(R.layout.masterclass_popwindow, null);
		ListView popList = (ListView) pView
				.findViewById(R.id.listview_1);
		popList.setAdapter(new BindUserPopupMeunAdapter(getActivity(),bindData));
		popList.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
								
				//判断网络
				if(NetworkUtils.isNetworkAvailable(getActivity())){
					// The button stays disabled until switchSuccess or switchFail re-enables it,
					// so a second switch cannot be started while one is running.
					rightTop_bto.setEnabled(false);
					BindUser bindUser = bindData.get(position);
					String bindId = bindUser.getBindId();
					String loginName =bindUser.getLoginName();
					String pwd = bindUser.getPwd();
					// Sends the chosen bound user's stored login name and password, the current
					// user id and the bindId. This fragment receives the result callbacks.
					SwitchAccountManager.getInstance().switchOperation(app, loginName, pwd, app.getUser_2().getUserid(), bindId, SunshineFragment.this);
				}else{
					AppMsgUtils.showAlert(getActivity(), "您的设备当前与网络断开连接了");
				}
					
				// The popup closes whether or not a switch was started.
				pop.dismiss();
			}
		});
		pop = new PopupWindow(pView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a background drawable together let a tap outside the
		// popup, or the back key, close it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		int[] vScreenPos = new int[2];
		v.getLocationOnScreen(vScreenPos);
		pop.showAsDropDown(v);
	}
	
	/**
	 * The progress dialog appears only when there are no cached models, so a grid already showing
	 * is not covered. The last model date is read per user; if it is empty or the literal "null",
	 * "1900-01-01" is sent instead. Both parser callbacks close the dialog.
	 */
	private void loadBeseNewData() {
		if (models.size() == 0) {
			LoadDialog.showPressbar(getActivity());
		}
		String modelLastDate = ConfigFileUtils.getConfigInfo(this.getActivity(), app.getUser_2().getUserid(), "modelLastDate");

		if (JudgeConstancUtils.isEmpty(modelLastDate) || modelLastDate.equals("null")) {
			modelLastDate = "1900-01-01";
		}
		CommonManager.loadModel(app, modelLastDate, SunshineFragment.this);
	}
	
	/**
	 * Shows the cached models for whichever user app.getUser_2() holds right now, then asks the
	 * server for newer data. It also runs after an account switch, so the grid follows the new
	 * user.
	 */
	final void initModelData(){
		models.clear();
		models.addAll(ModelPersistence.selectModelByUserid(getActivity(), app.getUser_2().getUserid()));
		initGridview();
		
		loadBeseNewData();
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		// An empty result leaves the current menu unchanged. Only a non-empty list replaces the
		// models.
		List<FunctionModel> results = (List<FunctionModel>) result;
		LoadDialog.dissPressbar();
		if (results.size() > 0) {
			models.clear();
			models.addAll(results);
			initGridview();
		}
	}

	@Override
	public void parserCompleteFail(int resultId) {
		// On failure the grid keeps the cached items.
		LoadDialog.dissPressbar();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ZBLog.e(TAG, "onDestroy");
	}
	
	/**
	 * Builds one grid entry under the keys "resid", "title", "badgeCount" and "code". onItemClick
	 * reads "code" and resets "badgeCount", so these key names must match the adapter.
	 */
	private HashMap<String, Object> menuHashMap(int resId,String code,String name,String badgeCount){
		HashMap<String, Object> menu = new HashMap<>();
		menu.put("resid", resId);
		menu.put("title", name);
		menu.put("badgeCount", badgeCount);
		menu.put("code", code);
		return menu;
	}

	@Override
	public void onItemClick(AdapterView<?> portals, View v, int position,
			long id) {

		// Taps closer than one second apart are ignored. For example, with lastClick at 10000 a
		// tap at 10800 gives 800, which is not greater than 1000, so nothing happens.
		if (System.currentTimeMillis() - lastClick > 1000) {

			AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount");
			lastClick = System.currentTimeMillis();
			
			
			// The code decides the target screen. Codes that match no branch still reach the badge
			// reset below.
			String code = (String) menuLists.get(position).get("code");
			
			if(code.equals(getString(R.string.noticeHostUrl))){ 							//通知公告
			
				AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.schooltask));
				jumpToNextActivity(NoticActivity.class);
				
			}else if(code.equals(getString(R.string.progressHostUrl))){						//计划工程
				
				AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.project));
				jumpToNextActivity(NWorkActivity.class);
				
			}else if(code.equals(getString(R.string.classesHostUrl))){						//课程表
				
				jumpToNextActivity(TimeTableActivity.class);
			
			}else if(code.equals(getString(R.string.tasklHostUrl))){						//校园新事
				
				AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.attendance));
				jumpToNextActivity(AttenActivity.class);
				
			}else if(code.equals(getString(R.string.scoreHostUrl))){						//成绩
				
				// The score, performance, assessment and address-book entries choose a teacher or
				// student screen from app.isTeacher().
				if (app.isTeacher()) {
					AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.tscore));
					jumpToNextActivity(TeacherScoreActivity.class);
				} else {
					AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.sscore));
					jumpToNextActivity(StudentScoreActivity.class);
				}
				
			}else if(code.equals(getString(R.string.kpiHostUrl))){							//绩效
				
				if (app.isTeacher()) {
					AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.tperformance));
					jumpToNextActivity(TeacherPerfActivity.class);
				} else {
					AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.sperformance));
                    jumpToNextActivity(StudentPerfActivity.class);
                }
				
			}else if(code.equals(getString(R.string.assessHostUrl))){						//评教/评优
				
				if (app.isTeacher()) {
					AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.tcomment));
					jumpToNextActivity(TeacherCommentActivity.class);
				} else {
					AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.scomment));
					jumpToNextActivity(StudentCommentActivity.class);
				}
				
			}else if(code.equals(getString(R.string.payHostUrl))){							//工资单
				
				AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.wage));
				jumpToNextActivity(WageActivity.class);
				
			}else if(code.equals(getString(R.string.publicHostUrl))){						//公益服务
				
				AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.publicHostUrl));
				
			}else if(code.equals(getString(R.string.voteHostUrl))){							//投票
				
				AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.investigate));
				jumpToNextActivity(VoteActivity.class);
				
			}else if(code.equals(getString(R.string.addressbookHostUrl))){					//通讯录
				
				AnalysisUtils.onEvent(getActivity(), "sunshineFragmentCount", getString(R.string.chatlist));
				if(app.isTeacher()){
					jumpToNextActivity(TeacherContactActivity.class);
				}else{
					jumpToNextActivity(StudentContactActivity.class);
				}
				
			}else if(code.equals(getString(R.string.schoolHostUrl))){						//签到
				
				jumpToNextActivity(SiginActivity.class);
				
			}else if(code.equals(getString(R.string.wxtHostUrl))){									//微信通
				
				jumpToNextActivity(SchoolSMSActivity.class);
			}
			
			// Each accepted tap resets the item's badge to "0" and deletes the current user's flag
			// config entry keyed by the item position as a string, then redraws the grid.
			menuLists.get(position).put("badgeCount", "0");
			FlagUtils.deleteConfig(app, app.getUser_2().getUserid(), position + "");
			sunShineMenuAdapter.notifyDataSetChanged();
			menuGridView.setClickable(false);
				
		}
		
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses the target activity if it is already in the task, closing the
	 * activities above it, instead of stacking a duplicate. The custom transition is applied right
	 * after the start.
	 */
	private void jumpToNextActivity(Class cac) {
		Intent intent = new Intent(getActivity(), cac);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.next_animation_enter, R.anim.next_animation_out);
	}
	
	/**
	 * 注册广播接收类
	 */
	private void resgisterReciver(){
		pushReciver = new PushReciver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.bajx.ACTION_REVICER_MSG_FEATURE");
		intentFilter.addAction("com.selberix.bajx.ACTION_REVICER_MSG");
		intentFilter.addAction("com.selberix.bajx.CHATLISTSUCCEEDBROADCAST");
		intentFilter.addAction("com.selberix.bajx.NETWORKJUDGEBROADCAST");
		intentFilter.addAction("com.selberix.bajx.BINDUSERSUCCESS");//绑定用户成功
		intentFilter.addAction("com.selberix.bajx.SWITCH_ACCOUNT_SUCCESS"); //切换账号成功
		getActivity().registerReceiver(pushReciver,intentFilter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ZBLog.e(TAG, "onDestroyView");
		// This matches the registration in onActivityCreated. Each view lifetime registers once
		// and unregisters once.
		getActivity().unregisterReceiver(pushReciver);
	}
	
	/**
	 * A static nested class that holds an explicit fragment reference and uses its package-level
	 * members and app directly.
	 */
	public static class PushReciver extends BroadcastReceiver{

		private final SunshineFragment fragment;
		
		public PushReciver(SunshineFragment fragment){
			this.fragment = fragment;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			//网络广播
			if(action.equals("com.selberix.bajx.NETWORKJUDGEBROADCAST")){
				ZBLog.e(TAG, "接收到网络广播");
				// The "network" extra defaults to false when it is missing.
				boolean network=intent.getBooleanExtra("network", false);
				
				if(network){
					fragment.network_layout.setVisibility(View.VISIBLE);
				}else{
					fragment.network_layout.setVisibility(View.GONE);
				}
				
			}
			
			//绑定用户成功的广播
			else if(action.equals("com.selberix.bajx.BINDUSERSUCCESS")){
				fragment.loadBindData();
			}
			
			//切换账号成功的广播
			else if(action.equals("com.selberix.bajx.SWITCH_ACCOUNT_SUCCESS")){
				ZBLog.e(TAG, "接收到切换账号成功广播！");
				
				//重新获取菜单数据
				fragment.initModelData();
				
				//加载绑定用户的信息
				fragment.app.setLoadBindUserTag(true);
				LoadingBindUserUtils.loadBindUser(fragment.app, fragment.getActivity());
			}
			
		}
	}

	@Override
	public void switchFail() {
		rightTop_bto.setEnabled(true);
	}

	@Override
	public void switchSuccess() {
		rightTop_bto.setEnabled(true);
		AppMsgUtils.showAlert(getActivity(), "切换成功！");
	}

}
