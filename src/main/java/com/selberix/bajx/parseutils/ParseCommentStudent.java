/*
 * Appends student comments from a reply to a caller-owned list, skipping any whose id matches an
 * entry already there, compared without case. Returns 1 after merging, 0 when the data array is
 * empty, and -1 for a null reply, msg other than 1 or a JSON error. Entries added before an error
 * stay in the list.
 */
package com.selberix.bajx.parseutils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Comment_Student;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCommentStudent {

	public static int parseCommentStudentJsonData(ZBApplication app,
			JSONObject json, List<Comment_Student> comment_list) {
		int tag = -1;

		if (json == null) {
			return tag;
		}
		try {
			int msg = json.getInt("msg");
			if (msg == 1) {

				JSONArray data = json.getJSONArray("data");
				if(data.length() == 0){
					tag = 0;
					return tag;
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					String id = obj.getString("id");
					String yearname = obj.getString("yname");
					String tag_comment = obj.getString("tname");
					String title_comment = obj.getString("content");
					String date = obj.getString("date");

					Comment_Student comment_obj = new Comment_Student(id,
							date, title_comment, tag_comment, yearname);
					boolean isExsit = false;
					//与列表中已有的数据比较，判断是否需要添加
					Iterator it = comment_list.iterator();
					// The whole list is scanned for each reply entry, so an id repeated within one
					// reply is also added only once.
					while (it.hasNext()) {
						Comment_Student obj2 = (Comment_Student) it.next();
						if (obj2.getId().equalsIgnoreCase(id)) {// 和已有的数据重复
							isExsit = true;
							break;
						}
					}

					if (!isExsit) {
						comment_list.add(comment_obj);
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
