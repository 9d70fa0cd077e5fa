/*
 * Converts a JSON reply into Performance objects, each holding one student name, and appends those
 * whose id is not already in the caller's list. Returns 1 after the loop, 0 for an empty data
 * array, and -1 for a null reply, a msg other than 1, or a JSON error, which also dismisses the
 * shared loading dialog.
 */
package com.selberix.bajx.parseutils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Performance;
import com.selberix.bajx.utils.LoadDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsePerformance {

	public static int parsePerformanceJsonData(ZBApplication zbapplication,
			JSONObject jdata, List<Performance> performances) {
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
						Performance performance = new Performance();
						JSONObject data = jsonResult.getJSONObject(i);
						String id, cname, date, content, sname;
						id = data.getString("id");
						cname = data.getString("cname");
						date = data.getString("date");
						content = data.getString("content");
						sname = data.getString("sname");
						performance.setClassName(cname);
						performance.setPerfoContent(content);
						performance.setPerforDate(date);
						performance.setPerforId(id);
						// Both branches add the student name; the size check only skips the id
						// scan when the list is empty. Because new items join the list, a repeated
						// id later in the same reply is also skipped.
						if (performances.size() > 0) {
							boolean isExist = false;
							for (int j = 0; j < performances.size(); j++) {
								if (performances.get(j).getPerforId().equals(id)) {
									isExist = true;
									break;
								}
							}
							// 已存在则跳过
							if (isExist) {
								continue;
							}
							performance.getStudentLists().add(sname);

						} else {
							performance.getStudentLists().add(sname);
						}
						performances.add(performance);
					}
					return 1;
				}
			} catch (JSONException e) {
				LoadDialog.dissPressbar();
			}
		}
		return -1;
	}
}
