/*
 * Drives the study tab's feature list against the seeded server. A parent likes a feature, opens
 * its reply screen, reads another feature's detail page and posts a reply, then checks that the
 * list reloads in place. A second test opens the feature service screen as a teacher, and a third
 * shares a feature, then sends the WeChat entry screen a show-message command and a get-message
 * command. Every step waits on the screen or on the fake server through AppTest's waitFor,
 * screenText and server rather than sleeping.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.fragment.SchoolNewsTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeatureTest extends AppTest {

	@Test
	public void aFeatureIsLikedOpenedAndAnswered() throws Exception {
		final Activity main = SchoolNewsTest.mainScreen(PARENT);
		main.findViewById(R.id.main_tab_study).performClick();
		waitFor("the features", () -> screenText(main).contains("冬季儿童保健小常识"));
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_feature)).getRefreshableView();
		// Scans from row 1 to the first row whose Feature has the seeded title; row 0 is never
		// read as a Feature, and a title that is missing runs the scan past the end of the list.
		int row = 1;
		while (!((Feature) list.getItemAtPosition(row)).getTitle().equals("冬季儿童保健小常识")) {
			row++;
		}
		// The Feature object is kept so that the wait below can see its like count go from 0 to 1
		// without reading the list again.
		final Feature liked = (Feature) list.getItemAtPosition(row);
		// The adapter builds this row's view afresh and its support layout is clicked directly;
		// the like must then show both on the Feature and as one entry in the server's praise
		// array for article 6.
		list.getAdapter().getView(row, null, list).findViewById(R.id.support_layout).performClick();
		waitFor("the like", () -> liked.getPcount() == 1);
		assertEquals(1, server.find("articles", "id", "6").getAsJsonArray("praise").size());
		list.getAdapter().getView(row, null, list).findViewById(R.id.reply_layout).performClick();
		// The reply click must start a screen with the extra "reply" set to true; the default of
		// false makes a missing extra fail the assertion.
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("reply", false));

		SchoolNewsTest.clickRow(list, item -> ((Feature) item).getTitle().equals("如何培养孩子的阅读习惯"));
		// The detail screen is built from the intent that the row click started, and its web view
		// must have loaded the show address for article 5.
		final FeatureDetailActivity details = open(FeatureDetailActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("http://api.school.example/cms/article/show?id=5",
				shadowOf((WebView) details.findViewById(R.id.feature_detail_webview)).getLastLoadedUrl());
		waitFor("the replies", () -> screenText(details).contains("很实用，谢谢分享"));
		((EditText) details.findViewById(R.id.feature_detail_edit)).setText("我们家也在坚持");
		details.findViewById(R.id.feature_detail_send_btn).performClick();
		waitFor("the reply sent", () -> screenText(details.findViewById(R.id.feature_detail_reply_list)).contains("我们家也在坚持"));
		// the list reloads the changed features (liked, answered) in place
		waitFor("the list reloaded", () -> {
			List<Feature> shown = SchoolNewsTest.features(list);
			// Passes only when the list holds exactly two features and the last one counts two
			// replies, including the one just sent.
			return shown.get(shown.size() - 1).getRcount() == 2 && shown.size() == 2;
		});
	}

	@Test
	public void theNewFeatureServiceOpensTheList() throws Exception {
		logIn(TEACHER, PASSWORD);
		final NewFeatureActivity screen = open(NewFeatureActivity.class, null);
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_feature)).getRefreshableView();
		// Waits until the adapter reports four entries, which the list reaches only after the
		// server's answer has been loaded.
		waitFor("the features", () -> list.getCount() == 4);
		assertTrue(screenText(screen).contains("如何培养孩子的阅读习惯"));
	}

	@Test
	public void anArticleIsSharedToWeChatAndWeChatCallsBack() throws Exception {
		final Activity main = SchoolNewsTest.mainScreen(PARENT);
		main.findViewById(R.id.main_tab_study).performClick();
		waitFor("the features", () -> screenText(main).contains("冬季儿童保健小常识"));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_feature)).getRefreshableView();
		int row = 1;
		while (!((Feature) list.getItemAtPosition(row)).getId().equals("6")) {
			row++;
		}
		// Sharing article 6 ends in a toast that must hold both the success text and the article's
		// summary followed by its show address.
		list.getAdapter().getView(row, null, list).findViewById(R.id.share_layout).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.contains("分享成功"));
		assertTrue(toast, toast.contains("注意保暖，多喝温水。 详情:http://api.school-portal.example/cms/article/show?id=6"));

		Intent wechat = new Intent().setClassName(main, "com.selberix.bajx.wxapi.WXEntryActivity");
		// A null result here would mean the entry activity is not declared for the app.
		assertNotNull(main.getPackageManager().resolveActivity(wechat, 0));
		WXMediaMessage message = new WXMediaMessage();
		WXAppExtendObject extend = new WXAppExtendObject();
		extend.extInfo = "来自微信的消息";
		message.mediaObject = extend;
		wechat.putExtras(message.toBundle()).putExtra(WechatHandlerActivity.EXTRA_COMMAND_TYPE,
				WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX);
		// The show-message command carries the message bundle, and the screen must toast the
		// extInfo text of its WXAppExtendObject.
		open(WXEntryActivity.class, wechat);
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
		// The get-message command has no message and must lead on to SplashActivity.
		WXEntryActivity back = open(WXEntryActivity.class, new Intent().putExtra(WechatHandlerActivity.EXTRA_COMMAND_TYPE,
				WechatHandlerActivity.COMMAND_GETMESSAGE_FROM_WX));
		assertEquals(SplashActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
	}
}
