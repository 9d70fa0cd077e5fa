/*
 * Provides helpers used by several tests: mainScreen logs in past the guide, clickRow and features
 * work on list rows, and userModule opens a user-tab module. The two tests cover the school tab's
 * columns. One checks that opening an article loads its page, that the web column shows content in
 * place and goes back, and that re-showing a page does not list its saved row twice. The other
 * changes a column name and adds an article on the server between two logins. It then expects the
 * new name and each article exactly once on the next start.
 */
package com.selberix.bajx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.activity.SchoolNewsDetailsActivity;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.entity.FunctionModel;
import com.selberix.bajx.entity.SchoolNews;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selberix.bajx.utils.ConfigFileUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SchoolNewsTest extends AppTest {

	/** Logs in on a device that has shown its guide once already; returns the main tabs. */
	public static Activity mainScreen(String account) throws Exception {
		ZBApplication app = (ZBApplication) RuntimeEnvironment.getApplication();
		// Saving guideShown first makes logIn skip the guide and return the main tabs.
		ConfigFileUtils.save(app, app.loginConfigFileName, "guideShown", "true");
		return logIn(account, PASSWORD);
	}

	/** Taps the first row of a list whose item passes the test. */
	public static void clickRow(ListView list, Predicate<Object> row) {
		for (int i = 0; i < list.getCount(); i++) {
			// Null items are skipped before the predicate runs. Every non-null item must still be
			// of the type the predicate casts to, or the cast throws.
			if (list.getItemAtPosition(i) != null && row.test(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		// No matching row fails the calling test.
		throw new AssertionError("no such row");
	}

	/** The articles that a list shows, in order (its header and footer rows left out). */
	public static List<Feature> features(ListView list) {
		List<Feature> shown = new ArrayList<Feature>();
		for (int i = 0; i < list.getCount(); i++) {
			// Header and footer rows hold no Feature, so the instanceof check drops them.
			if (list.getItemAtPosition(i) instanceof Feature) {
				shown.add((Feature) list.getItemAtPosition(i));
			}
		}
		return shown;
	}

	/** Taps the user tab's row of a module code and opens the screen that it starts. */
	public static <T extends Activity> T userModule(Activity main, String code, Class<T> screen) throws Exception {
		main.findViewById(R.id.main_tab_user).performClick();
		settle();
		clickRow((ListView) main.findViewById(R.id.zeno_listview), item -> ((FunctionModel) item).getCode().equals(code));
		// Opens the screen that the module row started.
		return open(screen, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aColumnListsItsNewsOnceEachTimeItIsShownAndOpensOne() throws Exception {
		final Activity main = mainScreen(PARENT);
		main.findViewById(R.id.main_tab_school).performClick();
		waitFor("the columns", () -> screenText(main).contains("校园读书节开幕"));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.school_new_list)).getRefreshableView();
		clickRow(list, item -> ((Feature) item).getTitle().equals("校园读书节开幕"));
		Intent next = shadowOf(main).getNextStartedActivity();
		// The details screen must load the tapped article's page in its WebView.
		SchoolNewsDetailsActivity details = open(SchoolNewsDetailsActivity.class, next);
		assertEquals("http://api.school.example/cms/article/show?id=2",
				shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());

		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_information_layout_bajx_info_pager);
		pager.setCurrentItem(2);
		// Index 2 is the web column. Its list view exists only once the page is built, and it must
		// hold exactly one row.
		waitFor("the web column", () -> main.findViewById(R.id.school_web_list) != null
				&& ((ListView) main.findViewById(R.id.school_web_list)).getCount() == 1);
		clickRow((ListView) main.findViewById(R.id.school_web_list), item -> ((SchoolNews) item).getNewTitle().equals("学校简介"));
		// The tapped row's content opens in a WebView within the page. The left nav button brings
		// the list back and removes that WebView.
		settle();
		assertEquals("http://bajxtapi.example/cms/article/show?id=4", shadowOf((WebView) main.findViewById(
				R.id.layout_school_new_content_layout_webview)).getLastLoadedUrl());
		assertTrue(screenText(main).contains("内容详情"));
		main.findViewById(R.id.nav_btn_left).performClick();
		settle();
		assertTrue(screenText(main).contains("阳光实验小学"));
		assertTrue(main.findViewById(R.id.layout_school_new_content_layout_webview) == null);
		// the page shown again (its view made again) lists its saved row once
		pager.setCurrentItem(0);
		settle();
		// The time taken just before page 2 is shown again is handed to serverQuiet. The row count
		// must still be 1 afterwards, so the saved row was not appended a second time.
		long shown = System.currentTimeMillis();
		pager.setCurrentItem(2);
		serverQuiet(shown);
		assertEquals(1, ((ListView) main.findViewById(R.id.school_web_list)).getCount());
	}

	/** The column renamed on the server shows under its new name, and each saved article once beside a new one. */
	@Test
	public void aColumnRenamedSinceTheLastLoadAndItsNewsAreListedOnceOnTheNextStart() throws Exception {
		final Activity first = mainScreen(PARENT);
		first.findViewById(R.id.main_tab_school).performClick();
		waitFor("the columns", () -> screenText(first).contains("通知公示") && screenText(first).contains("校园读书节开幕"));
		serverQuiet(0);
		// Uses the current time in the server's format, so the changes are newer than the first
		// load.
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		server.find("columns", "id", "302").addProperty("name", "通知公告");
		server.find("columns", "id", "302").addProperty("date", now);
		// A deep copy of article 2 with a new id, title and current dates becomes an article the
		// first load never saw.
		JsonObject article = server.find("articles", "id", "2").deepCopy();
		article.addProperty("id", server.nextId("articles"));
		article.addProperty("title", "期末考试安排");
		article.addProperty("date", now);
		article.addProperty("modified", now);
		server.list("articles").add(article);
		// Logs in again as the next start.
		final Activity main = mainScreen(PARENT);
		main.findViewById(R.id.main_tab_school).performClick();
		waitFor("the renamed column", () -> screenText(main).contains("通知公告") && screenText(main).contains("期末考试安排"));
		serverQuiet(0);
		assertFalse(screenText(main), screenText(main).contains("通知公示"));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.school_new_list)).getRefreshableView();
		List<String> titles = new ArrayList<String>();
		for (Feature shown : features(list)) {
			titles.add(shown.getTitle());
		}
		// The new article comes first, followed by the two saved ones, each listed once.
		assertEquals(Arrays.asList("期末考试安排", "校园读书节开幕", "秋季运动会圆满落幕"), titles);
	}
}
