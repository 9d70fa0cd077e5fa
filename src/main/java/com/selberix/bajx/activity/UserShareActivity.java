/*
 * Shows one user's shares, with that user's id and display name taken from the "user" and "name"
 * extras. Cached shares from SharePersistence appear first. Pages fetched through ShareManager are
 * then merged into the same list the adapter holds, re-sorted by share time, and followed by a
 * refresh of the total count from config. The initial load, pull-to-refresh and a
 * SHARE_LIST_DATA_CHANGE broadcast all go through loadInternetData, and pageIndex tracks the last
 * page asked for. The list header offers an avatar, a chat button and a gift button, and rows can
 * open, reply to or like a share.
 */
package com.selberix.bajx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.UserShareListAdatper;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.datamanager.ShareManager;
import com.selberix.bajx.dbmanager.ElectPersistence;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.entity.ReceiveGift;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.listener.SocialShareListener;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ShareTimeComparator;
import com.selberix.chat.activity.ChatWindowActivity;
import com.selberix.bajx.customui.OncePerPullListener;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 某用户的分享空间
 *
 */
public class UserShareActivity extends BaseSunshineActivity implements OnClickListener,OnItemClickListener,SocialShareListener,DataParserComplete,OnPullEventListener<ListView>{
	
	private String user;									//查看用户Id
	private String name;								    //查看用户名字
	
	private PullToRefreshListView shareListView;
	private View listHeadView;

	private TextView total_text,flower_bto,gift_bto;
    private CircleImageView head_img;
	
	/**
	 * The same list instance is handed to the adapter, so the rows change by adding, replacing or
	 * sorting here and then calling notifyDataSetChanged.
	 */
	private List<ShareEntity> shareEntities;//全部分享数据
	
