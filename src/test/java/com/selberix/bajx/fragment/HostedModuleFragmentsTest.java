/*
 * Shows module fragments inside the logged-in main screen and checks that each lists data for the
 * right account. host swaps the main screen's whole content for a bare FrameLayout and commits the
 * fragment into it. screenText therefore reads mostly the fragment. Each host call with an account
 * logs in again, so consecutive hosts within a test act as different users.
 */
package com.selberix.bajx.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.activity.NoticActivityTest;

import org.junit.Test;

/** The module fragments that nothing in the app hosts, hosted in the main screen as a host would. */
public class HostedModuleFragmentsTest extends AppTest {

	/** Logs in and hosts a fragment that nothing in the app hosts, in the main screen's place. */
	static ActionBarActivity host(String account, Fragment fragment) throws Exception {
		// mainScreen marks the guide as shown, so logIn lands on the main tabs instead of the
		// guide.
		return host((ActionBarActivity) SchoolNewsTest.mainScreen(account), fragment);
	}

	/** Puts the fragment into a container (id vote_layout, the one VoteFragment opens its votes in) of the logged-in main screen. */
	public static ActionBarActivity host(ActionBarActivity main, Fragment fragment) throws Exception {
		FrameLayout container = new FrameLayout(main);
		container.setId(R.id.vote_layout);
		// Replaces the main screen's layout, so the fragment is the only content left.
		main.setContentView(container);
		// commitNow runs synchronously, so the fragment is attached by the time host returns.
		main.getSupportFragmentManager().beginTransaction().add(R.id.vote_layout, fragment).commitNow();
		return main;
	}

	@Test
	public void scoreTeachFragmentListsAClassesMarks() throws Exception {
		final ActionBarActivity main = (ActionBarActivity) SchoolNewsTest.mainScreen(TEACHER);
		// the fragment reads the teacher's classes that the login's user-info answer stores
		waitFor("the teacher's classes", () -> NoticActivityTest.rows("select * from userinfo where userid=?", "1001") > 0);
		host(main, new ScoreTeachFragment());
		waitFor("the marks", () -> screenText(main).contains("李明"));
		assertTrue(screenText(main).contains("一年级(1)班"));
		// The fragment must not show a search entry.
		assertFalse(screenText(main).contains("搜索"));
	}

	@Test
	public void performanceFragmentsListRecordsAndComments() throws Exception {
		// The teacher's records, then the parent's own records and comments, each under a fresh
		// login.
		final ActionBarActivity teacher = host(TEACHER, new PerformanceFragment());
		waitFor("the teacher's records", () -> screenText(teacher).contains("上课积极举手发言"));
		final ActionBarActivity parent = host(PARENT, new MyPerformanceFragment());
		waitFor("the child's records", () -> screenText(parent).contains("作业书写工整"));
		final ActionBarActivity comments = host(PARENT, new CommentStudentFragment());
		waitFor("the child's comments", () -> screenText(comments).contains("聪明懂事"));
	}

	@Test
	public void voteFragmentOpensAVoteInVotingFragment() throws Exception {
		final ActionBarActivity main = host(PARENT, new VoteFragment());
		waitFor("the votes", () -> screenText(main).contains("春游地点选择"));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.votelistview)).getRefreshableView();
		// Position 1 of the refreshable list opens the first vote, whose options then appear in
		// the same screen.
		list.performItemClick(null, 1, 1);
		waitFor("the options", () -> screenText(main).contains("科技馆"));
	}
}
