/*
 * Appends exams from a reply to a caller-owned list and their names to a second list, keeping the
 * two in step by adding to them only together. An exam whose exid matches one already listed,
 * compared without case, is skipped in both. Returns 1 after merging, 0 for empty data, and -1 for
 * a null reply, msg other than 1 or a JSON error.
 */
package com.selberix.bajx.parseutils;

import com.selberix.bajx.entity.Exam;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseExam {

	public static int parseExamJsonData(JSONObject json, List<Exam> exams,
			List<String> exams_name) {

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
					String examid = obj.getString("exid");
					String examname = obj.getString("examname");
					int isactive = obj.getInt("activate");

					Exam exam_obj = new Exam(examid, examname, isactive);
					boolean isExsit = false;
					// 与列表中已有的数据比较，判断是否需要添加
					Iterator it = exams.iterator();
					while (it.hasNext()) {
						Exam obj2 = (Exam) it.next();
						if (obj2.getExamid().equalsIgnoreCase(examid)) {// 和已有的数据重复
							isExsit = true;
							break;
						}

					}

					if (!isExsit) {
						exams.add(exam_obj);
						exams_name.add(examname);
					}

				}

				tag = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tag;
	}

}
