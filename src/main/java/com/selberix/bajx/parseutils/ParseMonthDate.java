/*
 * Reads id and name pairs from a JSON reply and appends each as a map, keyed "id" and "content",
 * to the caller's list when the local monthwage table has no row with that month id. Returns 1
 * after the loop, 0 for an empty data array, and -1 for a null reply, a msg other than 1, or a
 * JSON error.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseMonthDate {

	public static int parseMonthDateJsonData(ZBApplication zbapplication,
			JSONObject jdata, List<Map<String, String>> murLists) {
		if (jdata == null) {
			return -1;
		} else {
			try {
				if (jdata.getInt("msg") == 1) {// 说明获取数据
					JSONArray jsonResult = jdata.getJSONArray("data");
					if (jsonResult.length() == 0) {
						return 0;
					}
					for (int i = 0; i < jsonResult.length(); i++) {
						Map<String, String> murMap = new HashMap<String, String>();
						JSONObject data = jsonResult.getJSONObject(i);
						String orid, ornmae;
						orid = data.getString("id");
						ornmae = data.getString("name");
						murMap.put("id", orid);
						murMap.put("content", ornmae);
						// The lookup filters only by monthid, not by user, so a month stored for
						// any user keeps the entry out of the list.
						Cursor cursor = zbapplication.helper.rawQueryquery(
								"select * from monthwage where monthid=?",
								new String[] { orid });
						if (cursor.getCount() == 0) {// 如果不存在则加入列表
							ContentValues values = new ContentValues();
							values.put("userid", zbapplication.getUser_2()
									.getUserid());
							values.put("monthid", orid);
							values.put("monthname", ornmae);
							murLists.add(murMap);
						}
						cursor.close();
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
