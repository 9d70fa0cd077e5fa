/*
 * Parses server JSON for a per-user list of feature items, and for a column id, and reports each
 * outcome through a DataParserComplete callback. featrueDataParse first checks the msg status.
 * When type is "1" it also moves the user's stored newest and deletion timestamps forward, and it
 * wipes that user's feature rows and the in-memory list if the server's deletion date is newer.
 * Each returned item then either refreshes the matching list entry and database row, or is
 * appended to the list. For type "1" an item is inserted into the database first, or skipped if a
 * row for it already exists. The caller's list is changed in place and handed back on success,
 * while a JSONException reports -2.
 */
package com.selberix.bajx.dataparse;

import android.content.ContentValues;
import android.database.Cursor;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.SchoolNews;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureDataParse {

	/**
	 * The tag is taken from BasicDataParse's class name, so this class logs under that name rather
	 * than its own.
	 */
	private static final String TAG = BasicDataParse.class.getName();

	/**
	 * Requires application.getUser_2() to be present, because its user id scopes every config key
	 * and database row used here. list is both input and output: it is cleared, updated and
	 * appended to, then passed to parserCompleteSuccess.
	 */
	public static void featrueDataParse(ZBApplication application, String type, List<SchoolNews> list, JSONObject jsonObj,
			DataParserComplete dataParser) {
		try {
			ZBLog.e("featrueDataParse", jsonObj.toString());
			int msg = jsonObj.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
			    JSONObject result = jsonObj.getJSONObject("result");
				 String newTime = result.getString("timestamp");
				 String delTime = result.getString("deldate");
				 // Only type "1" syncs the stored timestamps and inserts new rows; for other types
				 // a new item is only added to memory, though existing items are still updated in
				 // the database.
				 if(type.equals("1")){
					 String oldTime = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "featureNewestDate");
					 //如果删除日期大于本地删除日期
					 if (delTime.compareTo(ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "featureDelDate")) > 0) {
						 // Timestamps are compared with String.compareTo, which is lexicographic,
						 // so this ordering matches time only for fixed-width strings (for example
						 // "9" sorts after "10").
						 ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "featureDelDate", delTime);
						//删除本地数据
						 Cursor cursor = application.helper.rawQueryquery("select * from feature where userid=?", new String[]{application.getUser_2().getUserid()});
						 if (cursor.getCount() > 0) {
							 // Removes every feature row of the current user, not only the deleted
							 // ones; the local copy is then rebuilt from the items that follow.
							 application.helper.delete("delete from feature where userid='"+application.getUser_2().getUserid()+"'");
							 ZBLog.e(TAG, "删除数据库");
							 //清除内存
							 list.clear();
						 }
					 }
					 //如果得到的最新时间大于本地时间
					 if (newTime.compareTo(oldTime) > 0) {
						 ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "featureNewestDate", newTime);
					 }
				 }
				 // Every item field below is required: a missing key throws JSONException, which
				 // aborts the remaining items and reports -2, while rows already written stay
				 // written.
				 JSONArray jsonArr = result.getJSONArray("data");
				 for(int i = 0 ; i < jsonArr.length() ; i++){
					 JSONObject jsonObject = jsonArr.getJSONObject(i);
					 String url = jsonObject.getString("url");
					 String title = jsonObject.getString("tile");
					 String icon = jsonObject.getString("icon");
					 String date = jsonObject.getString("date");
					 String content = jsonObject.getString("summary");
					 int isreview = jsonObject.getInt("isreview");
					 
						// An item's URL is its identity, both in memory and in the database key
						// (userid, url).
						boolean isExist = false;
						//遍历内存
						for(SchoolNews news : list){
							//如果内存存在此消息
							if(news.getNewUrl().equalsIgnoreCase(jsonObject.getString("url"))){
								isExist = true;
								break;
							}
						}
						//内存存在此消息
						if(isExist){
							// Only the mutable fields are rewritten; url and userid stay as the
							// row key.
							ContentValues values = new ContentValues();
							values.put("date", date);
							values.put("title", title);
							values.put("icon", icon);
							values.put("summary", content);
							values.put("isreview", isreview);
							//修改数据
							application.helper.update("feature", values, "userid=? and url=?",
									new String[]{application.getUser_2().getUserid(),url});
							ZBLog.e(TAG, "修改数据");
							// Mirrors the database update onto the in-memory entry, so the
							// returned list matches the stored rows.
							for(int j = 0 ; j < list.size(); j++){
								SchoolNews feature = list.get(j);
								if(feature.getNewUrl().equals(url)){
									feature.setPubDate(date);
									feature.setNewTitle(title);
									feature.setNewIcon(icon);
									feature.setSummary(content);
									feature.setIsreview(isreview);
									break;
								}
							}
						}else{
							//内存不存在此消息
							SchoolNews feature = new SchoolNews(url, title, date, content, icon, isreview);
							if(type.equals("1")){
							 Cursor cursor = application.helper.rawQueryquery("select * from feature where userid=? and url=?", new String[]{application.getUser_2().getUserid(),url});
								//判断数据库是否存在
								boolean notInDb = cursor.getCount() == 0;
								// The cursor is closed before branching, so the continue below
								// does not leave it open.
								cursor.close();
								// If a row for this URL already exists, the continue skips
								// list.add, so the item stays out of the returned list.
								if(notInDb){
									//添加到数据库
									ContentValues values = new ContentValues();
									values.put("url", url);
									values.put("userid", application.getUser_2().getUserid());
									values.put("title", title);
									values.put("icon", icon);
									values.put("summary", content);		
									values.put("date", date);
									values.put("isreview", isreview);
									application.helper.insert("feature", values);
								}else{
									//数据库已存在则跳过
									continue;
								}
							}
							// Reached for type "1" only after a fresh insert, and for any other
							// type unconditionally.
							list.add(feature);
						}
				 }
				dataParser.parserCompleteSuccess(list);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			// -2 marks a local parse failure, apart from the server msg codes passed on the other
			// failure path.
			dataParser.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}

	}
	

	/**
	 * 专栏数据解析
	 */
	public static void featureColumnDataParse(JSONObject jsonObj, DataParserComplete dataParser) {
		try {
			ZBLog.e("featureColumnDataParse", jsonObj.toString());
			int msg = jsonObj.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS ){
				// Starts as "" so an empty data array yields an empty id. Otherwise the loop
				// overwrites it, so the last element wins: data [{id:"3"},{id:"7"}] yields "7".
				String id = "";
				JSONArray dataArr = jsonObj.getJSONArray("data");
				for(int i = 0 ; i < dataArr.length() ; i++){
					 JSONObject dataObj = dataArr.getJSONObject(i);
					 id = dataObj.getString("id");
					 // name and type are read and discarded, but the reads still throw
					 // JSONException if either key is missing or type is not an int, which fails
					 // the whole parse with -2.
					 dataObj.getString("name");
					 dataObj.getInt("type");
				}
				dataParser.parserCompleteSuccess(id);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParser.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	
	}
	
}
