/*
 * Merges school columns, each with an id, name and type, from a JSON reply into the per-user
 * schoolcolumn table and the caller's list of maps. Unlike the paged parsers, every call compares
 * the reply's deletion and newest timestamps with the saved config values. A later deletion mark
 * wipes the user's rows and clears the list, and a later newest mark is saved. Each item is then
 * matched by id against the list: a match updates both the row and the map, and otherwise a row is
 * inserted and a new map appended. Returns 1 after the loop, and -1 for a null reply, a msg other
 * than 1, or a JSON error.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSchoolColumn {

	private static final String TAG = "ParseSchoolColumn";

	public static int parseSchoolColumnJsonData(ZBApplication zbapplication,
			Context context, JSONObject jdata,
			List<HashMap> schoolcoulmnListMaps) {
		if (jdata == null) {
			return -1;
		} else {
			try {
				if (jdata.getInt("msg") == 1) {// 说明获取数据
					String newestDate, delDate;
					JSONObject jsonresult = jdata.getJSONObject("result");
					newestDate = jsonresult.getString("timestamp");
					delDate = jsonresult.getString("deldate");
					String newestDatedb = ConfigFileUtils.getConfigInfo(
							context, zbapplication.getUser_2().getUserid(),
							"columnNewestDate");
					String delDatedb = ConfigFileUtils.getConfigInfo(context,
							zbapplication.getUser_2().getUserid(),
							"columnDelDate");
					// compareTo is lexicographic, so a positive value means the server's deletion
					// mark sorts after the stored one as text.
					int result = delDate.compareTo(delDatedb);
					// 是否删除数据
					if (result > 0) {
						ConfigFileUtils.save(context, zbapplication
								.getUser_2().getUserid(), "columnDelDate",
								delDate);
						Cursor data = zbapplication.helper.rawQueryquery("select * from schoolcolumn where userid=?", new String[]{zbapplication.getUser_2().getUserid()});
						if (data.getCount() > 0) {
							// After the list is cleared, no incoming id can match, so every item
							// in this reply takes the insert path.
							zbapplication.helper.delete("delete from schoolcolumn where userid='"
									+ zbapplication.getUser_2().getUserid() + "'");
							ZBLog.e(TAG, "删除数据库");
							schoolcoulmnListMaps.clear();
						}
					}
					if (newestDate.compareTo(newestDatedb) > 0) {
						ConfigFileUtils
								.save(context,
										zbapplication.getUser_2().getUserid(),
										"columnNewestDate", newestDate);
					}
					JSONArray datalist = jsonresult.getJSONArray("data");
					for (int i = 0; i < datalist.length(); i++) {
						JSONObject dataobject = datalist.getJSONObject(i);
						String id, name, type;
						id = dataobject.getString("id");
						name = dataobject.getString("name");
						type = dataobject.getString("type");
						boolean isChanged = false;
						// The list alone decides update versus insert. Map values are compared
						// with equals, so ids must match exactly, including case.
						for (HashMap schoolcolumn : schoolcoulmnListMaps) {
							if (schoolcolumn.get("id")
									.equals(dataobject.getString("id"))) {
								isChanged = true;
								break;
							}
						}
						if (isChanged) { // 如果存在列表中
							ContentValues values = new ContentValues();
							values.put("name", name);
							values.put("type", type);
							zbapplication.helper.update("schoolcolumn", values,
									"userid=? and id=?", new String[] {
											zbapplication.getUser_2().getUserid(), id });
							ZBLog.e(TAG, "修改数据");
							for (int j = 0; j < schoolcoulmnListMaps.size(); j++) {
								HashMap map = schoolcoulmnListMaps.get(j);
								if (map.get("id").equals(id)) {
									map.put("type", type);
									map.put("name", name);
									break;
								}
							}
						} else {
							// An item missing from the list is inserted without checking the table
							// first, so the rows written depend on what the list held when the
							// method was called.
							HashMap map = new HashMap();
							map.put("id", id);
							map.put("name", name);
							map.put("type", type);
							ContentValues values = new ContentValues();
							values.put("userid", zbapplication.getUser_2()
									.getUserid());
							values.put("name", name);
							values.put("type", type);
							values.put("id", id);
							zbapplication.helper.insert("schoolcolumn", values);
							schoolcoulmnListMaps.add(map);
						}
					}
					return 1;
				}
			} catch (JSONException e) {
			}
		}
		return -1;
	}
}
