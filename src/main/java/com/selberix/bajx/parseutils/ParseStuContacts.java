/*
 * Merges the teachers a student can contact into the mytheacher_contact table and the caller's
 * Contacts_Teacher list. There is no styleid switch: it always reads and updates the per-user
 * sContactsNewestDate and sContactsDelDate config values. A newer server deldate first deletes all
 * of the user's contacts and clears the list. Then each data item is updated when its id is
 * already stored, or inserted and appended when new. Returns 1 when every item parses, and -1 for
 * null input, a non-1 msg or a JSON error.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.Pinyin4j;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 解析学生联系老师的数据
 * 
 * @category ParseStuContacts
 */
public class ParseStuContacts {

	public static final String TAG = "ParseStuContacts";

	/**
	 * 返回int，-1：解析失败 1：解析完成  JSON格式
	 * @param app         ZBApplication参数对象
	 * @param context     该类的上下文对象
	 * @param jsonObject  获取到的数据 
	 * @param list        数据集合
	 */
	public static int parseContactsTeachJsonData(ZBApplication app,
			Context context, JSONObject jsonObject,
			List<Contacts_Teacher> list) {

		int result = -1;

		if (jsonObject == null) {
			return result;
		}

		ZBLog.e(TAG, jsonObject.toString());

		try {

			int msg = jsonObject.getInt("msg");

			if (msg == 1) {

				JSONObject json = jsonObject.getJSONObject("result");

				String newTimestamp = json.getString("timestamp");

				// Both dates are read before any config access, so a response lacking either one
				// fails with -1.
				String delTimestamp = json.getString("deldate");

				// 获取通讯录的时间
				String configtime = ConfigFileUtils.getConfigInfo(context, app
						.getUser_2().getUserid(), "sContactsNewestDate");

				// 数据删除时间
				String deldate = ConfigFileUtils.getConfigInfo(context, app
						.getUser_2().getUserid(), "sContactsDelDate");
				// 服务器的删除时间比本地记录的新时，清空通讯录数据
				if (delTimestamp.compareTo(deldate) > 0) {
					// The delete date is stored even when the table holds no rows for the user.
					ConfigFileUtils.save(context, app.getUser_2().getUserid(),
							"sContactsDelDate", delTimestamp);
					// 删除当前用户的所有通讯录
					if (app.helper.rawQueryquery(
							"select * from mytheacher_contact where userid=?",
							new String[] { app.getUser_2().getUserid() })
							.getCount() > 0) {
						// Escaped with sqlEscapeString because this delete is assembled as raw SQL
						// rather than with bound arguments.
						app.helper
								.delete("delete from mytheacher_contact where userid="
										+ DatabaseUtils.sqlEscapeString(app.getUser_2().getUserid()));
						ZBLog.e(TAG, "删除数据库");
						// 删除集合中的所有数据
						list.clear();
					}
				}
				// Timestamps are compared as strings; only a lexicographically greater server
				// value is saved.
				if (newTimestamp.compareTo(configtime) > 0) {
					ConfigFileUtils.save(context, app.getUser_2().getUserid(),
							"sContactsNewestDate", newTimestamp);

				}

				JSONArray jsonArray = json.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					// 取出 id,name,role,phone,email
					String id = jsonObject2.getString("id");
					String name = jsonObject2.getString("name");
					String role = jsonObject2.getString("role");

					String phone = jsonObject2.getString("phone");

					String email = jsonObject2.getString("email");
					// 先查询数据库表，如果存在则更新，否则插入
					Cursor cursor = app.helper.rawQueryquery(
							"select * from mytheacher_contact where userid=? and id=?",
							new String[] { app.getUser_2().getUserid(), id });

					// The wipe above runs first, so after a newer deldate every item lands in the
					// insert branch and rebuilds the list.
					if (cursor.getCount() != 0) {

						// 修改
						ContentValues values = new ContentValues();
						values.put("name", name);
						values.put("phone", phone);
						values.put("email", email);
						values.put("role", role);
						app.helper.update("mytheacher_contact", values,
								"userid=? and id=?", new String[] {
										app.getUser_2().getUserid(), id });
						ZBLog.e(TAG, "修改数据");
						// 遍历修改list集合中的该元素的数据
						for (int j = 0; j < list.size(); j++) {
							Contacts_Teacher teacher = list.get(j);
							// Only the first list entry with this id is patched; a stored contact
							// missing from the list is not added back.
							if (teacher.getId().equals(id)) {
								teacher.setName(name);
								teacher.setPhone(phone);
								teacher.setEmail(email);
								teacher.setRole(role);
								break;
							}
						}

					} else {

						// 保存到数据库中
						ContentValues values = new ContentValues();
						values.put("id", id);
						values.put("name", name);
						values.put("phone", phone);
						values.put("email", email);
						values.put("role", role);
						values.put("userid", app.getUser_2().getUserid());
						app.helper.insert("mytheacher_contact", values);
						// 映射到实体类中
						Contacts_Teacher contacts = new Contacts_Teacher(null,
								jsonObject2.getString("id"),
								jsonObject2.getString("name"),
								jsonObject2.getString("role"),
								jsonObject2.getString("phone"),
								jsonObject2.getString("email"));
						// 设置首字母
						contacts.setIndex(String.valueOf(Pinyin4j
								.getHanyuPinyin(contacts.getName()).charAt(0)));
						// The entity is built by reading each field again from the item, with null
						// as its first argument. Its index is the first character of the name's
						// pinyin from Pinyin4j, set before it is appended.
						list.add(contacts);
					}

				}
				result = 1;
			}
		} catch (JSONException e) {
		}

		return result;
	}

}
