/*
 * Sorts small lists with the app's vote, option and comment comparators and checks which row comes
 * first, along with the chosen-option mark that VoteDetail reports. Every list starts in an order
 * that no sort would keep, so a comparator that leaves the list unchanged fails the test.
 */
package com.selberix.bajx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selberix.bajx.entity.Comment_Student;
import com.selberix.bajx.entity.VoteDetail;
import com.selberix.bajx.entity.Votes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The orders and marks that the vote, comment and score screens show their rows in. */
public class ModuleOrderRulesTest {

	@Test
	public void votesOptionsAndCommentsAreOrderedAndChosenOptionsMarked() {
		// The vote with the later dates is given second and must sort to the front, so the newest
		// vote leads.
		List<Votes> votes = new ArrayList<Votes>(Arrays.asList(new Votes("1", "旧", "2026-11-01", "2026-11-15", "张老师", 0, "1", 0),
				new Votes("2", "新", "2026-12-10", "2027-06-30", "张老师", 1, "0", 1)));
		Collections.sort(votes, new VoteDateComparator());
		assertEquals("新", votes.get(0).getVoteTitle());

		// Each option carries the same chosen list 201,203. The option expected first has code
		// 201, which is in that list, so it must be marked. The option after it must not be
		// marked.
		List<VoteDetail> options = new ArrayList<VoteDetail>(Arrays.asList(new VoteDetail(2, 1, 0, "203", "201,203", "周日上午", 3),
				new VoteDetail(2, 2, 0, "201", "201,203", "周六上午", 1), new VoteDetail(2, 0, 0, "202", "201,203", "周六下午", 2)));
		Collections.sort(options, new VoteOptionsComparator());
		assertEquals("周六上午", options.get(0).getOption());
		assertTrue(options.get(0).isSelctedItem());
		assertFalse(options.get(1).isSelctedItem());

		// The comment with the later timestamp is given second and must come first after sorting.
		List<Comment_Student> comments = new ArrayList<Comment_Student>(Arrays.asList(
				new Comment_Student("1", "2026-07-05 10:00:00", "上学期", "张老师", "第二学期"),
				new Comment_Student("2", "2026-12-12 10:00:00", "本学期", "张老师", "第一学期")));
		Collections.sort(comments, new StudentCommentDateComparator());
		assertEquals("本学期", comments.get(0).getContent());
	}
}
