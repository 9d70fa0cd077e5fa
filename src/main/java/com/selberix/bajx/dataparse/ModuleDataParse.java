/*
 * Parses server JSON replies for class students, received notices, sent notices, homework and
 * attendance, then stores the items locally and hands the caller's collection to a
 * DataParserComplete callback. Each method first reads "msg" and continues only when it equals
 * Constant.RESPONSE_STATUS_SUCESS; any other value is passed to parserCompleteFail, and a
 * JSONException is reported as -2. Most methods compare the reply's "timestamp" and "deldate"
 * strings with values kept per user by ConfigFileUtils. A newer deldate wipes the locally stored
 * rows, and usually the in-memory collection too, before new items are merged in. The methods are
 * static and share no state except TAG.
 */
package com.selberix.bajx.dataparse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.AttenPersistence;
import com.selberix.bajx.dbmanager.LoadingStudentDataPersistence;
import com.selberix.bajx.dbmanager.NoticePersistence;
import com.selberix.bajx.entity.Attance;
import com.selberix.bajx.entity.Notices;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.entity.Work;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.Pinyin4j;
import com.selberix.bajx.utils.WorkTimeComparator;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; anything kept between calls lives in the config files or the
 * database, not in this class.
 */
public class ModuleDataParse {
	private static final String TAG = ModuleDataParse.class.getName();

