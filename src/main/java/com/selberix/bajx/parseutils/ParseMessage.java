/*
 * Turns a JSON reply into Message objects and appends them to the caller's list, skipping any
 * whose id matches a listed message, ignoring case. Returns 1 after merging, 0 for an empty data
 * array, and -1 for a null reply, a msg other than 1, or a JSON error.
 */
package com.selberix.bajx.parseutils;

import com.selberix.bajx.utils.Message;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseMessage {

	public static int parseMessageJsonData(JSONObject jdata,
			List<Message> messagList) {
		if (jdata == null) {
			return -1;
		} else {
			try {
				if (jdata.getInt("msg") == 1) {// 说明获取数据
					JSONArray jsonResult = jdata.getJSONArray("data");
					if (jsonResult.length() == 0) {
						return 0;
					}
					for (int i = 0; i < jsonResult.length(); i++) {
						Message messag;
						JSONObject data = jsonResult.getJSONObject(i);
						String id, content, sname, senddate;
						int status;
						id = data.getString("id");
						content = data.getString("content");
						status = data.getInt("status");
						sname = data.getString("sname");
						senddate = data.getString("sdate");
						messag = new Message(sname, senddate, content, id,
								status);
						// Each new message joins the list being searched, so a repeated id later
						// in the same reply is skipped too.
						boolean isChanged = false;
						for (Message message : messagList) {
							if (message.getId().equalsIgnoreCase(
									data.getString("id"))) {
								isChanged = true;
								break;
							}
						}
						if (!isChanged) { // 不存在进行插入
							messagList.add(messag);
						}
					}
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
}
