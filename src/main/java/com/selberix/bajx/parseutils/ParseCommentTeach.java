/*
 * Appends teacher comments from a reply to a caller-owned list and stamps each with the current
 * user's id and school code. Entries whose id already appears in the list, compared without case,
 * are skipped. Returns 1 after merging, 0 for an empty data array, and -1 for a null reply, msg
 * other than 1 or a JSON error.
 */
package com.selberix.bajx.parseutils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Comment_Teacher;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCommentTeach {

	public static int parseCommentTeachJsonData(ZBApplication app,
			JSONObject json, List<Comment_Teacher> comment_list) {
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
					String classname = obj.getString("cname");
					// The sname key fills the tag and content fills the title passed to
					// Comment_Teacher.
					String tag_comment = obj.getString("sname");
					String title_comment = obj.getString("content");
					String date = obj.getString("date");
					String userid = app.getUser_2().getUserid();
					String schoolcode = app.getUser_2().getSchoolCode();
					
					Comment_Teacher comment_obj = new Comment_Teacher(id,
							userid, schoolcode, yearname, classname,
							title_comment, tag_comment, date);
					boolean isExsit = false;
					//与列表中已有的数据比较，判断是否需要添加
					Iterator it = comment_list.iterator();
					// New entries join the list before the next scan, so an id repeated within one
					// reply is kept once.
					while (it.hasNext()) {
						Comment_Teacher obj2 = (Comment_Teacher) it.next();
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
