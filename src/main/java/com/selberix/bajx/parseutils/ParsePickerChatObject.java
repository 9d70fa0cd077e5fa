/*
 * Groups teacher contacts from a JSON reply by department into two parallel lists and caches each
 * contact in the per-user school_contacts table. contactstitlelist holds department names, and
 * contactsidlist holds, at the same index, a comma-joined string of that department's contact ids.
 * A contact with no row for this id and user is inserted, using the first pinyin letter of its
 * name as a search index.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.utils.Pinyin4j;
import com.selberix.bajx.utils.ZBLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsePickerChatObject {

	public static int parseContactsTeachJsonData(ZBApplication zbapplication,
			JSONObject jdata, List<String> contactstitlelist,
			List<String> contactsidlist) {
		if (jdata == null) {
			return -1;
		} else {
			ZBLog.e("ParsePickerChatObject", jdata.toString());

			try {
				if (jdata.getInt("msg") == 1) {// 说明获取数据
					JSONArray jsonResult = jdata.getJSONArray("data");
					for (int i = 0; i < jsonResult.length(); i++) {
						JSONObject data = jsonResult.getJSONObject(i);
						String id, name, dept, phone, email;
						id = data.getString("id");
						name = data.getString("name");
						dept = data.getString("dept");
						// An empty department is replaced with a fixed fallback label, so all such
						// contacts share one group.
						if (dept.equals("")) {
							dept = "其它";
						}
						phone = data.getString("phone");
						email = data.getString("email");
						// 汉语拼音
						String firstletter = String.valueOf(Pinyin4j
								.getHanyuPinyin(name).charAt(0));
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", name);
						map.put("id", id);

						// Example: ids 5 and then 9 in one department leave that department's slot
						// as "5,9". An id repeated in the reply is appended again.
						if (contactstitlelist.contains(dept)) {
							int position = contactstitlelist.indexOf(dept);
							String idstr = contactsidlist.get(position);
							idstr = idstr + "," + id;
							contactsidlist.set(position, idstr);
						} else {
							contactstitlelist.add(dept);
							contactsidlist.add(id);
						}
						Cursor cursor = zbapplication.helper.rawQueryquery(
								"select * from school_contacts where id=? and userid=?",
								new String[] { id,
										zbapplication.getUser_2().getUserid() });
						if (cursor.getCount() == 0) {
							ContentValues values = new ContentValues();
							values.put("id", id);
							values.put("userid", zbapplication.getUser_2()
									.getUserid());
							values.put("name", name);
							values.put("department", dept);
							values.put("phone", phone);
							values.put("email", email);
							values.put("searcher_index", firstletter);
							values.put("schoolcode", zbapplication.getUser_2()
									.getSchoolCode());
							zbapplication.helper.insert("school_contacts",
									values);
						}
						cursor.close();
					}
				}
				// Returns 1 whenever no JSONException is thrown, including when msg is not 1; a
				// JSON error returns -1.
				return 1;
			} catch (JSONException e) {
			}
		}
		return -1;
	}
}
