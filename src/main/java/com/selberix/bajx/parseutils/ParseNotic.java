/*
 * Merges one page of notices from a JSON reply into the per-user notice table and the caller's
 * Notices list. When msg is 1, the first page compares the reply's deletion and newest timestamps
 * with those saved in per-user config. A later deletion mark wipes the user's notice rows and
 * clears the list, and a later newest mark is saved. Each item then becomes a Notices object. On
 * the first page, an item whose id already has a table row updates that row and any matching list
 * entry; otherwise a new row is inserted. Items not found in the table are appended to the list.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Notices;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseNotic {

	public static final String TAG = "ParseNotic";

	/**
	 * Returns 1 once every item is processed, and -1 for a null reply, a msg other than 1, or any
	 * missing or mistyped JSON field. A pageFlag of "1" means the first page.
	 */
	public static int parseNoticJsonData(ZBApplication zbapplication,
			Context context, JSONObject jdata, List<Notices> noticlist,
			String pageFlag) {
		if (jdata == null) {
			return -1;
		} else {
			try {
				if (jdata.getInt("msg") == 1) {// 说明获取数据
					String newestDate, delDate;
					JSONObject jsonresult = jdata.getJSONObject("result");
					newestDate = jsonresult.getString("timestamp");
					delDate = jsonresult.getString("deldate");
					// 第一页保存最新时间，删除数据
					if (pageFlag.equals("1")) {
						String newestDatedb = ConfigFileUtils.getConfigInfo(
								context,
								zbapplication.getUser_2().getUserid(),
								"noticNewestDate");
						String delDatedb = ConfigFileUtils.getConfigInfo(
								context,
								zbapplication.getUser_2().getUserid(),
								"noticDelDate");
						// compareTo orders the timestamps as text, so a positive result means the
						// server's deletion mark sorts after the saved one, as "1700" does over
						// "1699".
						int result = delDate.compareTo(delDatedb);
						// 是否删除数据
						if (result > 0) {
							ConfigFileUtils
									.save(context,
											zbapplication.getUser_2().getUserid(),
											"noticDelDate", delDate);
							Cursor data = zbapplication.helper.rawQueryquery("select * from notice where userid=?", new String[]{zbapplication.getUser_2().getUserid()});
							if (data.getCount() > 0) {
								zbapplication.helper.delete("delete from notice where userid='"
										+ zbapplication.getUser_2().getUserid()
										+ "'");
								ZBLog.e(TAG, "删除数据库");
								noticlist.clear();
							}
						}
						if (newestDate.compareTo(newestDatedb) > 0) {
							ConfigFileUtils
									.save(context,
											zbapplication.getUser_2().getUserid(),
											"noticNewestDate", newestDate);
						}
					}
					JSONArray datalist = jsonresult.getJSONArray("data");
					for (int i = 0; i < datalist.length(); i++) {
						JSONObject data = datalist.getJSONObject(i);
						String noticeId, noticeTitle, content, pubDate, remark, noticeEditor;
						int noticeStatus;
						noticeId = data.getString("id");
						noticeTitle = data.getString("userid");
						content = data.getString("title");
						remark = data.getString("remark");
						pubDate = data.getString("date");
						noticeEditor = data.getString("user");
						noticeStatus = data.getInt("isread");
						// The Notices object takes the current user's id and school code alongside
						// the parsed fields, so list entries carry the same owner values as the
						// table rows.
						Notices notic = new Notices(zbapplication.getUser_2()
								.getUserid(), noticeTitle, zbapplication
								.getUser_2().getSchoolCode(), content,
								noticeId, remark, pubDate, noticeEditor,
								noticeStatus);
						boolean isChanged = false;
						// Only the first page checks the table. On later pages isChanged stays
						// false, so every item is appended to the list with no database write,
						// even if it is already listed.
						if (pageFlag.equals("1")) {
							Cursor noticCursor = zbapplication.helper.rawQueryquery(
									"select * from notice where userid=? and id=?",
									new String[] {
											zbapplication.getUser_2().getUserid(),
											data.getString("id") });
							if (noticCursor.getCount() != 0) {
								isChanged = true;
							}
							noticCursor.close();
						}
						if (isChanged) {
							ContentValues values = new ContentValues();
							values.put("title", content);
							values.put("editor", noticeEditor);
							values.put("pubDate", pubDate);
							values.put("remark", remark);
							// The row stores 1 only when the server's isread is exactly 1, and 0
							// for any other number, while the list entry keeps the raw value.
							if (noticeStatus == 1) {
								values.put("read_status", 1);
							} else {
								values.put("read_status", 0);
							}
							zbapplication.helper.update("notice", values,
									"userid=? and id=?", new String[] {
											zbapplication.getUser_2().getUserid(),
											data.getString("id") });
							ZBLog.e(TAG, "修改数据");
							// Updates the first list entry with the same id. If no entry matches,
							// the list is left unchanged and the item is not appended.
							for (int j = 0; j < noticlist.size(); j++) {
								Notices notices = noticlist.get(j);
								if (notices.getNoticeid().equals(noticeId)) {
									notices.setNoticeTitle(content);
									notices.setEditor(noticeEditor);
									notices.setPubDate(pubDate);
									notices.setRemark(remark);
									notices.setRead_status(noticeStatus);
									break;
								}
							}
						} else {
							if (pageFlag.equals("1")) {
								ContentValues values = new ContentValues();
								values.put("id", noticeId);
								values.put("userid", zbapplication.getUser_2()
										.getUserid());
								values.put("schoolcode", zbapplication
										.getUser_2().getSchoolCode());
								values.put("title", content);
								values.put("editor", noticeEditor);
								values.put("pubDate", pubDate);
								values.put("remark", remark);
								if (noticeStatus == 1) {
									values.put("read_status", 1);
								} else {
									values.put("read_status", 0);
								}
								zbapplication.helper.insert("notice", values);
								ZBLog.e(TAG, "插入数据");
							}
							noticlist.add(notic);
						}
					}
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
}
