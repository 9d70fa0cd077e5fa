/*
 * Merges one page of feature items from a server JSON reply into both the per-user feature table
 * and the caller's in-memory SchoolNews list. A reply counts only when its msg field is 1, and its
 * result object carries a deletion timestamp, a newest timestamp and the data array. On the first
 * page the stored timestamps are checked first, so a newer deletion mark wipes the user's rows and
 * the list before any items are merged. Items whose url already appears in the list are updated in
 * both table and list. Other items are appended to the list, and on the first page they are also
 * inserted into the table unless it already holds that url.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.SchoolNews;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseFeature {

	public static final String TAG = "ParseFeature";

	/**
	 * Returns 1 once the data array has been processed, and -1 for a null reply, a msg other than
	 * 1, or any missing or mistyped JSON key. A pageFlag of "1" marks the first page, the only one
	 * that reads or saves timestamps or inserts rows.
	 */
	public static int parseFeatureJsonData(ZBApplication zbapplication,
			Context context, JSONObject jdata, List<SchoolNews> schoolNewsList,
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
					if (pageFlag.equals("1")) {
						String newestDatedb = ConfigFileUtils.getConfigInfo(
								context,
								zbapplication.getUser_2().getUserid(),
								"featureNewestDate");
						String delDatedb = ConfigFileUtils.getConfigInfo(
								context,
								zbapplication.getUser_2().getUserid(),
								"featureDelDate");
						// String compareTo is lexicographic, so timestamps must sort as text:
						// "1700" against "1699" gives a positive result because '7' follows '6' at
						// the second character.
						int result = delDate.compareTo(delDatedb);
						// 是否删除数据
						if (result > 0) {
							ConfigFileUtils
									.save(context,
											zbapplication.getUser_2().getUserid(),
											"featureDelDate", delDate);
							Cursor data = zbapplication.helper.rawQueryquery("select * from feature where userid=?", new String[]{zbapplication.getUser_2().getUserid()});
							if (data.getCount() > 0) {
								// Clearing the list here matters, because the url lookup below
								// then finds no match and every incoming item takes the insert
								// path.
								zbapplication.helper.delete("delete from feature where userid='"
										+ zbapplication.getUser_2().getUserid()
										+ "'");
								ZBLog.e(TAG, "删除数据库");
								schoolNewsList.clear();
							}
						}
						if (newestDate.compareTo(newestDatedb) > 0) {
							ConfigFileUtils
									.save(context,
											zbapplication.getUser_2().getUserid(),
											"featureNewestDate", newestDate);
						}
					}
					JSONArray datalist = jsonresult.getJSONArray("data");
					for (int i = 0; i < datalist.length(); i++) {
						JSONObject dataobject = datalist.getJSONObject(i);
						String url, title, icon, pubDate, summary;
						int isReview;
						url = dataobject.getString("url");
						title = dataobject.getString("tile");
						icon = dataobject.getString("icon");
						pubDate = dataobject.getString("date");
						summary = dataobject.getString("summary");
						isReview = dataobject.getInt("isreview");
						boolean isChanged = false;
						// The list, not the table, decides whether an item is updated or added;
						// the url comparison ignores case.
						for (SchoolNews news : schoolNewsList) {
							if (news.getNewUrl()
									.equalsIgnoreCase(
											dataobject.getString("url"))) {
								isChanged = true;
								break;
							}
						}
						if (isChanged) { // 如果存在列表中
							ContentValues values = new ContentValues();
							values.put("date", pubDate);
							values.put("title", title);
							values.put("icon", icon);
							values.put("summary", summary);
							values.put("isreview", isReview);
							zbapplication.helper.update("feature", values,
									"userid=? and url=?", new String[] {
											zbapplication.getUser_2().getUserid(), url });
							ZBLog.e(TAG, "修改数据");
							for (int j = 0; j < schoolNewsList.size(); j++) {
								SchoolNews news = schoolNewsList.get(j);
								if (news.getNewUrl().equals(url)) {
									news.setPubDate(pubDate);
									news.setNewTitle(title);
									news.setNewIcon(icon);
									news.setSummary(summary);
									news.setIsreview(isReview);
									break;
								}
							}
						} else {
							SchoolNews news = new SchoolNews(url, title,
									pubDate, summary, icon, isReview);
							// Later pages are kept only in memory. On the first page, the
							// existence check prevents a duplicate row when the table holds the
							// url but the list does not, and such an item is also left out of the
							// list.
							if (pageFlag.equals("1")) {
								Cursor result = zbapplication.helper.rawQueryquery("select * from feature where userid=? and url=?", new String[] {
										zbapplication.getUser_2().getUserid(), url });
								boolean exists = result.getCount() != 0;
								result.close();
								if (exists) {
									continue;
								}
								ContentValues values = new ContentValues();
								values.put("url", url);
								values.put("userid", zbapplication
										.getUser_2().getUserid());
								values.put("title", title);
								values.put("icon", icon);
								values.put("summary", summary);
								values.put("date", pubDate);
								values.put("isreview", isReview);
								zbapplication.helper.insert("feature", values);
							}
							schoolNewsList.add(news);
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
