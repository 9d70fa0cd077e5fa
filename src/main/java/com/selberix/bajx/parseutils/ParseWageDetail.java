/*
 * Parses a wage-detail JSON response into name/value maps that replace the caller's list, and
 * writes each pair as a wagedetail row tagged with the current user id and the month id pid. It
 * returns 1 on success, and -1 for null input, a msg other than 1, or a JSON error.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.utils.ZBLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseWageDetail {
	
	public static int parseWageDetailJsonData(ZBApplication application,JSONObject json,List<Map<String,String>> detailList,String pid){
		if(json == null)
			return -1;
		ZBLog.e("parseWageDetailJsonData",json.toString());
		try{
			if(json.getInt("msg")==1){
				// The list is cleared only after msg is confirmed as 1, so a failed response keeps
				// the old entries. An empty data array leaves the list empty and still returns 1.
				detailList.clear();
				JSONArray jsonArray = json.getJSONArray("data");
				for(int i = 0;i<jsonArray.length();i++){
					Map<String,String> map = new HashMap<String, String>();
					JSONObject obj = jsonArray.getJSONObject(i);
					String name = obj.getString("name");
					String value = obj.getString("value");
					// Readers of detailList look up the fixed keys "key" and "value".
					map.put("key", name);
					map.put("value", value);
					ContentValues contentValues = new ContentValues();
					contentValues.put("userid", application.getUser_2().getUserid());
					contentValues.put("monthid", pid);
					contentValues.put("key", name);
					contentValues.put("value", value);
					// The row is inserted before the next element is read, so a JSONException part
					// way through leaves earlier rows in the table and earlier maps in the list.
					application.helper.insert("wagedetail", contentValues);
					detailList.add(map);
				}
				return 1;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return -1;
	}

}
