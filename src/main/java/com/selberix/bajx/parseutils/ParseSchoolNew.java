/*
 * Parses a school-news response into SchoolNews entries in the caller's list. The response's
 * result object carries a timestamp, a deldate and a data array. Returns 1 when the response
 * parses and -1 otherwise. When styleid is "1", it also keeps the schoolcolumnlist table and two
 * per-user, per-column config values in step: a newer server deldate wipes that column's rows and
 * clears the list before the items are merged, and a newer timestamp is stored. Each item is then
 * matched by url against the list; matches are updated in the database and in place, and others
 * are inserted when absent from the table and appended.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.SchoolNews;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  解析学校新闻信息
 * 
 * @category ParseSchoolNew
 */
public class ParseSchoolNew {

	public static final String TAG = "ParseSchoolNew";

	/**
	 * 返回int，-1：解析失败 1：解析完成  JSON格式
	 * @param app         ZBApplication参数对象
	 * @param context     上下文对象
	 * @param jsonObject  获取到的数据 
	 * @param list        数据集合
	 * @param columnid    栏目ID
	 * @param styleid     标记为1 保存数据库
	 */
	public static int parseSchoolNewJsonData(ZBApplication app,
			Context context, JSONObject jsonObject, List<SchoolNews> list,
			String columnid, String styleid) {

		// Stays -1 unless the whole response parses, including every data item; a JSONException
		// from any missing key leaves it at -1.
		int result = -1;

		if (jsonObject == null) {
			return result;
		}
		try {
			// 请求到的数据状态
			int msg = jsonObject.getInt("msg");

			// Any msg other than 1 skips all parsing and returns -1 without touching the list or
			// the database.
			if (msg == 1) {

				JSONObject object = jsonObject.getJSONObject("result");

				String timestamp = object.getString("timestamp");

				// Both dates are read before the styleid check, so a response lacking either one
				// yields -1 even when nothing would be saved.
				String newdelDate = object.getString("deldate");

				// 判断是否是新闻列表数据
				if (styleid.equals("1")) {
					ZBLog.e("ParseSchoolNew", "app.getUser().getUserid()"
							+ app.getUser_2().getUserid());
					ZBLog.e("ParseSchoolNew", "columnid" + columnid);
					ZBLog.e("ParseSchoolNew", "context" + context);
					if (context == null) {
						// Returns 1 before any config lookup, so with a null context no data item
						// is merged even though the result reports success.
						return 1;
					}
					// 获取新闻列表的时间
					String configtime = ConfigFileUtils
							.getConfigInfo(context, app.getUser_2().getUserid(),
									columnid + "columnlistNewestDate");

					// 数据删除时间
					String deldate = ConfigFileUtils.getConfigInfo(context,
							app.getUser_2().getUserid(), columnid
									+ "columnlistDelDate");

					// 服务器的删除时间比本地记录的新时，清空该栏目的数据
					if (newdelDate.compareTo(deldate) > 0) {

						// The new delete date is stored before the table check, so it is recorded
						// even when the column has no rows. Config keys are the column id followed
						// by a fixed suffix; for example, column "7" uses "7columnlistDelDate".
						ConfigFileUtils.save(context, app.getUser_2().getUserid(),
								columnid + "columnlistDelDate", newdelDate);

						// 删除数据库
						if (app.helper.rawQueryquery(
								"select * from schoolcolumnlist where userid=? and columnid=?",
								new String[] { app.getUser_2().getUserid(),
										columnid }).getCount() > 0) {
							// Both values go through sqlEscapeString because this delete takes a
							// raw SQL string rather than bound arguments.
							app.helper
									.delete("delete from schoolcolumnlist where userid="
											+ DatabaseUtils.sqlEscapeString(app.getUser_2().getUserid())
											+ " and columnid="
											+ DatabaseUtils.sqlEscapeString(columnid));
							ZBLog.e("ParseSchoolNew", "删除数据库");
							// The list is cleared only when rows existed. The items below then
							// rebuild it, so the wipe has to happen before the loop.
							list.clear();
						}
					}
					// 重新刷新一次值
					if (timestamp.compareTo(configtime) > 0) {
						// Timestamps are compared as strings, so only a lexicographically greater
						// server value replaces the stored newest date.
						ConfigFileUtils.save(context, app.getUser_2().getUserid(),
								columnid + "columnlistNewestDate", timestamp);
					}
				}

				JSONArray jsonArray = object.getJSONArray("data");

				// 遍历解析
				for (int i = 0; i < jsonArray.length(); i++) {
					// 取得新闻的url,title,icon
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String url = jsonObject2.getString("url");
					String title = jsonObject2.getString("tile");
					String icon = jsonObject2.getString("icon");
					String date = jsonObject2.getString("date");
					String summary = jsonObject2.getString("summary");
					int isReview = jsonObject2.getInt("isreview");
					boolean hasExisted = false;

					// 判断list集合中是否已经存在该条新闻数据
					for (SchoolNews n : list) {
						// Matching here ignores case, while the in-place list update further down
						// compares urls exactly.
						if (n.getNewUrl().equalsIgnoreCase(
								jsonObject2.getString("url"))) {
							hasExisted = true;
							break;
						}
					}

					// 存在，更新数据
					if (hasExisted) {
						
						ContentValues values = new ContentValues();
						values.put("date", date);
						values.put("title", title);
						values.put("icon", icon);
						values.put("summary", summary);
						values.put("isreview", isReview);
						// This update runs for every styleid and is keyed by user, column and url;
						// with no matching row it changes nothing.
						app.helper.update("schoolcolumnlist", values,
								"userid=? and columnid=? and url=?",
								new String[] { app.getUser_2().getUserid(),
										columnid, url });

						// 遍历修改list集合中的该新闻数据
						for (int j = 0; j < list.size(); j++) {
							SchoolNews school = list.get(j);
							// Only the first list entry with this exact url is changed.
							if (school.getNewUrl().equals(url)) {
								school.setPubDate(date);
								school.setNewTitle(title);
								school.setNewIcon(icon);
								school.setSummary(summary);
								school.setIsreview(isReview);
								break;
							}
						}
					}
					// 不存在，添加
					else {
						// 映射到实体类中
						SchoolNews schoolNew = new SchoolNews(url, title, date,
								summary, icon, isReview);

						// Outside styleid "1" the item goes straight into the list without any
						// table lookup.
						if (styleid.equals("1")) {
							// 检查数据库是否存在
							Cursor cursor = app.helper
									.rawQueryquery(
											"select * from schoolcolumnlist where userid=? and columnid=? and url=?",
											new String[] {
													app.getUser_2().getUserid(),
													columnid, url });
							int count = cursor.getCount();
							// The cursor is closed once its count is read, before the insert or
							// the skip.
							cursor.close();
							if (count == 0) {
								// 数据库不存在
								ContentValues values = new ContentValues();
								values.put("url", url);
								values.put("userid", app.getUser_2().getUserid());
								values.put("title", title);
								values.put("columnid", columnid);
								values.put("icon", icon);
								values.put("summary", summary);
								values.put("date", date);
								values.put("isreview", isReview);
								// 插入数据
								app.helper.insert("schoolcolumnlist", values);
								ZBLog.e("ParseSchoolNew", "插入数据");
							} else {
								// A row already stored for this user, column and url, but absent
								// from the list, skips the item: it is neither inserted again nor
								// appended.
								continue;
							}

						}
						list.add(schoolNew);
					}
				}
				result = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