	/**
	 * Last page requested from the server; it starts at 1 and is stepped back by
	 * parserCompleteFail.
	 */
	private int pageIndex; 
	/**
	 * Time of the last accepted row tap, used to ignore taps within one second of it.
	 */
	private long lastClick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mysharelist_view);
		user = getIntent().getStringExtra("user");
		name = getIntent().getStringExtra("name");
		initActionBar();
		// Registered here and unregistered in onDestroy; the receiver reloads page 1 whenever this
		// action is broadcast.
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.SHARE_LIST_DATA_CHANGE",myReceiver);
		listHeadView = LayoutInflater.from(this).inflate(com.selberix.bajx.R.layout.my_share_list_head_view, null, false);
		shareListView = (PullToRefreshListView) findViewById(R.id.activity_share_list);
		
		total_text = (TextView) listHeadView.findViewById(R.id.my_share_list_head_total_text);
		flower_bto = (TextView) listHeadView.findViewById(R.id.my_share_list_head_flower_bto);
		gift_bto = (TextView) listHeadView.findViewById(R.id.my_share_list_head_gift_bto);
		head_img = (CircleImageView) listHeadView.findViewById(R.id.share_list_head_head);
		
		//加载头像
		imageLoader.displayImage(ImageUrlUtils.getNewUrl(UserShareActivity.this, user), head_img, options);
		
		shareListView.setShowIndicator(false);//设置Indicator不显示
				
		shareEntities = new ArrayList<ShareEntity>();
		// The header is added before setAdapter, which ListView requires on older Android
		// releases.
		shareListView.getRefreshableView().addHeaderView(listHeadView);
		adatper = new UserShareListAdatper(app, this,shareEntities,this);
		shareListView.setAdapter(adatper);
		//都绑定事件
		shareListView.setOnItemClickListener(this);
		shareListView.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		loadUserShareData(); //加载个人分享数据
		
		flower_bto.setOnClickListener(this);
		gift_bto.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		 unregisterReceiver(myReceiver); //注销广播
	}
	
	private void initActionBar() {
		navTitleText.setText(name);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_from_right_out);
			}
		});
	}
	
	private void initTotalText(){
		// The total is stored in config per viewing user, under the viewed user's id plus "total";
		// for viewed user "42" the key is "42total".
		String total = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(), user + "total");
		total_text.setText("分享数(" + total + ")");
	}
	
	//从服务器请求该分享数据
	final void loadInternetData(int index){
		// The last-date key is also per viewed user; when nothing is stored, a fixed early date is
		// sent so the request still carries one.
		String userShareLastDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(), user + "userShareLastDate");
		if(JudgeConstancUtils.isEmpty(userShareLastDate))
		{
			userShareLastDate = "1900-01-01";
		}
		ShareManager.loadUserShareList(app, user, userShareLastDate, index, this);
	}
		
	
	/**
	 * 加载个人分享数据
	 */
	private void loadUserShareData(){
		pageIndex=1;
		// Cached shares are listed and sorted before the network request, so the screen fills from
		// local storage first; server results are merged in later by parserCompleteSuccess.
		List<ShareEntity> userShareEntities = SharePersistence.selectAllUserShare(this, app.getUser_2().getUserid(), user);
		shareEntities.addAll(userShareEntities);
		Collections.sort(shareEntities, new ShareTimeComparator()); //根据分享时间排序
		adatper.notifyDataSetChanged();
		loadInternetData(pageIndex);
	}
	
	UserShareListAdatper adatper;
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.my_share_list_head_flower_bto:
			// Opens a one-to-one chat with the viewed user, passing the id, the Chat type name and
			// the display name.
			Intent intent = new Intent(this,ChatWindowActivity.class);
			intent.putExtra("chatuserid", user);
			intent.putExtra("chattype", EMMessage.ChatType.Chat.toString());
			intent.putExtra("username", name);
			startActivity(intent);
			overridePendingTransition(R.anim.push_from_right_in, R.anim.push_from_right_out);
			break;
			
		case R.id.my_share_list_head_gift_bto:
			// The gift screen receives the viewed user as a parcelable ReceiveGift carrying the id
			// and name.
			ReceiveGift receiveGift = new ReceiveGift();
			receiveGift.setPid(user);
			receiveGift.setPname(name);
			Intent intent2 = new Intent(this,GiftActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("receiveGift", receiveGift);
			intent2.putExtras(bundle);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_from_right_in, R.anim.push_from_right_out);
			break;
			
		default :
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are skipped as non-share rows, so share i sits at position i+2:
		// tapping position 2 opens shareEntities.get(0). A tap less than 1000 ms after the last
		// accepted one is ignored.
		if ((System.currentTimeMillis() - lastClick) > 1000 && shareEntities.size() != 0 && position>=2) {
			lastClick = System.currentTimeMillis();
			Intent intent = new Intent(UserShareActivity.this, ShareDetalisActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("shareEntity", (ShareEntity)shareEntities.get(position - 2));
			intent.putExtras(bundle);
			intent.putExtra("reply", false);
			startActivity(intent);
			overridePendingTransition(R.anim.push_from_right_in, R.anim.push_from_right_out);
		}
	}

	@Override
	public void replyShare(ShareEntity shareEntity) {
		Intent intent = new Intent(UserShareActivity.this, ShareDetalisActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("shareEntity", (ShareEntity)shareEntity);
		intent.putExtras(bundle);
		intent.putExtra("reply",true);
		startActivity(intent);
		overridePendingTransition(R.anim.push_from_right_in, R.anim.push_from_right_out);
	}
	
	@Override
	public void suportShare(final ShareEntity shareEntity) {
		support(shareEntity);
	}
	
	/**
	 * 给该分享点赞
	 * @param shareEntity
	 */
	public void support(final ShareEntity shareEntity) {
		// A null from judgeExist means there is no local like record for this share, so the server
		// is asked; otherwise only a notice is shown.
		if (ElectPersistence.judgeExist(this, app.getUser_2().getUserid(), shareEntity.getId()) == null) {
            ShareManager.shareSupport(app, shareEntity.getId(), new DataParserComplete() {
				
				@Override
				public void parserCompleteSuccess(Object data) {
					// On success the count goes up by one and is recorded as a local like, so
					// later taps stop at the check above. It is also written to the cached share
					// before the list refreshes; a count of 4 becomes 5 in all three places.
					shareEntity.setSupportCount(shareEntity.getSupportCount() + 1);
                    ElectPersistence.insertElect(UserShareActivity.this, app.getUser_2().getUserid(), shareEntity.getId(), new Support(shareEntity.getSupportCount() + "", ""));
                    SharePersistence.updateOnlyShareSupport(UserShareActivity.this, app.getUser_2().getUserid(), shareEntity.getId(), shareEntity.getSupportCount());
                    adatper.notifyDataSetChanged();
				}
				
				// A failed like changes nothing locally, so the share can be liked again later.
				@Override
				public void parserCompleteFail(int errorCode) {
					
				}
			});
        } else {
        	AppMsgUtils.showInfo(UserShareActivity.this, "你已经点赞了!");
        }
	}
	
	@Override
	public void parserCompleteSuccess(Object shareEntityList) {
		@SuppressWarnings("unchecked")
		List<ShareEntity> shareEntityList2 = (List<ShareEntity>) shareEntityList;
		// Merges by ShareEntity equality: a match replaces the held entry in place, and anything
		// else is appended. With [A, B] held and [B2, C] received, where B2 equals B, the list
		// becomes [A, B2, C] before sorting.
		for(int i=0;i<shareEntityList2.size();i++){
			ShareEntity shareEntity = shareEntityList2.get(i);
			if(!shareEntities.contains(shareEntity)){
				shareEntities.add((ShareEntity)shareEntity);
			}else{
				int index = shareEntities.indexOf(shareEntity);
				shareEntities.set(index, shareEntity);
			}
		}
		//根据分享时间排序
		Collections.sort(shareEntities, new ShareTimeComparator());
		//刷新
		adatper.notifyDataSetChanged();
		// The total shown is read from config after each successful load, not counted from the
		// list.
		initTotalText();
	}
	
	BroadcastReceiver myReceiver = new BroadcastReceiver(){
		 public void onReceive(Context context, Intent intent) {
			 loadInternetData(1);
		 }
	};

	@Override
	public void parserCompleteFail(int errorCode) {
		// Steps the page back so the next pull from the end asks for the same page again; any
		// failure, including a page-1 reload, lowers it while it is above 1.
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		// Acts when the pull state is first entered. Pulling from the end loads the next page, and
		// the page counter goes back only when a load fails; pulling from the start reloads page 1
		// without resetting pageIndex.
		if(state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)){
    		if(direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
    			pageIndex++;
    			loadInternetData(pageIndex);
    		}else{
    			loadInternetData(1);
    		}
    	}
	}
	
}
