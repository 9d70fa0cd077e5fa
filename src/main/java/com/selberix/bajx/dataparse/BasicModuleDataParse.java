/*
 * Turns server JSON replies for notices, exams, votes, homework replies, scores, performance
 * records and comments into entity objects, and hands them to a DataParserComplete callback. Every
 * parser follows one path. It reads the integer "msg". When that equals
 * Constant.RESPONSE_STATUS_SUCESS, it walks the "data" or "result" array and calls
 * parserCompleteSuccess once with the built value. Any other msg goes to parserCompleteFail
 * unchanged, and a JSONException goes there as -2. Many parsers append into caller-owned lists and
 * skip entries already present, so the same list can be passed again and keeps its earlier
 * contents. The teacher score parser also writes new rows into the local newscore table.
 */
package com.selberix.bajx.dataparse;

import android.content.ContentValues;
import android.database.Cursor;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Comment_Student;
import com.selberix.bajx.entity.Comment_Teacher;
import com.selberix.bajx.entity.Exam;
import com.selberix.bajx.entity.NoticReply;
import com.selberix.bajx.entity.Performance;
import com.selberix.bajx.entity.Score;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.entity.WorkReply;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicModuleDataParse {
	private static final String TAG = BasicDataParse.class.getName();

	// 公告回执
	public static void noticReplyListDataParse(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("nonticReplyListDataParse", jsonObject.toString());
			// msg is read first, so a missing or non-integer msg throws JSONException and the
			// callback gets -2 before any list is built.
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				// A fresh list is made on each call, so nothing from earlier calls carries over,
				// unlike the parsers below that take a caller's list.
				List<NoticReply> noticReplies = new ArrayList<NoticReply>();
				// This endpoint keeps its items under "result", while most others here use "data".
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String id = jsonObject2.getString("id");
					String pid = jsonObject2.getString("pid");
					String gid = jsonObject2.getString("gid");
					String name = jsonObject2.getString("user");
					String content = jsonObject2.getString("content");
					String date = jsonObject2.getString("date");
					// Any missing or wrongly typed field in any item throws, and the whole reply
					// fails with -2; items parsed before it are never delivered.
					int type = jsonObject2.getInt("type");
					NoticReply noticeReply = new NoticReply(id, pid, gid, name,
							content, date, type);
					noticReplies.add(noticeReply);
				}
				dataParserComplete.parserCompleteSuccess(noticReplies);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 老师考试列表
	public static void examListDataParse(List<Exam> exams, List<String> names,
			JSONObject jsonObject, DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("examListDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String id = jsonObject2.getString("exid");
					String exname = jsonObject2.getString("examname");
					int activate = jsonObject2.getInt("activate");
					Exam e1 = new Exam(id, exname, activate);
					// Duplicates are judged by the list's contains, that is by Exam.equals. names
					// is appended only together with exams, so names.get(k) stays the name of
					// exams.get(k) as long as the two lists were in step on entry.
					if (!exams.contains(e1)) {
						exams.add(e1);
						names.add(exname);
					}
				}
				// Success passes the whole accumulated exams list, including entries from earlier
				// calls, not just this reply's items.
				dataParserComplete.parserCompleteSuccess(exams);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 投票列表
	public static void voteListDataParse(List<Votes> votes,
			JSONObject jsonObject, DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("voteListDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String id = jsonObject2.getString("id");
					String title = jsonObject2.getString("title");
					String username = jsonObject2.getString("username");
					String fromtime = jsonObject2.getString("fdate");
					String totime = jsonObject2.getString("tdate");
					int anonymity = jsonObject2.getInt("type");
					String votten = jsonObject2.getString("isexist");
					// status arrives as a string and is converted with Integer.parseInt, so "1"
					// becomes 1.
					int status = Integer.parseInt(jsonObject2
							.getString("status"));
					Votes votes2 = new Votes(id, title, fromtime, totime,
							username, status, votten, anonymity);
					// A vote already in the list (by Votes.equals) is kept as it is and the new
					// copy is dropped, so changed fields in a re-sent vote do not replace the
					// stored entry.
					if (!votes.contains(votes2)) {
						votes.add(votes2);
					}
				}
				dataParserComplete.parserCompleteSuccess(votes);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 作业回复
	public static void workReplyListDataParse(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("workReplyListDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				List<WorkReply> workReplies = new ArrayList<WorkReply>();
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					// parseReply catches its own JSONException and returns null, so an item with a
					// missing field is added here as null instead of failing the reply.
					WorkReply workReply = parseReply(jsonObject2);
					workReplies.add(workReply);
				}
				dataParserComplete.parserCompleteSuccess(workReplies);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	/**
	 * Builds one reply plus its direct children from the "list" array. Children are read field by
	 * field without their own "list", so only two levels are kept. A missing field in the parent
	 * or in any child makes this return null rather than throw.
	 */
	public static WorkReply parseReply(JSONObject jsonObject) {
		WorkReply workReply = null;
		try {
			String id = jsonObject.getString("id");
			String gid = jsonObject.getString("gid");
			String gname = jsonObject.getString("gname");
			String content = jsonObject.getString("content");
			String date = jsonObject.getString("date");
			String parentId = jsonObject.getString("parentId");
			String pid = jsonObject.getString("pid");
			String pname = jsonObject.getString("pname");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			List<WorkReply> childReplys = new ArrayList<WorkReply>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String id2 = jsonObject2.getString("id");
				String gid2 = jsonObject2.getString("gid");
				String gname2 = jsonObject2.getString("gname");
				String content2 = jsonObject2.getString("content");
				String date2 = jsonObject2.getString("date");
				String parentId2 = jsonObject2.getString("parentId");
				String pid2 = jsonObject2.getString("pid");
				String pname2 = jsonObject2.getString("pname");
				WorkReply workReply2 = new WorkReply(id2, parentId2, pid2, gid2,
						pname2, gname2, content2, date2);
				childReplys.add(workReply2);
			}
			// The parent is created only after all children parse, so a failing child leaves
			// workReply null.
			workReply = new WorkReply(id, parentId, pid, gid, pname, gname,
					content, date);
			workReply.setChildReplies(childReplys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return workReply;
	}

	// 老师考试分数列表
	public static void teachScoreDataParse(ZBApplication application,
			String examid, String classid, List<Score> scores,
			JSONObject jsonObject, DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("teachScoreDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String code = jsonObject2.getString("code");
					String name = jsonObject2.getString("name");
					String grade = jsonObject2.getString("mark");
					String stuid = jsonObject2.getString("id");
					String stuno = jsonObject2.getString("no");
					Score score = new Score(stuid, code, name, grade, stuno);
					// Looks in the local newscore table for a row with the same code, examid and
					// classid. Only scores not found there are inserted and added to scores, so
					// calling again with the same reply adds nothing to the list.
					Cursor cursor = application.helper
							.rawQueryquery(
									"select * from newscore where code=? and examid=? and classid=?",
									new String[] { code, examid, classid });
					int count = cursor.getCount();
					// The cursor is closed before the insert, since only the row count is needed.
					cursor.close();
					if (count == 0) {
						ContentValues cv = new ContentValues();
						cv.put("classid", classid);
						// userid comes from the logged-in user, so getUser_2() must return a user
						// before this parser runs.
						cv.put("userid", application.getUser_2().getUserid());
						cv.put("code", code);
						cv.put("name", name);
						cv.put("examid", examid);
						cv.put("mark", grade);
						cv.put("stuid", stuid);
						cv.put("no", stuno);
						application.helper.insert("newscore", cv);
						scores.add(score);
					}
				}
				// scores now holds the caller's earlier entries plus only the rows newly inserted
				// in this call.
				dataParserComplete.parserCompleteSuccess(scores);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 老师表现列表
	public static void perfDataParse(List<Performance> p, JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("teachPerfDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					Performance p1 = new Performance();
					String perforid = jsonObject2.getString("id");
					String classname = jsonObject2.getString("cname");
					String perfordate = jsonObject2.getString("date");
					String perfoContent = jsonObject2.getString("content");
					String stuname = jsonObject2.getString("sname");
					p1.setClassName(classname);
					p1.setPerfoContent(perfoContent);
					p1.setPerforDate(perfordate);
					p1.setPerforId(perforid);
					// A row that compares equal (by Performance.equals) to an existing entry is
					// merged into it, and only its student name is appended. For example, three
					// rows for one record with different sname values give one Performance whose
					// list holds three names.
					if (p.contains(p1)) {
						p.get(p.indexOf(p1)).getStudentLists().add(stuname);
					} else {
						// The first row of a record seeds its student list before the record joins
						// p.
						p1.getStudentLists().add(stuname);
						p.add(p1);
					}
				}
				dataParserComplete.parserCompleteSuccess(p);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 学生表现列表
	public static void studentCommentDataParse(ZBApplication application,
			List<Comment_Student> comment_Students, JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("studentCommentDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String id = jsonObject2.getString("id");
					String yname = jsonObject2.getString("yname");
					String tname = jsonObject2.getString("tname");
					String content = jsonObject2.getString("content");
					String cdate = jsonObject2.getString("date");
					Comment_Student comment_Student = new Comment_Student(id,
							cdate, content, tname, yname);
					// Comments already in the list (by Comment_Student.equals) are skipped, so
					// repeated calls with overlapping replies do not duplicate entries.
					if (!comment_Students.contains(comment_Student)) {
						comment_Students.add(comment_Student);
					}
				}
				dataParserComplete.parserCompleteSuccess(comment_Students);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	/**
	 * Collects only each item's "sid", in reply order with duplicates kept, and reports that list
	 * of student ids.
	 */
	public static void endCommentStudentDataParse(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("endCommentStudentDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				List<String> studentIds = new ArrayList<String>();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String studentid = jsonObject2.getString("sid");
					studentIds.add(studentid);
				}
				dataParserComplete.parserCompleteSuccess(studentIds);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 老师发表现后 表现列表
	public static void teacherCommentDataParse(ZBApplication application,
			List<Comment_Teacher> comment_Teachers, JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("teacherCommentDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String id = jsonObject2.getString("id");
					String yname = jsonObject2.getString("yname");
					String classname = jsonObject2.getString("cname");
					String name = jsonObject2.getString("sname");
					String content = jsonObject2.getString("content");
					String date = jsonObject2.getString("date");
					// userid and schoolcode come from the logged-in user rather than from the
					// reply, so every entry carries the same pair.
					String userid = application.getUser_2().getUserid();
					String schoolcode = application.getUser_2().getSchoolCode();
					Comment_Teacher comment_Teacher = new Comment_Teacher(id,
							userid, schoolcode, yname, classname, content,
							name, date);
					// Entries already present (by Comment_Teacher.equals) are skipped, so the
					// caller's list keeps one copy of each.
					if (!comment_Teachers.contains(comment_Teacher)) {
						comment_Teachers.add(comment_Teacher);
					}
				}
				dataParserComplete.parserCompleteSuccess(comment_Teachers);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 通知回复数
	public static void noticReplyCountDataParse(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("noticReplyCountDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				// Here "result" is an object, not an array; its integer "count" is passed boxed to
				// parserCompleteSuccess.
				JSONObject jsonObject2 = jsonObject.getJSONObject("result");
				int noticeCount = jsonObject2.getInt("count");
				dataParserComplete.parserCompleteSuccess(noticeCount);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 学生考试列表
	public static void studentExamListDataParse(List<Exam> exams,
			List<String> examname, JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("studentExamListDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String examid = jsonObject2.getString("id");
					String exname = jsonObject2.getString("name");
					int status = jsonObject2.getInt("isactive");
					Exam e1 = new Exam(examid, exname, status);
					// There is no duplicate check, so both lists grow on every call; success
					// reports the names list rather than exams.
					examname.add(exname);
					exams.add(e1);
				}
				dataParserComplete.parserCompleteSuccess(examname);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 学生各考试主科别成绩列表
	public static void studentScoreListDataParse(
			HashMap<String, ArrayList<Map<String, String>>> studentScores,
			JSONObject jsonObject, DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("studentScoreListDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					// A new list is made for each exam, so subjects from different exams stay
					// apart.
					ArrayList<Map<String, String>> marks = new ArrayList<Map<String, String>>();
					String examname = jsonObject2.getString("ename");
					JSONArray jsonArray2 = jsonObject2.getJSONArray("mark");
					for (int j = 0; j < jsonArray2.length(); j++) {
						Map<String, String> mark = new HashMap<String, String>();
						JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
						String subject = jsonObject3.getString("subject");
						String csore = jsonObject3.getString("score");
						mark.put("subject", subject);
						mark.put("score", csore);
						marks.add(mark);
					}
					// Keyed by exam name: a later exam with the same name replaces the earlier
					// one's marks, and keys already in the caller's map stay unless overwritten.
					// For example, two entries both named X leave only the second's subject list
					// under X.
					studentScores.put(examname, marks);
				}
				dataParserComplete.parserCompleteSuccess(studentScores);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

}
