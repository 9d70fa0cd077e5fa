/*
 * Appends every exam in a reply to the caller's exam list and its name to the parallel name list,
 * reading the id, name and isactive keys. No duplicate check is made, so a repeated call adds the
 * same exams again. Returns 1, 0 for empty data, or -1 for a null reply, msg other than 1 or a
 * JSON error.
 */
package com.selberix.bajx.parseutils;

import com.selberix.bajx.entity.Exam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseExamStudent {

	public static int parseExamStudentJsonData(JSONObject json,
			List<Exam> exams, List<String> exams_name) {

		int tag = -1;

		if (json == null) {
			return tag;
		}

		try {
			int msg = json.getInt("msg");
			if (msg == 1) {

				JSONArray data = json.getJSONArray("data");
				if (data.length() == 0) {
					return 0;
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					String examid = obj.getString("id");
					String examname = obj.getString("name");
					int isactive = obj.getInt("isactive");

					Exam exam_obj = new Exam(examid, examname, isactive);

					exams_name.add(examname);
					exams.add(exam_obj);

				}

				tag = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tag;
	}

}
