/*
 * Parses the notices a teacher has sent into Notices entries, each tagged with the current user's
 * id, school code and username and a read status of 1. When styleid is "1" it syncs the per-user
 * sendnotice table and two config values. A newer server deldate deletes all of the user's stored
 * notices and clears the list, and a newer timestamp is saved. Each item is then inserted when its
 * id is new, or updated in both the table and the list when it exists. For any other styleid every
 * item is appended to the list with no database work. Returns 1 once all items parse, otherwise
 * -1.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Notices;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 解析教师发布的通知
 * 
 * @category ParseSendNotice
 */
public class ParseSendNotice {

	public static final String TAG = "ParseSendNotice";

	/**
	 * 返回int，-1：解析失败 1：解析完成  JSON格式
	 * @param app         ZBApplication参数对象
	 * @param context     该类的上下文对象
	 * @param jsonObject  获取到的数据 
	 * @param list        数据集合
	 * @param styleid     标记为1 保存数据库
	 */
	public static int parseSendNoticJsonData(ZBApplication app,
			Context context, JSONObject jsonObject, List<Notices> list,
			String styleid) {

		// -1 covers null input, a msg other than 1, and any JSONException.
		int result = -1;

		if (jsonObject == null) {
			return result;
		}

		ZBLog.e(TAG, jsonObject.toString());

		try {
			// 通知状态
			int msg = jsonObject.getInt("msg");

			if (msg == 1) {

				JSONObject object = jsonObject.getJSONObject("result");
				String newTimestamp = object.getString("timestamp");

				// Both fields are required even when styleid is not "1", since getString throws on
				// a missing key.
				String newdelDate = object.getString("deldate");
				ZBLog.e(TAG, "newDelDate = " + newdelDate);
				ZBLog.e(TAG, "newTimestamp = " + newTimestamp);

				// 判断是否是通知列表数据
				if (styleid.equals("1")) {

					// 获取通知列表的时间
					String configtime = ConfigFileUtils.getConfigInfo(context,
							app.getUser_2().getUserid(), "sendNoticNewestDate");

					// 数据删除时间
					String deldate = ConfigFileUtils.getConfigInfo(context, app
							.getUser_2().getUserid(), "sendNoticDelDate");

					// 服务器的删除时间比本地记录的新时，清空通知数据
					if (newdelDate.compareTo(deldate) > 0) {
						// Saved before the table check, so the date is recorded even when the user
						// had no notices stored.
						ConfigFileUtils.save(context, app.getUser_2().getUserid(),
								"sendNoticDelDate", newdelDate);
						// 删除当前用户的所有通知
						if (app.helper.rawQueryquery(
								"select * from sendnotice where userid=?",
								new String[] { app.getUser_2().getUserid() })
								.getCount() > 0) {
							// The user id is escaped with sqlEscapeString because this delete is
							// built as a raw SQL string.
							app.helper
									.delete("delete from sendnotice where userid="
											+ DatabaseUtils.sqlEscapeString(app.getUser_2().getUserid()));
							ZBLog.e(TAG, "删除数据库");
							// 删除集合中的所有数据
							list.clear();
						}
					}

					// 重新刷新一次值
					if (newTimestamp.compareTo(configtime) > 0) {
						// Only a lexicographically greater timestamp string replaces the stored
						// newest date.
						ConfigFileUtils.save(context, app.getUser_2().getUserid(),
								"sendNoticNewestDate", newTimestamp);
					}
				}
				JSONArray jsonArray = object.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					// 取出 id,title,remark,date
					String id = obj.getString("id");
					String title = obj.getString("title");
					String remark = obj.getString("remark");
					String pudDate = obj.getString("date");

					// 映射到实体类中
					Notices notices = new Notices(app.getUser_2().getUserid(),
							app.getUser_2().getUserid(), app.getUser_2()
									.getSchoolCode(), title, id, remark,
							pudDate, app.getUser_2().getUsername(), 1);

					// Outside styleid "1" no lookup is made and the notice is always appended.
					if (styleid.equals("1")) {
						// 从数据库查
						Cursor cursor = app.helper
								.rawQueryquery(
										"select * from sendnotice where userid=? and id=?",
										new String[] {
												app.getUser_2().getUserid(), id });

						// 表示没有查到
						if (cursor.getCount() == 0) {
							// New ids are inserted with read_status 1, matching the value given to
							// the Notices entry.
							ContentValues values = new ContentValues();
							values.put("id", id);
							values.put("userid", app.getUser_2().getUserid());
							values.put("schoolcode", app.getUser_2()
									.getSchoolCode());
							values.put("title", title);
							values.put("editor", app.getUser_2().getUsername());
							values.put("pubDate", pudDate);
							values.put("remark", remark);
							values.put("read_status", 1);

							// 插入数据
							app.helper.insert("sendnotice", values);
							ZBLog.e(TAG, "插入数据");
						} else {
							// 重新修改该条通知记录的内容

							ContentValues values = new ContentValues();
							values.put("title", title);
							values.put("pubDate", pudDate);
							values.put("remark", remark);
							values.put("read_status", 1);
							// 更新数据
							app.helper.update("sendnotice", values,
									"userid=? and id=?", new String[] {
											app.getUser_2().getUserid(), id });
							ZBLog.e(TAG, "修改数据");

							// 遍历修改
							for (int j = 0; j < list.size(); j++) {
								// Only the first list entry with this id is patched; if none holds
								// it, the list stays without this notice.
								Notices notice = list.get(j);
								if (notice.getNoticeid().equals(id)) {
									// 修改list集合中的元素数据值
									notice.setNoticeTitle(title);
									notice.setPubDate(pudDate);
									notice.setRemark(remark);
									notice.setRead_status(1);
									break;
								}
							}
							// Skips the append below so an existing notice is not added to the
							// list a second time.
							continue;
						}

					}
					list.add(notices);
				}
				result = 1;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
