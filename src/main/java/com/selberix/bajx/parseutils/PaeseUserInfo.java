/*
 * Stores a user-profile reply in the local userinfo table as one row per entry of its class list.
 * Each row repeats the same personal fields and adds that class's id and name. Returns 1 when msg
 * is 1 and everything parses, otherwise -1.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.utils.ZBLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaeseUserInfo {
	private final static String TAG = "PaeseUserInfo";
	
	public static int parseUserInfoJsonData(ZBApplication app,JSONObject json){
		int tag = -1; 
		
		if (json == null) {
			return tag;
		}
		
		ZBLog.e(TAG, json.toString());
		try{
			int msg = json.getInt("msg");
			if(msg==1){
				// Every field is read before the delete, so a reply missing one throws before the
				// current user's old rows are removed.
				JSONObject data = json.getJSONObject("data");
				String realname = data.getString("username");
				String sex = data.getString("sex");
				String logincode = data.getString("logincode");
				String mobile = data.getString("mobile");
				int usertype = data.getInt("usertype");
				JSONArray classlist = data.getJSONArray("classlist");
				
				String sql = "delete from userinfo where userid=\"" + app.getUser_2().getUserid() + "\"";
				app.helper.delete(sql);
				// Old rows are already gone here, so an empty class list leaves the user with
				// none. A bad later entry keeps the rows inserted so far, and the method returns
				// -1.
				for(int i = 0; i < classlist.length(); i++){
					
					JSONObject obj = classlist.getJSONObject(i);
					String classid = obj.getString("classid");
					String classname = obj.getString("classname");
					//插入userinfo表
					ContentValues userCv = new ContentValues();
					userCv.put("userid", app.getUser_2().getUserid());
					userCv.put("schoolcode", app.getUser_2().getSchoolCode());
					userCv.put("realname", realname);
					userCv.put("sex", sex);
					userCv.put("usertype", usertype);
					userCv.put("classid", classid);
					userCv.put("logincode", logincode);
					userCv.put("mobile", mobile);		
					userCv.put("classname", classname);
					app.helper.insert("userinfo", userCv);
				}
				
				tag = 1;
			}
		}catch(JSONException e){

		}
		
		return tag;
		
	}
	
	
	
	
}
