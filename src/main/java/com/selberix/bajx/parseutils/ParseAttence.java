/*
 * Merges an attendance reply into a caller-owned map from formatted date to records. In mode "1"
 * it also syncs the local attance table and two per-user config stamps. There, a deletion stamp
 * newer than the stored one wipes the user's stored records and the map before merging, and a
 * newer update stamp is saved. Records already in the map under the same date with the same attid
 * are skipped. Returns 1 after merging, 0 for an empty data array, and -1 for a null reply, msg
 * other than 1 or a JSON error.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Attance;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseAttence {
	public static final String TAG = "ParseAttence";
	

	

	public static int parseAttenceJsonData(ZBApplication app,Context context,JSONObject json,HashMap<String, ArrayList<Attance>> attence_map,String mothed){
		int tag = -1; 
		
		if (json == null) {
			return tag;
		}
		
		ZBLog.e(TAG, json.toString());
		try{
			int msg = json.getInt("msg");
			if(msg==1){
				JSONObject result = json.getJSONObject("result");
				String newTimestamp = result.getString("timestamp");
				String newDelDate = result.getString("deldate");
				if(mothed.equals("1")){//只有在该模式下才对比删除时间和更新时间
					
					String oldTimestamp = ConfigFileUtils.getConfigInfo(context, app.getUser_2().getUserid(), "attenceNewestDate");
					String oldDelDate = ConfigFileUtils.getConfigInfo(context, app.getUser_2().getUserid(), "attenceDelDate");
					// The stamps are compared as strings, which orders them correctly only when
					// both share one fixed-width format. The deletion stamp is saved before any
					// record is parsed, so a later JSON error still leaves it advanced.
					if(newDelDate.compareTo(oldDelDate) > 0){//有删除数据
						//更新删除时间
						ConfigFileUtils.save(context, app.getUser_2().getUserid(), "attenceDelDate", newDelDate);
						//删除数据
						String sql = "select * from attance where userid=?";
						Cursor cr = app.helper.rawQueryquery(sql, new String[]{ app.getUser_2().getUserid() });
						// The map is cleared only when the table actually held rows for this user.
						if(cr.getCount()>0){
							sql = "delete from attance where userid='"+ app.getUser_2().getUserid() +"'";
							app.helper.delete(sql);
							ZBLog.e(TAG, "删除数据库");
							attence_map.clear();
						}
					}
					if(newTimestamp.compareTo(oldTimestamp) > 0){
						
						ConfigFileUtils.save(context, app.getUser_2().getUserid(), "attenceNewestDate", newTimestamp);
					}
				}
				
				JSONArray data = result.getJSONArray("data");
				// This return comes after any deletion above, so an empty reply can still clear
				// stored data.
				if(data.length() == 0){
					tag = 0;
					return tag;
				}
				
				for(int i = 0; i < data.length(); i++){
					JSONObject obj = data.getJSONObject(i);
					String attid = obj.getString("attid");
					String attdate = obj.getString("attdate");
					// The map key is the reply's date parsed and formatted again by DateUtils, and
					// duplicates are looked for only within that key's list.
					String attdate_format = DateUtils.dateToString(DateUtils.stringToDate(attdate));
					
					if(attence_map.containsKey(attdate_format)){
						ArrayList<Attance> attenceList = attence_map.get(attdate_format);
						boolean isExsit = false;
						for(int j = 0; j < attenceList.size(); j++){
							if(attenceList.get(j).getAttid().equals(attid)){
								isExsit = true;
								break;
							}
						}
						if(isExsit){
							continue;
						}
					}
					
					
					
					Attance attance = new Attance(context);
					
					
					int status = obj.getInt("status");
				    int section = obj.getInt("section"); 
					String classname = obj.getString("teachname");
					String attname = "";
					String subject = "";
					// Teacher accounts read a student name and leave the subject empty; other
					// accounts read a subject and leave the name empty.
					if(app.isTeacher()){ //老师端
						attname = obj.getString("studentname");
					}else{ //家长端
						subject = obj.getString("subjectname"); 
					}
					
					attance.setAttid(attid);
					attance.setDate(attdate);
					attance.setName(attname);
					attance.setClassName(classname);
					attance.setSection(section);
					attance.setStatus(status);
					attance.setSubject(subject);
					
					String sql = "select attid from attance where userid=? and attid=?";
					Cursor cursor = app.helper.rawQueryquery(sql, new String[]{app.getUser_2().getUserid(),attid});
					int count = cursor.getCount();
					cursor.close();
					if(count == 0){
						ContentValues vl = new ContentValues();
						vl.put("userid", app.getUser_2().getUserid());
						vl.put("attid", attid);
						vl.put("classname", classname);
						vl.put("section", section);
						vl.put("status", status);
						vl.put("subject", subject);
						vl.put("date", attdate);
						vl.put("name", attname);

						// Outside mode "1" the lookup above still runs but nothing is written, so
						// the record reaches only the map.
						if(mothed.equals("1")){
							app.helper.insert("attance", vl);
							ZBLog.e(TAG, "插入数据库");
						}
						
					
					}
					
					
					if(attence_map.containsKey(attdate_format)){
						attence_map.get(attdate_format).add(attance);
					}else{
						ArrayList<Attance> ls = new ArrayList<Attance>();
						ls.add(attance);
						attence_map.put(attdate_format, ls);
					}
					
				}
				tag = 1;
				
			}
		}catch(JSONException e){

		}
		
		return tag;
		
	}
	
	
	
	
}
