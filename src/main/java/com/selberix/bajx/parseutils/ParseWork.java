/*
 * Merges a homework JSON response into a date-keyed map of Work lists and into the local work
 * table. When pid is "1", it compares the server's deletion and update stamps with values stored
 * per user in the config file, and a newer deletion stamp wipes the user's stored rows and the map
 * before the merge. Each item goes under its reformatted date and is skipped if its id is already
 * in that date's list. It is inserted into the table only for pid "1" when the row is absent, then
 * added to the map, which is kept sorted with WorkTimeComparator.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Work;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.WorkTimeComparator;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseWork {
	
	public static final String TAG = "ParseWork";
	
	public static int parseWorkJsonData(ZBApplication application,Context context,JSONObject json,HashMap<String, ArrayList<Work>> workMap,final String pid) {
		if (json == null)
			return -1;
		ZBLog.e(TAG, json.toString());
		try {
			if (json.getInt("msg") == 1) {
				JSONObject jsonRet = json.getJSONObject("result");
				String newestDate = jsonRet.getString("timestamp");
				String delDate = jsonRet.getString("deldate");
				// Only pid "1" reads or saves the stamps or deletes rows; other values only merge.
				// pid must be non-null.
				if(pid.equals("1")){
					String localDate = ConfigFileUtils.getConfigInfo(context, application.getUser_2().getUserid(), "workNewestDate");
					String localDelDate = ConfigFileUtils.getConfigInfo(context, application.getUser_2().getUserid(), "workDelDate");
					
					// compareTo orders the strings lexically, which matches time order only when
					// both stamps share the same fixed-width format.
					if(delDate.compareTo(localDelDate)>0){
						ConfigFileUtils.save(context, application.getUser_2().getUserid(), "workDelDate", delDate);
						Cursor cursor = application.helper.rawQueryquery("select * from work where userid=?", new String[]{application.getUser_2().getUserid()});
						// The map is cleared only when the user has stored rows, so with an empty
						// table the map keeps its entries.
						if(cursor.getCount()>0){
							application.helper.delete("delete from work where userid='"+application.getUser_2().getUserid()+"'");
							ZBLog.e(TAG, "删除数据库");
							workMap.clear();
						}
					}
					// The newest stamp is only saved here; nothing else in this method reads it.
					if(newestDate.compareTo(localDate)>0){
						ConfigFileUtils.save(context, application.getUser_2().getUserid(), "workNewestDate", newestDate);
					}
				}
				
				JSONArray dataArray = jsonRet.getJSONArray("data");
				// A deletion above may already have happened by the time this returns 0.
				if(dataArray.length()==0)
					return 0;
				String workid, classname, content, subject, date, teachername,teacherid;
				for(int i = 0;i<dataArray.length();i++){
					JSONObject job = dataArray.getJSONObject(i);
					workid = job.getString("id");
					date = job.getString("date");
					// Round-tripping through DateUtils normalises the map key, while Work and the
					// database keep the raw date string.
					String formatDate = DateUtils.dateToString(DateUtils.stringToDate(date));
					// Duplicates are detected only within the same date bucket.
					if(workMap.containsKey(formatDate)){
						ArrayList<Work> list = workMap.get(formatDate);
						boolean isExist = false;
						for(int m = 0;m<list.size();m++){
							if(list.get(m).getWorkid().equals(workid)){
								isExist = true;
								break;
							}
						}
						if(isExist)
							continue;
						
					}
					
					
					content = job.getString("content");
					subject = job.getString("subject");
					
					classname = "";
					teachername = "";
					teacherid = "";
					// Teachers get their own user id as teachername, while other users get tname
					// as classname and postUserid as teacherid.
					if(application.isTeacher()){
						job.getString("classname");
						teachername = application.getUser_2().getUserid();
					}else{
						classname = job.getString("tname");
						teacherid = job.getString("postUserid");
					}
					Work member = new Work(workid, date, subject, classname, content, teachername,teacherid);
					// The database check is separate from the map check, so an item absent from
					// the map but already stored is added to the map without a second insert.
					Cursor cursor = application.helper.rawQueryquery("select workid from work where userid=? and workid=?", new String[]{application.getUser_2().getUserid(),workid});
					int count = cursor.getCount();
					cursor.close();
					if(count==0){
						ContentValues cv = new ContentValues();
						cv.put("userid", application.getUser_2().getUserid());
						cv.put("workid", workid);
						cv.put("classname", classname);
						cv.put("content", content);
						cv.put("subject", subject);
						cv.put("date", date);						
						cv.put("teachername", teachername);
						cv.put("teacherid", teacherid);
						// Items from other pids go into the map but are never stored.
						if(pid.equals("1")){
							application.helper.insert("work", cv);
							ZBLog.e(TAG, "插入数据库");
						}
					}
					if(workMap.containsKey(formatDate)){
						ArrayList<Work> worklist = workMap.get(formatDate);
						worklist.add(member);
						// The list is re-sorted after every append to an existing date; a new
						// single-item list needs no sort.
						Collections.sort(worklist, new WorkTimeComparator());
					}else{
						ArrayList<Work> worklist = new ArrayList<Work>();
						worklist.add(member);
						workMap.put(formatDate, worklist);
					}
				}
				
				// This returns 1 even when every item was skipped as a duplicate.
				return 1;
					
			}			
		} catch (JSONException e) {
			
		}
		return -1;
	}

}
