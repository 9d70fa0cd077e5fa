/*
 * Shows the personal center: a user header, the bind rows, the buy, Zeno and more function lists,
 * plus settings and logout. onActivityCreated registers the broadcast receiver, builds the lists
 * and their adapters, then starts loading the avatar, the basic user text and the module list.
 * Those results arrive later through callbacks that refill the shared lists in place and call
 * notifyDataSetChanged. moveModel holds the modules from the local store or the server, and
 * initMoveModelData splits it into buyData and moreData. The fragment is also the callback for the
 * pay account, whose balance is written into the 2001 entry's name, and the helper classes in this
 * package read its package-private lists and fields directly.
 */
package com.selberix.bajx.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BindUserActivity;
import com.selberix.bajx.activity.ExcessiveActivity;
import com.selberix.bajx.activity.LoginActivity;
import com.selberix.bajx.activity.SettingActivity;
import com.selberix.bajx.activity.UserInfoActivity;
import com.selberix.bajx.adapter.UserInfoBindListAdapter;
import com.selberix.bajx.adapter.UserInfoMoreAdapter;
import com.selberix.bajx.adapter.UserInfoPayListAdapter;
import com.selberix.bajx.adapter.UserInfoZenoAdapter;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.CornerListview;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.datamanager.PayManager;
import com.selberix.bajx.dbmanager.ModelPersistence;
import com.selberix.bajx.entity.FunctionModel;
import com.selberix.bajx.entity.PayAccount;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ClassDataUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.ListviewUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.LoadingBindUserUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.UserInfoModelComparator;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileExploer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NUserInfoFragment extends BaseFragment implements
		View.OnClickListener,DataParserComplete {
	private UserInfoBindListAdapter bindAdapter;
	private UserInfoMoreAdapter moreAdapter;
	private View rootView;
	private CornerListview bind_listview;
	private CornerListview buy_listview;
	private CornerListview zeno_listview;
	private CornerListview more_listview;
	private UserInfoPayListAdapter buyAdapter;
	private UserInfoZenoAdapter zenoAdapter;
	CircleImageView head_img;
	TextView name_text;
	TextView login_code_text;
	TextView classNameText;
	/**
	 * Each list is created once in onActivityCreated and handed to its adapter, so it must be
	 * cleared and refilled rather than replaced, or the adapter would keep showing the old
	 * instance.
	 */
	List<FunctionModel> buyData;
	List<FunctionModel> moreData;
	List<FunctionModel> zenoData;
	/**
	 * Holds every module from the local store or the server before initMoveModelData splits it
	 * into buyData and moreData.
	 */
	List<FunctionModel> moveModel;
	List<String> bindData;
	/**
	 * Passed to ClassDataUtils.getClassData in loadCid. Readers use element 0 of each list as the
	 * user's class.
	 */
	List<String> cid;
	List<String> cname;
	/**
	 * Set when the logout button shows the confirm dialog, and dismissed by myitemclick.
	 */
	Dialog exitDialog;
	/**
	 * Name of the config file where an offline logout keeps the school code and user id.
	 */
	String canclefilename = "cancelfile";
	/**
	 * Counts failed server logouts. ResponseImp reads and increments it.
	 */
	int exitCount = 0;
	private RelativeLayout head_relative;
	private Button logoutBtn;
	private static final String TAG="NUserInfoFragment";
	/**
	 * Set to true in initMoveModelData when a 2001 entry is listed. Nothing here sets it back to
	 * false.
	 */
	private boolean isBuyTag=false;
	/**
	 * Confirm handler for the logout dialog. When online, the server logout is sent and
	 * ResponseImp finishes the job. When offline, the school code and user id are saved to the
	 * cancel file, isLogout is saved as online, and the user is sent to login at once. The dialog
	 * is dismissed on both paths.
	 */
	public View.OnClickListener myitemclick = new View.OnClickListener() {

		public void onClick(View v) {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				LoadDialog.showPressbar(getActivity(), "正在退出...");
				BasicPareseManager.outLogin(app, app.getUser_2().getUserid(), app
						.getUser_2().getSchoolCode(), new ResponseImp(NUserInfoFragment.this));
			} else {
				ConfigFileUtils.save(getActivity(), canclefilename, "code", app
						.getUser_2().getSchoolCode());
				ConfigFileUtils.save(getActivity(), canclefilename, "userid",
						app.getUser_2().getUserid());
				app.setUser(null);
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				ConfigFileUtils.save(getActivity(), app.loginConfigFileName, "isLogout", String.valueOf(true));
				AppMsgUtils
						.showAlert(getActivity(), getString(R.string.nonetword));
				getActivity().finish();
			}
			exitDialog.dismiss();
		}

	};

	/**
	 * Fills the inherited title bar and makes its right button open settings through the
	 * right_top_btn case in onClick.
	 */
	private void initActionbar() {
		navTitleText.setText("个人中心");
		rightTop_bto.setVisibility(View.VISIBLE);
		rightTop_bto.setImageResource(R.drawable.settingbtn_selecter);
		rightTop_bto.setOnClickListener(this);
	}

	/**
	 * Shows the modules stored locally for this user first, then asks the server for the module
	 * list from the last recorded date. UserInfoModelIpm replaces moveModel only when the server
	 * returns something.
	 */
	private void initModelData() {
		initZenoModel();
		// The store key is the user id followed by "userinfo"; for example, user 42 reads the key
		// "42userinfo".
		moveModel.addAll(ModelPersistence.selectModelByUserid(getActivity(),app.getUser_2().getUserid() + "userinfo"));
		initMoveModelData();

		// The progress bar is shown only when nothing is stored locally. UserInfoModelIpm
		// dismisses it on both success and failure.
		if (moveModel.size() == 0) {
			LoadDialog.showPressbar(getActivity());
		}
		String moduleDate = ConfigFileUtils.getConfigInfo(getActivity(), app.getUser_2().getUserid(), "userinfoModelLastDate");
		// A missing date, or the literal text "null", falls back to 1900-01-01.
		if (JudgeConstancUtils.isEmpty(moduleDate) || moduleDate.equals("null")) {
			moduleDate = "1900-01-01";
		}
		CommonManager.loadUserInfoModel(app, moduleDate, new UserInfoModelIpm(this));
	}

	/**
	 * Rebuilds the visible lists from moveModel, each entry into the list whose click handler acts
	 * on it: the pay entry (2001) into buyData, whose balance is then loaded, the donate (2003) and
	 * gift (2004) entries into moreData.
	 */
	final void initMoveModelData() {
		buyData.clear();
		moreData.clear();
		FunctionModel model;
		for (int i = 0; i < moveModel.size(); i++) {

			model = moveModel.get(i);
			// Codes other than 2001, 2003 and 2004 are dropped, so an unknown module code appears
			// in neither list.
			if (!model.getCode().equals("2001")&&!model.getCode().equals("2003")) {
				if (model.getCode().equals("2004")) {
					this.moreData.add(model);
				}
			} else if (model.getCode().equals("2001")) {
				this.buyData.add(model);
				isBuyTag = true;
			} else {
				this.moreData.add(model);
			}
		}
		// Called after the loop, so isBuyTag already reflects any 2001 entry just added.
		loadAccountData();
		// Only moreData is sorted. buyData keeps the order it has in moveModel.
		Collections.sort(moreData, new UserInfoModelComparator());
		this.buyAdapter.notifyDataSetChanged();
		this.moreAdapter.notifyDataSetChanged();
		ListviewUtils.setListViewHeightBasedOnChildren(this.buy_listview);
		ListviewUtils.setListViewHeightBasedOnChildren(this.more_listview);
	}

	/**
	 * Adds the Zeno entries by role. Teachers get share file (3002) and my file (3003) at orders 0
	 * and 1, while other users also get class (3001) first. It appends without clearing zenoData,
	 * so a second call would duplicate the rows.
	 */
	private void initZenoModel() {

		if (app.isTeacher()) {
			zenoData.add(new FunctionModel(0, getResources().getString(
					R.string.userinfo_sharefile), "3002"));
			zenoData.add(new FunctionModel(1, getResources().getString(
					R.string.userinfo_myfile), "3003"));

		} else {
			zenoData.add(new FunctionModel(0, getResources().getString(
					R.string.userinfo_class), "3001"));
			zenoData.add(new FunctionModel(1, getResources().getString(
					R.string.userinfo_sharefile), "3002"));
			zenoData.add(new FunctionModel(2, getResources().getString(
					R.string.userinfo_myfile), "3003"));

		}

		zenoAdapter.notifyDataSetChanged();
		ListviewUtils.setListViewHeightBasedOnChildren(zeno_listview);

	}

	/**
	 * Only runs while isBuyTag is true, that is once the pay entries are listed.
	 */
	private void loadAccountData() {
		if(isBuyTag){
			// The fragment itself receives the resulting PayAccount in parserCompleteSuccess.
			PayManager.loadPayAccount(app, this);
		}
		
	}

	/**
	 * Passes the shared cid and cname lists to ClassDataUtils.getClassData.
	 */
	final void loadCid() {

	ClassDataUtils.getClassData(app, cid,cname);
	}

	/**
	 * Asks CommonManager for the avatar path and shows that file when it is non-empty. An empty or
	 * unreadable file is deleted and the default icon is shown, which is also what happens when
	 * the request fails.
	 */
	private void loadUserHead() {
		CommonManager.getUserAvatar(app, new DataParserComplete() {

			@Override
			public void parserCompleteSuccess(Object result) {
				
				String imagepath = (String) result;
				ZBLog.e(TAG, "imagepath = " + imagepath);
				File file = new File(imagepath);
                long size = 0;
				
				// If reading the size throws, size stays at 0, which leads to the delete branch.
				try {
					size = FileExploer.getFileSize(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
                if (size > 0) {
                	ZBLog.e(TAG, "size>0");
                	head_img.setImageURI(Uri.parse("file://"+imagepath));
                }else {
					file.delete();//是0,删除！！
					head_img.setImageResource(R.drawable.ic_zenodetail);
				}
			}

			@Override
			public void parserCompleteFail(int updateDbTime) {
				head_img.setImageResource(R.drawable.ic_zenodetail);
			}
		});
	}

	/**
	 * Appends the bound-account row after the phone row and includes the count of bind_userinfo
	 * rows for this user; for example, three rows give "已绑定(3)". This row is the one at position
	 * 1, for which BindItemClicImp opens user binding.
	 */
	final void queryBindData() {
		Cursor cursor = app.helper.rawQueryquery(
				"select  * from bind_userinfo  where userid=?",
				new String[] { app.getUser_2().getUserid() });
		
		if (cursor.getCount() != 0) {
			bindData.add("绑定账号  已绑定"+"("+cursor.getCount()+")");
		} else {
			bindData.add("绑定账号  未绑定");
		}
		bindAdapter.notifyDataSetChanged();
		ListviewUtils.setListViewHeightBasedOnChildren(bind_listview);

	}

	/**
	 * Reacts to the four actions registered in onActivityCreated. A new head image is decoded from
	 * disk, a successful user or phone bind rebuilds the header and bind rows, and the explain
	 * broadcast opens user binding.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selberix.bajx.UPLOAD_HEADIMAGE_SUCCEED")) {

				// The path is headImagePath followed by the user id and ".png"; for example, user
				// 42 gives headImagePath + "42.png".
				Bitmap bitmap = BitmapFactory
						.decodeFile(ExcessiveActivity.headImagePath
								+ app.getUser_2().getUserid() + ".png");
				head_img.setImageBitmap(bitmap);
			} else if (action.equals("com.selberix.bajx.BINDUSERSUCCESS")) {
				setBasicText();
			} else if (action.equals("com.selberix.bajx.BINDPHONESUCCESS")) {
				setBasicText();
			} else if (action.equals("com.selberix.bajx.BINDEXPLAINBROADCAST")) {
				Intent i = new Intent(getActivity(), BindUserActivity.class);
				getActivity().startActivity(i);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One receiver instance covers all four actions, so the single unregisterReceiver call in
		// onDestroy removes every one of them.
		RegisterBroadCastUtils
				.registerMyReceiver(getActivity(),
						"com.selberix.bajx.UPLOAD_HEADIMAGE_SUCCEED", myReceiver);
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.BINDUSERSUCCESS", myReceiver);
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.BINDPHONESUCCESS", myReceiver);
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.BINDEXPLAINBROADCAST", myReceiver);
		initActionbar();

		bind_listview = (CornerListview) rootView.findViewById(R.id.bind_listview);
		buy_listview = (CornerListview) rootView.findViewById(R.id.buy_listview);
		zeno_listview = (CornerListview) rootView.findViewById(R.id.zeno_listview);
		more_listview = (CornerListview) rootView.findViewById(R.id.more_listview);
		// The lists must exist before the adapters are built on these same instances, and before
		// loadUserHead, setBasicText and initModelData start the callbacks that write into them.
		cid = new ArrayList<String>();
		cname = new ArrayList<String>();
		bindData = new ArrayList<String>();
		buyData = new ArrayList<FunctionModel>();
		moreData = new ArrayList<FunctionModel>();
		zenoData = new ArrayList<FunctionModel>();
		moveModel = new ArrayList<FunctionModel>();
		bindAdapter = new UserInfoBindListAdapter(getActivity(), bindData);
		buyAdapter = new UserInfoPayListAdapter(getActivity(), buyData);
		zenoAdapter = new UserInfoZenoAdapter(getActivity(), zenoData);
		moreAdapter = new UserInfoMoreAdapter(getActivity(), moreData);
		bind_listview.setAdapter(bindAdapter);
		buy_listview.setAdapter(buyAdapter);
		zeno_listview.setAdapter(zenoAdapter);
		more_listview.setAdapter(moreAdapter);
		head_relative = (RelativeLayout) rootView
				.findViewById(R.id.head_relative);
		head_img = (CircleImageView) rootView.findViewById(R.id.head_img);
		name_text = (TextView) rootView.findViewById(R.id.name_text);
		classNameText = (TextView) rootView.findViewById(R.id.class_text);
		login_code_text = (TextView) rootView.findViewById(R.id.login_code_text);
		logoutBtn = (Button) rootView.findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(this);
		head_relative.setOnClickListener(this);

	    loadUserHead();
		// The first time this flag is unset on the app object, bind users are loaded and the
		// header text is not filled here. Once the flag is set, the header is filled directly.
		if(app.isLoadBindUserTag()){
			setBasicText();
		}else {
			app.setLoadBindUserTag(true);
			//加载绑定用户
			LoadingBindUserUtils.loadBindUser(app, getActivity());
		}
		initModelData();
		ListviewUtils.setListViewHeightBasedOnChildren(buy_listview);
		ListviewUtils.setListViewHeightBasedOnChildren(bind_listview);
		ListviewUtils.setListViewHeightBasedOnChildren(zeno_listview);
		ListviewUtils.setListViewHeightBasedOnChildren(more_listview);
		// Each handler keeps this fragment and reads its lists at tap time, so row positions
		// follow whatever data is current.
		buy_listview.setOnItemClickListener(new BuyItemClicImp(this));
		zeno_listview.setOnItemClickListener(new ZenoItemClicImp(this));
		more_listview.setOnItemClickListener(new MoreItemClicImp(this));
		bind_listview.setOnItemClickListener(new BindItemClicImp(this));

	}

	/**
	 * Handles three views: the header opens the profile screen, the right button opens settings,
	 * and logout shows the confirm dialog, after which myitemclick does the rest.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_relative:
			Intent i = new Intent(getActivity(), UserInfoActivity.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					2130968606);
			break;
		case R.id.right_top_btn:

			startActivity(new Intent(getActivity(), SettingActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					2130968606);
			break;
		case R.id.logout_btn:
			exitDialog = DialogManager.showCommonDialog(getActivity(), "确定退出吗?",
					"退出账号", myitemclick);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/**
	 * Only inflates the layout. The views are looked up later through rootView in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user_info_n, container,false);
		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public void onResume() {
		// Refreshes the balance each time the fragment resumes, but only once a pay entry has been
		// listed.
		super.onResume();
		loadAccountData();
	}
	/**
	 * A failed balance load leaves the 2001 entry's current name unchanged.
	 */
	@Override
	public void parserCompleteFail(int e) {
		
	}
	/**
	 * Receives the PayAccount from PayManager.loadPayAccount and renames the first 2001 entry to
	 * the balance text; for example, a count of 120 gives "账号余额：120豆币". The adapter is then told
	 * to redraw.
	 */
	@Override
	public void parserCompleteSuccess(Object result) {
		PayAccount account = (PayAccount) result;
		String name = "账号余额：" + account.getCountNum() + "豆币";
		for (int i = 0; i < buyData.size(); i++) {
			FunctionModel model = buyData.get(i);
			if(model.getCode().equals("2001")){
				model.setName(name);
				break;
			}
		}
		
		buyAdapter.notifyDataSetChanged();
		
	}
   /**
    * Fills the header and rebuilds the bind rows, using the local userinfo row when one exists and
    * the server otherwise. Both paths put the phone row first and then call queryBindData. Nothing
    * happens when there is no user.
    */
   public void  setBasicText(){
	   if(app.getUser_2()!=null){
	   bindData.clear();
	   Cursor cursor = app.helper.rawQueryquery(
				"select * from userinfo where userid=?",
				new String[] { app.getUser_2().getUserid() });
	   // No profile is stored locally, so it is fetched and the views are filled in the callback.
	   if(cursor.getCount()==0){
		   BasicPareseManager.basicUserinfo(app,
					new DataParserComplete() {

						@Override
						public void parserCompleteSuccess(Object result) {
							HashMap<String, String> map = (HashMap<String, String>) result;
							if (!app.isTeacher()) {
								classNameText.setVisibility(View.VISIBLE);
								classNameText.setText("(" + map.get("classstr")
										+ ")");
								name_text.setText(map.get("realname"));
							} else {
								classNameText.setVisibility(View.GONE);
								name_text.setText(map.get("realname"));
							}
							login_code_text.setText("登录账号：" + map.get("logincode"));
							String mobile="绑定手机  "+map.get("tempPhone");
							// Cleared again inside the callback, so any rows added between the
							// request and its reply are dropped and the phone row comes first.
							bindData.clear();
							bindData.add(mobile);
							queryBindData();
							loadCid();
						}

						@Override
						public void parserCompleteFail(int e) {

						}
					});
		   
	   }else{
		   // Called before cname.get(0) is read below, unlike the server path, which calls loadCid
		   // last.
		   loadCid();
		   cursor.moveToFirst();
			if (!app.isTeacher()) {
				classNameText.setVisibility(View.VISIBLE);
				classNameText.setText("("+cname
						.get(0) + ")");
				name_text.setText(cursor.getString(cursor.getColumnIndex("realname")));
			} else {
				classNameText.setVisibility(View.GONE);
				name_text.setText(cursor.getString(cursor.getColumnIndex("realname")));
			} 
			login_code_text.setText("登录账号："
					+ cursor.getString(cursor.getColumnIndex("logincode")));
			String phone=cursor.getString(cursor.getColumnIndex("mobile"));
			String mobile="绑定手机  "+phone;
			// An empty phone shows "绑定手机(无)" instead of the prefix followed by nothing.
			if(JudgeConstancUtils.isEmpty(phone)){
				mobile="绑定手机(无)";
			}
			bindData.add(mobile);
			queryBindData();
	   }

	   }
   }

}
