/*
 * Merges one class's students from the response into the teacher_student table and the caller's
 * Student list. Per-user config values keyed by class id track the newest timestamp and the delete
 * date. A newer server deldate deletes the user's rows for that class and clears the list before
 * the items are processed. Each item becomes a Student whose index letter comes from the pinyin of
 * the name. Stored students get their code and class name updated and their list entry patched;
 * new ones are inserted and appended. Returns 1 when all items parse, otherwise -1.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.Pinyin4j;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 解析班级学生信息
 * 
 * @category ParseStudentData
 */
public class ParseStudentData {

	public static final String TAG = "ParseStudentData";

	/**
	 * 返回int，-1：解析失败 1：解析完成  JSON格式
	 * @param app         ZBApplication参数对象
	 * @param context     上下文对象
	 * @param classId     班级id
	 * @param jsonBject   获取到的数据
	 * @param list        存放学生信息的集合
	 * @param className   班级名字
	 */
	public static int parseStudentDataJsonData(ZBApplication app,
			Context context, JSONObject jsonBject, List<Student> list,
			String classId, String className) {
		int result = -1;

		if (jsonBject == null) {
			return result;
		}
		ZBLog.e(TAG, jsonBject.toString());
		try {
			int msg = jsonBject.getInt("msg");

			if (msg == 1) {

				JSONObject object = jsonBject.getJSONObject("result");

				String newTimestamp = object.getString("timestamp");

				String newdelDate = object.getString("deldate");
				ZBLog.e(TAG, "newDelDate = " + newdelDate);
				ZBLog.e(TAG, "newTimestamp = " + newTimestamp);

				// 获取学生列表的时间
				String configtime = ConfigFileUtils.getConfigInfo(context, app
						.getUser_2().getUserid(), classId + "stulistNewestDate");

				// 数据删除时间
				String deldate = ConfigFileUtils.getConfigInfo(context, app
						.getUser_2().getUserid(), classId + "stulistDelDate");

				// 比较删除时间
				if (newdelDate.compareTo(deldate) > 0) {

					// Config keys put the class id first; for example, class "3" uses
					// "3stulistDelDate". The new date is saved even when no rows exist.
					ConfigFileUtils.save(context, app.getUser_2().getUserid(),
							classId + "stulistDelDate", newdelDate);
					// 删除该用户该班级的所有学生
					if (app.helper
							.rawQueryquery(
									"select * from teacher_student where userid=? and classid=?",
									new String[] { app.getUser_2().getUserid(),
											classId }).getCount() > 0) {
						// The user id and class id are escaped because the delete is a raw SQL
						// string.
						app.helper
								.delete("delete from teacher_student where userid="
										+ DatabaseUtils.sqlEscapeString(app.getUser_2().getUserid())
										+ " and classid="
										+ DatabaseUtils.sqlEscapeString(classId));
						ZBLog.e(TAG, "删除数据库");
						// 删除集合中的所有数据
						list.clear();
					}
				}
				// Compared as strings, so only a lexicographically greater timestamp is saved.
				if (newTimestamp.compareTo(configtime) > 0) {
					ConfigFileUtils.save(context, app.getUser_2().getUserid(),
							classId + "stulistNewestDate", newTimestamp);
				}

				JSONArray data = object.getJSONArray("data");

				for (int i = 0; i < data.length(); i++) {
					JSONObject student = data.getJSONObject(i);
					// The Student is filled before the existence check but is appended only in the
					// insert branch.
					Student stu = new Student();

					String id = student.getString("id");

					String name = student.getString("name");

					// 获取学号
					String code = student.getString("code");

					// 设置首字母
					stu.setIndex(String.valueOf(Pinyin4j.getHanyuPinyin(name)
							.charAt(0)));

					// 保存
					stu.setName(name);
					stu.setCode(code);
					stu.setId(id);
					// Entries start with their check flag false.
					stu.setCheak(false);

					// 表示该条数据库存在
					Cursor cursor = app.helper.rawQueryquery(
							"select * from teacher_student where id=? and classid=?",
							new String[] { id, classId });
					int count = cursor.getCount();
					cursor.close();
					// The existence check matches id and class id, while the update below filters
					// on user id and id.
					if (count != 0) {

						// 存在，修改
						ContentValues values = new ContentValues();
						values.put("code", code);
						values.put("classname", className);
						// Only code and class name are written, so the stored name stays as it
						// was, though the list entry below gets the new name.
						app.helper.update("teacher_student", values,
								"userid=? and id=?", new String[] {
										app.getUser_2().getUserid(), id });
						ZBLog.e(TAG, "修改数据");

						// 遍历修改list集合中的元素
						for (int j = 0; j < list.size(); j++) {
							Student stu_info = list.get(j);
							// Only the first list entry with this id is patched; a stored student
							// missing from the list is not re-added.
							if (stu_info.getId().equals(id)) {
								stu_info.setName(name);
								stu_info.setCode(code);
								stu_info.setIndex(String.valueOf(Pinyin4j
										.getHanyuPinyin(name).charAt(0)));

								break;
							}
						}

					} else {
						// 不存在，添加
						// 保存到数据库
						ContentValues values = new ContentValues();
						values.put("code", code);
						values.put("userid", app.getUser_2().getUserid());
						values.put("id", id);
						values.put("name", name);
						values.put("classid", classId);
						values.put("classname", className);
						app.helper.insert("teacher_student", values);
						list.add(stu);
					}

				}
				result = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the progress bar is dismissed through LoadDialog and the method
			// returns -1.
			LoadDialog.dissPressbar();
		}

		return result;
	}

}
