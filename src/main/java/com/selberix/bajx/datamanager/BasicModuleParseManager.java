/*
 * Sends HTTP GET requests for the basic school module (exam lists, scores, comments, votes,
 * performance records, and notice and homework replies) and hands each reply to a matching parser
 * in BasicModuleDataParse. Each public static method reads the current user from app.getUser_2()
 * and fills a new RequestParams with a key from KeyUtils, the school code, request-specific
 * identifiers and the app's version name. It then calls JsonHttpRequestEngine.httpGet with one of
 * the path constants. In the callback, a JSONObject reply goes to the parser together with the
 * caller's containers and completion callback; any other reply calls
 * complete.parserCompleteFail(-1). Every method returns before the reply arrives, so callers learn
 * the outcome only through complete.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.BasicModuleDataParse;
import com.selberix.bajx.entity.Comment_Student;
import com.selberix.bajx.entity.Comment_Teacher;
import com.selberix.bajx.entity.Exam;
import com.selberix.bajx.entity.Performance;
import com.selberix.bajx.entity.Score;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据解析管理类：基本模块(成绩,点评)
 * 
 */
public class BasicModuleParseManager {

	// 考试学科地址参数
	public static final String CLASS_MARK_PATH = "exam/clist?";
	// 老师,老师与小孩班级关系
	public static final String COMMENT_LIST_PATH = "comment/tlist?";
	// 家长端,考试列表 ,家长端考试详情
	public static final String EXAM_LIST_PATH = "exam/elist?";
	// 结束点评,查看详情
	public static final String MYCOMMENT_LIST_PATH = "comment/slist?";
	// 回复数
	public static final String NOTIC_REPLY_COUNT_PATH = "message/count?";
	// 回复
	public static final String NOTIC_REPLY_List_PATH = "message/replylist?";
	// 结束点评，学生列表
	public static final String OVER_COMMENT_PATH = "comment/elist?";
	// 学生档案，成绩
	public static final String PERFO_LIST_PATH = "per/clist?";
	// 学生端，考试成绩
	public static final String STUDENT_EXAM_PATH = "exam/emlist?";
	// 当前学年
	public static final String Term_PATH = "exam/year?";
	// 投票列表
	public static final String VOTE_LIST_PATH = "vote/list?";
	// 作业反馈，回复列表
	public static final String WORK_REPLY_List_PATH = "work/replylist?";