	/**
	 * 班级学生列表数据解析
	 */
	public static void loadStudentListDataParse(ZBApplication application,
			String classId, String className, JSONObject wholeData, DataParserComplete parserComplete) {
		try {
			ZBLog.e("teacherLoadStudentDataParse", wholeData.toString());
			// A missing or non-integer "msg" throws JSONException, which ends in
			// parserCompleteFail(-2) rather than in a status code from the server.
			int msg = wholeData.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray data = wholeData.getJSONArray("data");
				ArrayList<Student> allList = new ArrayList<Student>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject dataAttr = data.getJSONObject(i);
					Student student = new Student();
					String id = dataAttr.getString("id");
					String name = dataAttr.getString("name");
					ZBLog.e("学生名字", name);
					// The index is the first character of the name's pinyin; an empty pinyin
					// string would throw StringIndexOutOfBoundsException, which the JSONException
					// catch below does not handle.
					student.setIndex(String.valueOf(Pinyin4j.getHanyuPinyin(name)
							.charAt(0)));
					student.setName(name);
					student.setCode("");
					student.setId(id);
					student.setCheak(false);
					// The row is written before the list is complete, so students parsed ahead of
					// a malformed element stay stored even though the callback then reports -2.
					LoadingStudentDataPersistence.insertStudent(application
							.getApplicationContext(), application.getUser_2().getUserid(),classId,className, student);
					if (!allList.contains(student)) {
						allList.add(student);
					} else {
						allList.add(student);
					}
				}
				// A fresh list is built on every call, so this result never includes students from
				// earlier replies.
				parserComplete.parserCompleteSuccess(allList);
			} else {
				parserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			parserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}
	/**
	 * 班级学生列表数据解析
	 */
	public static void loadClassStudentDataParse(ZBApplication application,
			String classId, String className, JSONObject wholeData, DataParserComplete parserComplete) {
		try {
			ZBLog.e("teacherLoadStudentDataParse", wholeData.toString());
			int msg = wholeData.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				// Unlike the flat reply above, this one nests the stamps and the "data" array
				// under "result".
				JSONObject result = wholeData.getJSONObject("result");
				String newestDate = result.getString("timestamp");
				String newestDelDate = result.getString("deldate");
				// The config keys are prefixed with the class id, so class "12" uses
				// "12stulistNewestDate", and each class keeps its own stamps.
				String  tempStulistNewestDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), classId+"stulistNewestDate");
				String tempStulistDelDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), classId+"stulistDelDate");
				// compareTo is a lexicographic string comparison, which matches time order only
				// when both stamps have the same fixed-width format; for example "9" compares as
				// greater than "10".
				if(newestDelDate.compareTo(tempStulistDelDate)>0){
					//若删除数据进行更新
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), classId+"stulistDelDate", newestDelDate);
					// Every stored student of this class for this user is deleted, so the inserts
					// below rebuild the class from this reply.
					LoadingStudentDataPersistence.deleteClassStudent(application.getApplicationContext(), application.getUser_2().getUserid(), classId);
				}
				// The newest timestamp is only recorded here; it does not filter which items below
				// are stored.
				if(newestDate.compareTo(tempStulistNewestDate)>0){
					//若要增加数据进行更新
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), classId+"stulistNewestDate", newestDate);
				}
				ArrayList<Student> allList = new ArrayList<Student>();
				JSONArray data = result.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject dataAttr = data.getJSONObject(i);
					Student student = new Student();
					String id = dataAttr.getString("id");
					String name = dataAttr.getString("name");
					// Here "code" is required, and a missing key aborts the whole parse, whereas
					// the first method stores an empty code.
					String code = dataAttr.getString("code");
					student.setIndex(String.valueOf(Pinyin4j.getHanyuPinyin(name)
							.charAt(0)));
					student.setName(name);
					student.setCode(code);
					student.setId(id);
					student.setCheak(false);
					LoadingStudentDataPersistence.insertStudent(application
							.getApplicationContext(), application.getUser_2().getUserid(),classId,className, student);
					if (!allList.contains(student)) {
						allList.add(student);
					} else {
						allList.add(student);
					}
				}
				parserComplete.parserCompleteSuccess(allList);
			} else {
				parserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			parserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	/**
	 * Parses notices received by the current user and merges them into noticeList, the caller's
	 * list, which is changed in place and returned through the callback. Notices are stored in the
	 * database only when isPersistent is "1".
	 */
	public static void noticDataParse(ZBApplication application,
			String isPersistent, List<Notices> noticeList, JSONObject wholeData, DataParserComplete parserComplete) {
		String noticeId;
		String title;
		String remark;
		String date;
		String user;
		int isread;
		try {
			ZBLog.e("noticDataParse", wholeData.toString());
			int msg = wholeData.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONObject result = wholeData.getJSONObject("result");
				String newestDate = result.getString("timestamp");
				String newestDelDate = result.getString("deldate");				
				// These keys are per user only, not per page, so every notice reply read for that
				// user moves the same stamps.
				String  tempNewestDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "noticNewestDate");
				String tempDelDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "noticDelDate");
				// A newer deletion stamp is acted on with page 1 only (a later page waits for it, as
				// the caller's page is back at 1 then): it clears both the list passed in and the
				// stored notices before the new items are merged. The list is changed in place.
				if(isPersistent.equals("1") && newestDelDate.compareTo(tempDelDate)>0){
					//若删除数据进行更新
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "noticDelDate", newestDelDate);
					// Clearing happens before parsing the array, so a JSON error after this point
					// leaves both the list and the stored notices emptied.
					noticeList.clear();
					NoticePersistence.deleteNotice(application.getApplicationContext(), application.getUser_2().getUserid());
				}
				if(newestDate.compareTo(tempNewestDate)>0){
					//若要增加数据进行更新
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "noticNewestDate", newestDate);
				}
				JSONArray data = result.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject dataAttr = data.getJSONObject(i);
					noticeId = dataAttr.getString("id");
					String sendUserid = dataAttr.getString("userid");
					title = dataAttr.getString("title");
					remark = dataAttr.getString("remark");
					date = dataAttr.getString("date");
					user = dataAttr.getString("user");
					isread = dataAttr.getInt("isread");
					// The current user is stored as the receiver, and the sender id and name, plus
					// the read flag, come from the reply.
					Notices notice = new Notices(application.getUser_2()
							.getUserid(), sendUserid, application.getUser_2()
							.getSchoolCode(), title, noticeId, remark,
							date, user, isread);
					if (isPersistent.equals("1")) {
						NoticePersistence.insertNotice(application
								.getApplicationContext(), application.getUser_2().getUserid(), notice);
					}
					// Matching uses Notices.equals; a match is replaced at its old position so
					// order is kept, otherwise the notice goes to the end.
					if (noticeList.contains(notice)) {
						noticeList.set(noticeList.indexOf(notice), notice);
					} else {
						noticeList.add(notice);
					}
				}
				parserComplete.parserCompleteSuccess(noticeList);
			} else {
				parserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			parserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	/**
	 * Parses notices the current user sent, following the same stamp, clear and merge steps as
	 * noticDataParse but with separate config keys and the send-notice store.
	 */
	public static void sendNoticDataParse(ZBApplication application,
			String isPersistent, List<Notices> noticeList,
			JSONObject wholeData, DataParserComplete parserComplete) {
		String noticeId;
		String title;
		String remark;
		String date;
		try {
			ZBLog.e("sendNoticDataParse", wholeData.toString());
			int msg = wholeData.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONObject result = wholeData.getJSONObject("result");
				String newestDate = result.getString("timestamp");
				String newestDelDate = result.getString("deldate");				
				String  tempNewestDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "sendNoticNewestDate");
				String tempDelDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "sendNoticDelDate");
				if(isPersistent.equals("1") && newestDelDate.compareTo(tempDelDate)>0){
					//若删除数据进行更新
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "sendNoticDelDate", newestDelDate);
					noticeList.clear();
					NoticePersistence.deleteSendNotice(application.getApplicationContext(), application.getUser_2().getUserid());
				}
				if(newestDate.compareTo(tempNewestDate)>0){
					//若要增加数据进行更新
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "sendNoticNewestDate", newestDate);
				}
				JSONArray data = result.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject dataAttr = data.getJSONObject(i);
					noticeId = dataAttr.getString("id");
					title = dataAttr.getString("title");
					remark = dataAttr.getString("remark");
					date = dataAttr.getString("date");
					// Sender and receiver are both the current user, the user's name fills the
					// sender name, and the read flag is fixed at 1, because the reply carries none
					// of these.
					Notices notice = new Notices(application.getUser_2()
							.getUserid(), application.getUser_2().getUserid(),
							application.getUser_2().getSchoolCode(), title,
							noticeId, remark, date, application.getUser_2().getUsername(), 1);
					if (isPersistent.equals("1")) {
						NoticePersistence.insertSendNotice(application
								.getApplicationContext(), application.getUser_2().getUserid(), notice);
					}
					// As with received notices, an equal notice replaces the existing entry in
					// place instead of being added twice.
					if (noticeList.contains(notice)) {
						noticeList.set(noticeList.indexOf(notice), notice);
					} else {
						noticeList.add(notice);
					}
				}
				parserComplete.parserCompleteSuccess(noticeList);
			} else {
				parserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			parserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	/**
	 * Parses homework into allList, a map from a normalized date string to that day's works, which
	 * the caller owns and which is returned through the callback. Stamps are read and saved, and
	 * rows inserted, only when isNeedToPersistent is "1".
	 */
	public static void workListDataParse(ZBApplication application,
			Context context, String isNeedToPersistent,
			HashMap<String, ArrayList<Work>> allList, JSONObject wholeData, DataParserComplete parserComplete) {
		String workId;
		String date;
		String subject;
		String content;
		String teacherName;
		String classname;
		try {
			
				int msg = wholeData.getInt("msg");
				if (msg == Constant.RESPONSE_STATUS_SUCESS) {
					JSONObject result = wholeData.getJSONObject("result");
					String newestDate = result.getString("timestamp");
					String newestDelDate = result.getString("deldate");
					// When persistence is off, deldate is ignored entirely, so allList is never
					// cleared on that path.
					if(isNeedToPersistent.equals("1"))
					//所有属于更新数据进行本地数据维护
					{
						String  tempWorkNewestDate = ConfigFileUtils.getConfigInfo(context, application.getUser_2().getUserid(), "workNewestDate");
						String tempWorkDelDate = ConfigFileUtils.getConfigInfo(context, application.getUser_2().getUserid(), "workDelDate");
						if(newestDelDate.compareTo(tempWorkDelDate)>0){
							//若删除数据进行更新
							ConfigFileUtils.save(context, application.getUser_2().getUserid(), "workDelDate", newestDelDate);
							// The new deldate is saved even when the user has no stored rows; in
							// that case neither the table nor allList is cleared.
							Cursor cursor = application.helper.rawQueryquery("select * from work where userid=?", new String[]{application.getUser_2().getUserid()});
							int count = cursor.getCount();
							if(count > 0)
							{
								// 单引号转义，防止拼接的 SQL 被篡改
								application.helper.delete("delete from work where userid='"+application.getUser_2().getUserid().replace("'", "''")+"'");
								ZBLog.e(TAG, "删除数据库");
								// allList is cleared only after the table delete, so the map and
								// the table are emptied together.
								allList.clear();
							}
						}
						if(newestDate.compareTo(tempWorkNewestDate)>0){
							//若要增加数据进行更新
							ConfigFileUtils.save(context, application.getUser_2().getUserid(), "workNewestDate", newestDate);
						}
					}
					JSONArray work = result.getJSONArray("data");
					for (int i = 0; i < work.length(); i++) {
						JSONObject dataAttr = work.getJSONObject(i);
						workId = dataAttr.getString("id");
						date = dataAttr.getString("date");
						//判断对应日期下是否已经有该份作业，已有则跳过
						boolean isHad = false;
						// Parsing and reformatting the date gives a single key format, so two
						// spellings of the same day land in one bucket.
						String chuanliDate = DateUtils.dateToString(DateUtils.stringToDate(date));
						// Works are deduplicated by workid only within the same date bucket; the
						// same id under a different date would be added again.
						if(allList.containsKey(chuanliDate))
						{
							ArrayList<Work> tempDateWorkList = allList.get(chuanliDate);
							for(int j=0;j<tempDateWorkList.size();j++)
							{
								if(tempDateWorkList.get(j).getWorkid().equals(workId))
								{
									isHad = true;
									break;
								}
							}
						}
						if(isHad)continue;
						// Content and subject are read only after the skip check, so a skipped
						// item is not required to carry these keys.
						content = dataAttr.getString("content");
						subject = dataAttr.getString("subject");
						classname = "";
						teacherName = "";
						String tea_userid = "";
						// For a teacher, the reply carries a class name and the teacher id is the
						// user's own; otherwise the reply gives the posting teacher's id and name,
						// and classname stays empty.
						if (application.isTeacher()) {
							classname = dataAttr.getString("classname");
							tea_userid = application.getUser_2().getUserid();
						} else {
							tea_userid = dataAttr.getString("postuserId");
							teacherName = dataAttr.getString("tname");
						}
						Work w = new Work(workId, date, subject, teacherName,
								content, classname, tea_userid);
						// 进行数据库存储操作
						Cursor workCursor = application
								.helper
								.rawQueryquery(
										"select workid from work where userid=? and workid=?",
										new String[] {
												application.getUser_2()
														.getUserid(), workId });
						// The lookup runs even when persistence is off; its count only decides
						// whether an insert may happen.
						int workCount = workCursor.getCount();
						workCursor.close();
						// An insert needs both no existing row for this user and workid, and
						// persistence set to "1", so stored rows are not duplicated.
						if (workCount == 0) {
							ContentValues cv = new ContentValues();
							cv.put("userid", application.getUser_2()
											.getUserid());
							cv.put("workid", workId);
							cv.put("classname", classname);
							cv.put("content", content);
							cv.put("subject", subject);
							cv.put("date", date);
							cv.put("teacherid", tea_userid);
							cv.put("teachername", teacherName);
							if (isNeedToPersistent.equals("1")) {
								application.helper.insert("work", cv);
								ZBLog.e(TAG, "插入数据库");
							}
						}

						// An existing bucket is re-sorted with WorkTimeComparator after each add,
						// while a new bucket starts with one item; the map's keys themselves have
						// no order.
						if (allList.containsKey(chuanliDate)) {
							ArrayList<Work> wL = allList.get(chuanliDate);
							wL.add(w);
							Collections.sort(wL, new WorkTimeComparator());
						} else {
							ArrayList<Work> wList = new ArrayList<Work>();
							wList.add(w);
							allList.put(chuanliDate, wList);
						}
					}
					parserComplete.parserCompleteSuccess(allList);
				} else {
					parserComplete.parserCompleteFail(msg);
				}
			
		} catch (JSONException e) {
			parserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	/**
	 * Parses attendance records into a map from a normalized date to that day's records, storing
	 * each record through AttenPersistence. Unlike the other list methods, the deldate check and
	 * the inserts here do not depend on isPersistent.
	 */
	public static void attenceListDataParse(ZBApplication application,
			String isPersistent, HashMap<String, ArrayList<Attance>> attenceList,
			JSONObject wholeData, DataParserComplete parserComplete) {
		String date;
		String attid;
		String getClassName;
		String name;
		String getSubjectName;
		Attance attence;
		int getStatus;
		int getSection;
		try {
			ZBLog.e("attenceListDataParse", wholeData.toString());
			int msg = wholeData.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONObject result = wholeData.getJSONObject("result");
				String newestDate = result.getString("timestamp");
				String newestDelDate = result.getString("deldate");
				String  tempAttendenceNewestDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "attenceNewestDate");
				String tempAttendenceDelDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "attenceDelDate");
				// A newer deletion stamp clears both the caller's map and the stored attendance
				// for this user before the new records are parsed.
				if(newestDelDate.compareTo(tempAttendenceDelDate)>0){
					//若删除数据进行更新
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "attenceDelDate", newestDelDate);
					attenceList.clear();
					AttenPersistence.deleteAtten(application.getApplicationContext(), application.getUser_2().getUserid());
				}
				if(newestDate.compareTo(tempAttendenceNewestDate)>0){
					//若要增加数据进行更新
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "attenceNewestDate", newestDate);
				}
				JSONArray resultData = result.getJSONArray("data");
				for (int i = 0; i < resultData.length(); i++) {
					JSONObject resultDataAttr = resultData.getJSONObject(i);
					attid = resultDataAttr.getString("attid");
					date = resultDataAttr.getString("attdate");
					// The raw "attdate" is kept on the record, while the normalized form is used
					// only as the map key.
					String chuanliDate = DateUtils.dateToString(DateUtils.stringToDate(date));
					getStatus = resultDataAttr.getInt("status");
					getSection = resultDataAttr.getInt("section");
					// The value from "teachname" is what goes into the record's class name.
					getClassName = resultDataAttr.getString("teachname");
					getSubjectName = "";
					// A teacher sees each record's student name and no subject; any other user
					// gets the subject name and an empty name.
					if (application.isTeacher()) {
						name = resultDataAttr.getString("studentname");
					} else {
						name = "";
						getSubjectName = resultDataAttr.getString("subjectname");
					}
					attence = new Attance(application.getApplicationContext());
					attence.setAttid(attid);
					attence.setDate(date);
					attence.setName(name);
					attence.setClassName(getClassName);
					attence.setSection(getSection);
					attence.setStatus(getStatus);
					attence.setSubject(getSubjectName);
					
					
					
					// Every parsed record is inserted, whether or not an equal one is already in
					// the map.
					AttenPersistence.insertAtten(application.getApplicationContext(), application.getUser_2().getUserid(), attence);
					// Within a date bucket, Attance.equals decides a match; a match replaces the
					// old entry in place, and, unlike homework, the bucket is never re-sorted.
					if (attenceList.containsKey(chuanliDate)) {
						ArrayList<Attance> list = attenceList.get(chuanliDate);
						if (list.contains(attence)) {
							list.set(list.indexOf(attence), attence);
						} else {
							list.add(attence);
						}
					} else {
						ArrayList<Attance> list = new ArrayList<Attance>();
						list.add(attence);
						attenceList.put(chuanliDate, list);
					}
				}
				// The same map object the caller passed in is what the callback receives, now
				// holding the merged records.
				parserComplete.parserCompleteSuccess(attenceList);
			} else {
				parserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			parserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}
}
