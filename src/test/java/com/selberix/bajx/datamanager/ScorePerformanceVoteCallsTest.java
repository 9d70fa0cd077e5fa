/*
 * Drives the exam and mark, performance record, teacher comment and vote requests of
 * BasicModuleParseManager and PostModultDataManager while logged in as different accounts, and
 * checks both the lists each request fills and the success or failure code it reports. Every
 * request goes through call, which passes a fresh Answer as the DataParserComplete callback and
 * then polls with waitFor until either callback has fired. The assertions that follow therefore
 * run only after the asynchronous answer has arrived. Each test logs in first because the managers
 * act for the logged-in user, so a logIn partway through a test changes whose data the later calls
 * see.
 */
package com.selberix.bajx.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Comment_Teacher;
import com.selberix.bajx.entity.Exam;
import com.selberix.bajx.entity.Performance;
import com.selberix.bajx.entity.Score;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.network.utils.DataParserComplete;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The exam, performance/comment and vote calls through the app's managers, against the server stand-in. */
public class ScorePerformanceVoteCallsTest extends AppTest {

	/** What a call answered: the success object, or the failure code. */
	static class Answer implements DataParserComplete {
		/**
		 * Stays null until a success arrives. A success whose result is null would not count as
		 * answered in call.
		 */
		Object result;
		/**
		 * Boxed rather than int so that null can mean "no failure yet". With an int, the default 0
		 * would look like a failure code that had already arrived.
		 */
		Integer fail;

		@Override
		public void parserCompleteSuccess(Object result) {
			this.result = result;
		}

		@Override
		public void parserCompleteFail(int code) {
			fail = code;
		}
	}

	/**
	 * Lets each test pass a lambda that receives the Answer and hands it on to the manager as that
	 * request's callback.
	 */
	interface Call {
		void run(Answer answer);
	}

	static Answer call(Call call) throws Exception {
		final Answer answer = new Answer();
		call.run(answer);
		// Both fields are checked because a failing request sets only fail and never result.
		waitFor("the answer", () -> answer.result != null || answer.fail != null);
		return answer;
	}

	private static ZBApplication app() {
		return (ZBApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void examsMarksAndTerms() throws Exception {
		logIn(TEACHER, PASSWORD);
		// Empties the local newscore table so the first teachScore lists the mark. Rows left by an
		// earlier run would make it list nothing, as the second call shows.
		app().helper.delete("delete from newscore");
		List<Exam> exams = new ArrayList<Exam>();
		// The second list argument takes strings this test never reads, so a throwaway list is
		// passed.
		call(a -> BasicModuleParseManager.examList(app(), exams, new ArrayList<String>(), a));
		assertEquals(2, exams.size());
		List<Score> marks = new ArrayList<Score>();
		call(a -> BasicModuleParseManager.teachScore(app(), "2", "102", marks, a));
		assertEquals(1, marks.size());
		assertEquals("陈浩", marks.get(0).getStuname());
		assertEquals("177", marks.get(0).getMark());
		// marks already kept in table newscore are not listed again
		List<Score> again = new ArrayList<Score>();
		call(a -> BasicModuleParseManager.teachScore(app(), "2", "102", again, a));
		assertEquals(0, again.size());

		logIn(PARENT, PASSWORD);
		List<Exam> terms = new ArrayList<Exam>();
		call(a -> BasicModuleParseManager.studentExamList(app(), terms, new ArrayList<String>(), a));
		// The first term comes back active (1) and the second inactive (0). The scores below are
		// read for the inactive one.
		assertEquals(Arrays.asList(1, 0), Arrays.asList(terms.get(0).getActivate(), terms.get(1).getActivate()));
		HashMap<String, ArrayList<Map<String, String>>> scores = new HashMap<String, ArrayList<Map<String, String>>>();
		call(a -> BasicModuleParseManager.studentScoreList(app(), terms.get(1).getExamid(), scores, a));
		assertEquals("[期末考试]", scores.keySet().toString());
		assertEquals("95", scores.get("期末考试").get(1).get("score"));
		// Exam id "9" has no scores, so the request ends in parserCompleteFail with code 4 and
		// never reaches success.
		assertEquals(Integer.valueOf(4), call(a -> BasicModuleParseManager.studentScoreList(app(), "9", scores, a)).fail);
	}

	@Test
	public void recordsAndCommentsOfATeacher() throws Exception {
		logIn(TEACHER, PASSWORD);
		List<Performance> records = new ArrayList<Performance>();
		call(a -> BasicModuleParseManager.perfList(app(), "1", records, a));
		// one row per student of a record, joined into one record
		assertEquals(1, records.size());
		assertEquals(Arrays.asList("李明", "赵雪"), records.get(0).getStudentLists());

		// Unlike the list loaders, this request delivers its ids as the success result instead of
		// filling a list argument.
		Answer done = call(a -> BasicModuleParseManager.loadEndCommentStudent(app(), "101", a));
		assertEquals(Arrays.asList("2002"), done.result);
		List<Comment_Teacher> comments = new ArrayList<Comment_Teacher>();
		call(a -> BasicModuleParseManager.teacherComment(app(), "1", comments, a));
		assertEquals(2, comments.size());
		// Checked with anyMatch because the order of the two comments is not fixed.
		assertTrue(comments.stream().anyMatch(c -> c.getSname().equals("赵雪") && c.getCname().equals("一年级(1)班")));
	}

	@Test
	public void votesListedCreatedAndRefused() throws Exception {
		logIn(TEACHER, PASSWORD);
		// A complete vote is answered with success result 1. The same vote with an empty title is
		// refused with failure code 2.
		assertEquals(1, call(a -> PostModultDataManager.postVote(app(), "2099-01-01", "102", "午餐满意度", 1, "满意,一般", a)).result);
		assertEquals(Integer.valueOf(2), call(a -> PostModultDataManager.postVote(app(), "2099-01-01", "102", "", 1, "满意,一般", a)).fail);

		// Switches to a parent account so that the list holds the votes that account sees,
		// including the one just posted.
		logIn("chenhao", PASSWORD);
		List<Votes> votes = new ArrayList<Votes>();
		call(a -> BasicModuleParseManager.voteList(app(), "1", votes, a));
		// Sorts with VoteDateComparator so the assertions do not depend on the server's order.
		// After the sort, the newly posted vote comes first.
		java.util.Collections.sort(votes, new com.selberix.bajx.utils.VoteDateComparator());
		assertEquals(Arrays.asList("午餐满意度", "家长开放日时间"), Arrays.asList(votes.get(0).getVoteTitle(), votes.get(1).getVoteTitle()));
		assertEquals(Arrays.asList(1, 0), Arrays.asList(votes.get(0).getStatus(), votes.get(1).getStatus()));
		// The new vote has status 1 and yesorno "0", and the older vote the reverse.
		assertEquals(Arrays.asList("0", "1"), Arrays.asList(votes.get(0).getYesorno(), votes.get(1).getYesorno()));
	}
}
