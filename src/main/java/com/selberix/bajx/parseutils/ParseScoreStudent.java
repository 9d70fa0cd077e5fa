/*
 * Turns a student score response into a map from each data entry's ename to a list of
 * subject/score maps. Returns 1 on success, 0 for an empty data array, and -1 for null input, a
 * non-1 msg or a JSON error; a non-1 msg also shows an alert built from that code.
 */
package com.selberix.bajx.parseutils;

import android.app.Activity;

import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.GetResponseErrorStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生分数信息解析
 */
public class ParseScoreStudent {

	/**
	 * 解析学生分数信息
	 * 
	 * @param jsonData
	 *            数据源
	 * @param activity
	 *            上下文对象
	 * @return -1：失败 0：没有数据 1：成功
	 */
	public static int parseScoreStudentJsonData(Activity activity,
			JSONObject jsonData, HashMap<String, ArrayList<Map<String, String>>> map) {
		int result = -1;
		if (jsonData == null) {
			return result;
		}
		try {
			int msg = jsonData.getInt("msg");
			if (msg == 1) {
				JSONArray jsonArray = jsonData.getJSONArray("data");

				// An empty array returns 0 and leaves the map untouched.
				if (jsonArray.length() == 0) {
					return 0;
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
					String ename = object.getString("ename");
					JSONArray jsonArray2 = object.getJSONArray("mark");
					for (int j = 0; j < jsonArray2.length(); j++) {
						Map<String, String> maps = new HashMap<String, String>();
						JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
						String subject = jsonObject2.getString("subject");
						String score = jsonObject2.getString("score");
						maps.put("subject", subject);
						maps.put("score", score);
						arrayList.add(maps);
					}
					// HashMap.put replaces any earlier entry, so a repeated ename keeps only the
					// last mark list.
					map.put(ename, arrayList);
				}
				result = 1;
			} else {
				// The alert text comes from GetResponseErrorStr for this msg code, and result
				// stays -1.
				AppMsgUtils.showAlert(activity, GetResponseErrorStr.getRrrorResult(msg));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