	/**
	 * 家长端,考试列表
	 * 
	 * @param app
	 * @param examData
	 * @param termData
	 * @param complete
	 */
	public static void examList(final ZBApplication app,
			final List<Exam> examData, final List<String> termData,
			final DataParserComplete complete) {
		// Each request builds its own RequestParams, so no parameters are shared between calls; a
		// null user from getUser_2() would throw here, before any network call is made.
		RequestParams requestParams = new RequestParams();
		// The key is computed from the user id here, but teachScore uses classId and the two
		// notice methods use msgId, so the argument given to getKey depends on the method.
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("userid", app.getUser_2().getUserid());
		// usertype is fixed to "0" in this method, whereas workReplyList reads the type from the
		// user object.
		requestParams.put("usertype", "0");
		// v carries the version name taken from the application context; every method in this
		// class sends it.
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		// httpGet returns at once; examData and termData reach the parser only when the callback
		// runs.
		JsonHttpRequestEngine.httpGet(EXAM_LIST_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {

						// A null reply also fails the instanceof test, so any non-JSON reply takes
						// the failure branch; retCode is never examined.
						if (data != null && data instanceof JSONObject) {
							BasicModuleDataParse.examListDataParse(examData,
									termData, (JSONObject) data, complete);
						} else {
							// -1 is the only failure code this class reports, so callers cannot
							// tell a missing reply from a reply of the wrong type.
							complete.parserCompleteFail(-1);
						}
					}
				});

	}

	/**
	 * 结束点评,学生列表
	 * 
	 * @param app
	 * @param classId
	 * @param complete
	 */
	public static void loadEndCommentStudent(final ZBApplication app,
			final String classId, final DataParserComplete complete) {

		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("userid", app.getUser_2().getUserid());
		// cid names the class whose finished comments are listed; no user type is sent.
		requestParams.put("cid", classId);
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(BasicModuleParseManager.OVER_COMMENT_PATH,
				requestParams, new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {

						if (data != null && data instanceof JSONObject) {
							// No list is passed in, so the parsed result can reach the caller only
							// through complete.
							BasicModuleDataParse.endCommentStudentDataParse(
									(JSONObject) data, complete);

						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}

	/**
	 * 学生点评
	 * 
	 * @param app
	 * @param page
	 * @param commentStudents
	 * @param complete
	 */
	public static void studentComment(final ZBApplication app,
			final String page, final List<Comment_Student> commentStudents,
			final DataParserComplete complete) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("userid", app.getUser_2().getUserid());
		// page is sent as the caller's string without being parsed or range-checked; paging rules
		// rest with the server and the caller.
		requestParams.put("page", page);
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(
				BasicModuleParseManager.MYCOMMENT_LIST_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {

						if (data != null && data instanceof JSONObject) {
							// Unlike the exam parsers, this parser also receives app along with
							// the caller's list.
							BasicModuleDataParse.studentCommentDataParse(app,
									commentStudents, (JSONObject) data,complete);

						} else {
							complete.parserCompleteFail(-1);
						}
					}

				});
	}

	/**
	 * 学生端 考试列表——》科目
	 * 
	 * @param app
	 * @param examData
	 * @param termData
	 * @param complete
	 */
	public static void studentExamList(final ZBApplication app,
			final List<Exam> examData, final List<String> termData,
			final DataParserComplete complete) {

		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		// The student side sends the user id as sid rather than userid and omits usertype.
		requestParams.put("sid", app.getUser_2().getUserid());
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		// The request goes to Term_PATH (exam/year?), not STUDENT_EXAM_PATH, and both caller lists
		// are handed to studentExamListDataParse with that reply.
		JsonHttpRequestEngine.httpGet(BasicModuleParseManager.Term_PATH,
				requestParams, new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {
							BasicModuleDataParse.studentExamListDataParse(
									examData, termData, (JSONObject) data,
									complete);

						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});

	}

	/**
	 * 学生端，考试成绩
	 * 
	 * @param app 
	 * @param yid
	 * @param scoreData
	 * @param complete
	 */
	public static void studentScoreList(final ZBApplication app,
			final String yid,
			final HashMap<String, ArrayList<Map<String, String>>> scoreData,
			final DataParserComplete complete) {

		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		// yid is sent exactly as the caller gives it; an empty or null value is not checked here.
		requestParams.put("yid", yid);
		requestParams.put("sid", app.getUser_2().getUserid());
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(
				BasicModuleParseManager.STUDENT_EXAM_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {
							// scoreData is a map from string keys to lists of string maps; this
							// method only passes it through to the parser.
							BasicModuleDataParse.studentScoreListDataParse(
									scoreData, (JSONObject) data,complete);

						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});

	}

	/**
	 * 教师端 考试成绩列表
	 * 
	 * @param app 
	 * @param examId
	 * @param classId
	 * @param scoreList
	 * @param complete
	 */
	public static void teachScore(final ZBApplication app,
			final String examId, final String classId,
			final List<Score> scoreList, final DataParserComplete complete) {

		RequestParams requestParams = new RequestParams();
		// Here the key comes from classId, and no user id is sent, so the request is identified by
		// code, exid and cid alone.
		requestParams.put("key", new KeyUtils().getKey(classId));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("exid", examId);
		requestParams.put("cid", classId);
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(CLASS_MARK_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {

							// examId and classId go to the parser along with the reply, so it has
							// the request's identifiers without reading them back from the JSON.
							BasicModuleDataParse.teachScoreDataParse(app,
									examId, classId, scoreList,
									(JSONObject) data, complete);

						}  else {
							complete.parserCompleteFail(-1);
						}
					}

				});
	}

	/**
	 * 老师列表——》学生列表
	 * 
	 * @param app 
	 * @param page
	 * @param commentTeachers
	 * @param complete
	 */
	public static void teacherComment(final ZBApplication app,
			final String page, final List<Comment_Teacher> commentTeachers,
			final DataParserComplete complete) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		// The parameters match studentComment, but this request goes to COMMENT_LIST_PATH and is
		// parsed into Comment_Teacher items.
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("userid", app.getUser_2().getUserid());
		requestParams.put("page", page);
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(COMMENT_LIST_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {
							BasicModuleDataParse.teacherCommentDataParse(app,
									commentTeachers, (JSONObject) data,
									complete);

						}  else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}

	/**
	 * 教师、学生端 投票 列表
	 * 
	 * @param app 
	 * @param page
	 * @param votes
	 * @param complete
	 */
	public static void voteList(final ZBApplication app, final String page,
			final List<Votes> votes, final DataParserComplete complete) {

		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("userid", app.getUser_2().getUserid());
		// The same method serves teacher and student users; the only user-specific values sent are
		// userid and the key derived from it.
		requestParams.put("page", page);
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(VOTE_LIST_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {
							// Only votes and the reply reach the parser; app is not passed on.
							BasicModuleDataParse.voteListDataParse(votes,
									(JSONObject) data, complete);

						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});

	}

	/**
	 * 通知反馈总数量
	 * 
	 * @param app
	 * @param msgId
	 * @param complete
	 */
	public static void noticReplyCount(final ZBApplication app,
			final String msgId, final DataParserComplete complete) {

		RequestParams request = new RequestParams();
		// The count request carries only key, code, msgid and v, with the key derived from msgId
		// instead of a user id.
		request.put("key", new KeyUtils().getKey(msgId));
		request.put("code", app.getUser_2().getSchoolCode());
		request.put("msgid", msgId);
		request.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(NOTIC_REPLY_COUNT_PATH, request,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {
							BasicModuleDataParse.noticReplyCountDataParse(
									(JSONObject) data, complete);

						}  else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}

	/**
	 * 通知反馈列表
	 * 
	 * @param app 
	 * @param msgId
	 * @param page
	 * @param complete
	 */
	public static void noticReplyList(final ZBApplication app,
			final String msgId, final String page,
			final DataParserComplete complete) {

		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(msgId));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		// This endpoint takes the user id as uid, not userid as the list methods above do.
		requestParams.put("uid", app.getUser_2().getUserid());
		requestParams.put("msgid", msgId);
		requestParams.put("page", page);
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		// The logged URL joins the path, whose trailing ? begins the query, with
		// RequestParams.toString(); the engine is given the path and params separately.
		ZBLog.e("noticReplyList", "url=http://api.example/jxb/"
				+ NOTIC_REPLY_List_PATH + requestParams.toString());

		JsonHttpRequestEngine.httpGet(
				BasicModuleParseManager.NOTIC_REPLY_List_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {
							// The parsed reply list reaches the caller only through complete,
							// since no container is passed in.
							BasicModuleDataParse.noticReplyListDataParse(
									(JSONObject) data, complete);

						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});

	}

	/**
	 * 表现列表
	 * 
	 * @param app 
	 * @param page
	 * @param perfs
	 * @param complete
	 */
	public static void perfList(final ZBApplication app, final String page,
			final List<Performance> perfs, final DataParserComplete complete) {

		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		// userid is sent together with a key derived from the same id.
		requestParams.put("userid", app.getUser_2().getUserid());
		requestParams.put("page", page);
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(PERFO_LIST_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {
							// perfs is handed to the parser together with the reply.
							BasicModuleDataParse.perfDataParse(perfs,
									(JSONObject) data, complete);

						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});

	}

	/**
	 * 作业反馈→反馈列表
	 * 
	 * @param app 
	 * @param wid
	 * @param page
	 */
	public static void workReplyList(final ZBApplication app, final String wid,
			final String page, final DataParserComplete complete) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("key", new KeyUtils().getKey(app.getUser_2()
				.getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("uid", app.getUser_2().getUserid());
		// The numeric user type is turned into a string by appending "" before it is sent as
		// utype.
		requestParams.put("utype", app.getUser_2().getUserType() + "");
		requestParams.put("wid", wid);
		requestParams.put("page", page);
		requestParams.put("v", VersionUtils.getVersionName(app
				.getApplicationContext()));

		// The same URL log as in noticReplyList is written for this request.
		ZBLog.e("workReplyList", "url=http://api.example/jxb/"
				+ WORK_REPLY_List_PATH + requestParams.toString());

		JsonHttpRequestEngine.httpGet(WORK_REPLY_List_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int retCode, Object data) {
						if (data != null && data instanceof JSONObject) {
							BasicModuleDataParse.workReplyListDataParse(
									(JSONObject) data, complete);

						}  else {
							// As in every method here, a missing or non-JSON reply ends in
							// parserCompleteFail(-1) and the parser is never called.
							complete.parserCompleteFail(-1);
						}
					}

				});
	}

}
