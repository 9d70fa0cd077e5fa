/*
 * Parses a teacher's score list for one exam and class. Each student's code, name, mark, id and no
 * are stored in the newscore table and a Score is appended, but only for codes not yet stored for
 * that exam and class. Returns 1 when parsed, 0 for an empty data array, and -1 for null input, a
 * non-1 msg or a JSON error.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Score;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师分数信息解析
 * 
 * @category ParseScoreTeach
 */
public class ParseScoreTeach {

	/**
	 * 返回int，-1：解析失败 0：没有需要解析的数据 1：解析完成 传进来的JSON截取
	 **/
	public static int parseScoreTeachJsonData(ZBApplication app,
			JSONObject jsonobject, String exam_id, String classID, List<Score> scores) {
		int result = -1;

		if (jsonobject == null) {
			return result;
		}

		ZBLog.e("ParseScoreTeach", jsonobject.toString());
		try {
			int msg = jsonobject.getInt("msg");
			if (msg == 1) {

				JSONArray jsonArray = jsonobject.getJSONArray("data");

				if (jsonArray.length() == 0) {
					return 0;
				}

				JSONObject object = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					object = jsonArray.getJSONObject(i);
					String code = object.getString("code");
					String name = object.getString("name");
					String mark = object.getString("mark");
					String stuId = object.getString("id");
					String no = object.getString("no");
					Score score = new Score(stuId, code, name, mark, no);

					// The lookup keys on code, exam and class only, not on user, so a row stored
					// under any user blocks the insert.
					Cursor cursor = app.helper.rawQueryquery(
							"select * from newscore where code=? and examid=? and classid=?",
							new String[] { code, exam_id, classID });

					// Entries already in the table are skipped rather than updated, and are not
					// added to scores; scores grows only with newly inserted rows.
					if (cursor.getCount() == 0) {
						ContentValues values = new ContentValues();
						values.put("classid", classID);
						values.put("userid", app.getUser_2().getUserid());
						values.put("code", code);
						values.put("name", name);
						values.put("examid", exam_id);
						values.put("mark", mark);
						values.put("stuid", stuId);
						values.put("no", no);
						app.helper.insert("newscore", values);
						// 添加到集合
						scores.add(score);
					}
				}
				// Reached only after all items; a JSONException mid-loop leaves earlier inserts in
				// place but returns -1.
				result = 1;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
