/*
 * Collects chat contacts for a student or parent from the data array, inserting each contact not
 * yet stored for the current user into mytheacher_contact. Only those new contacts are appended to
 * the caller's lists. chatObject gets the display label and idlist the tagged id in the same step,
 * so both stay index-aligned. Returns 1 when all items parse; it returns -1 for null input, a msg
 * other than 1, or a JSON error, including one raised part-way after some rows were stored.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取学生家长聊天对象信息
 * 
 * @category ParseStuChatObject
 */
public class ParseStuChatObject {

	/**
	 * 返回int，-1：解析失败 1：解析完成  JSON格式
	 * @param app         ZBApplication参数对象
	 * @param jsonobject  获取到的数据 
	 * @param chatObject  聊天对象集合
	 * @param idlist      聊天对象id集合
	 */
	public static int parseStuChatJsonData(ZBApplication app,
			JSONObject jsonobject, ArrayList<String> chatObject,
			List<String> idlist) {

		int result = -1;

		if (jsonobject == null) {
			return result;
		}

		// 聊天对象信息
		JSONArray data = null;
		ZBLog.e("jsonObject = ", jsonobject.toString());
		try {
			int msg = jsonobject.getInt("msg");
			if (msg == 1) {

				data = jsonobject.getJSONArray("data");

				for (int i = 0; i < data.length(); i++) {

					// 获取聊天对象的信息
					JSONObject json = data.getJSONObject(i);
					// id,name,role,phone,email
					String id = json.getString("id");
					String realname = json.getString("name");
					String role = json.getString("role");
					String phone = json.getString("phone");
					String email = json.getString("email");
					// 判断记录是否存在,存在不保存到数据库
					Cursor cursor = app.helper
							.rawQueryquery(
									"select * from mytheacher_contact where userid=? and id=?",
									new String[] { app.getUser_2().getUserid(),
											id });

					// Contacts already stored for this user are neither updated nor appended, so
					// the lists hold only newly inserted ones.
					if (cursor.getCount() == 0) {

						// 保存到数据库
						ContentValues values = new ContentValues();
						values.put("id", id);
						values.put("name", realname);
						values.put("phone", phone);
						values.put("email", email);
						values.put("role", role);
						values.put("userid", app.getUser_2().getUserid());
						app.helper.insert("mytheacher_contact", values);
						// The label appends the role in parentheses; for example, name "N" with
						// role "R" gives "N(R)".
						realname += "(" + role + ")";
						chatObject.add(realname);
						// Each id gets the suffix "|1"; for example, "12" becomes "12|1".
						idlist.add(id + "|1");
					}
				}
				result = 1;
			}

		} catch (JSONException e) {
		}

		return result;
	}

}
