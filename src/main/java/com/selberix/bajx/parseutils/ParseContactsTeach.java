/*
 * Syncs the teacher contact book from a reply into the school_contacts table and three
 * caller-owned lists. A deletion stamp newer than the one saved in the user's config wipes the
 * user's stored contacts and both contact lists, so the records that follow rebuild them; a newer
 * update stamp is saved. Each record is then inserted if its id is new for this user, or updated
 * in the table and in memory if it exists. Returns 1 on success, and -1 for a null reply, msg
 * other than 1 or a JSON error; a JSON error also dismisses the progress dialog.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.Pinyin4j;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseContactsTeach {
	public static final String TAG = "ParseContactsTeach";
	public static int parseContactsTeachJsonData(ZBApplication app,Context context,JSONObject json,List<Contacts_Teacher> selector_list_type_1,List<Contacts_Teacher> contacts_list_type_1,List<String> department_list){
		
		int tag = -1; 
		
		if (json == null) {
			return tag;
		}
		
		ZBLog.e("parseContactsTeachJsonData", json.toString());
		try{
			int msg = json.getInt("msg");
			if(msg==1){
				JSONObject result = json.getJSONObject("result");
				
				
				String newTimestamp = result.getString("timestamp");
				String newDelDate = result.getString("deldate");
				ZBLog.e(TAG, "newDelDate = " + newDelDate);
				ZBLog.e(TAG, "newTimestamp = " + newTimestamp);
				String oldTimestamp = ConfigFileUtils.getConfigInfo(context, app.getUser_2().getUserid(), "tContactsNewestDate");
				String oldDelDate = ConfigFileUtils.getConfigInfo(context, app.getUser_2().getUserid(), "tContactsDelDate");
				// The stamps compare as strings, which orders them correctly only when both use
				// one fixed-width format.
				if(newDelDate.compareTo(oldDelDate) > 0){//有删除数据
					//更新删除时间
					ConfigFileUtils.save(context, app.getUser_2().getUserid(), "tContactsDelDate", newDelDate);
					//删除数据
					
					String sql = "select * from school_contacts where userid=?";
					Cursor cr = app.helper.rawQueryquery(sql, new String[]{
							app.getUser_2().getUserid()});
					// Both lists are cleared only if the table held rows for this user.
					if(cr.getCount()>0){
						sql = "delete from school_contacts where userid='"+ app.getUser_2().getUserid() +"'";
						app.helper.delete(sql);
						ZBLog.e(TAG, "删除数据库");
						selector_list_type_1.clear();
						contacts_list_type_1.clear();
					}
				}
				// Both stamps are saved before the records are parsed, so a JSON error below still
				// leaves them advanced.
				if(newTimestamp.compareTo(oldTimestamp) > 0){
					ConfigFileUtils.save(context, app.getUser_2().getUserid(), "tContactsNewestDate", newTimestamp);
				}
				
				JSONArray data = result.getJSONArray("data");
			
				
				for(int i = 0; i < data.length(); i++){
					JSONObject obj = data.getJSONObject(i);
					Contacts_Teacher ct_obj = new Contacts_Teacher();
					
					String id = obj.getString("id");
					String name = obj.getString("name");
					String department = obj.getString("dept");
					// An empty department goes under the fixed label shown, which then appears in
					// department_list like any other.
					if(department.equals("")){
						department = "其它";
					}
					
					String phone = obj.getString("phone");
					String email = obj.getString("email");
					//判断首字符是否为数字
					if(name.length() == 0){
						continue;
					}
					String firstStr = name.substring(0,1);
					// Names that are empty or whose first character is a digit are skipped.
					Pattern p = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");  
                    Matcher m = p.matcher(firstStr);
                    // Besides a digit, a leading '+' or '-' also matches, since everything after
                    // the optional sign may be empty.
                    boolean b = m.matches();  
                    if(b){
                    	continue;
                    }
                    String finds = Pinyin4j.getHanyuPinyin(name);
                    // The first letter of the name's pinyin is the search index, stored as
                    // searcher_index.
                    String index = String.valueOf(finds.charAt(0));
					ct_obj.setId(id);
					ct_obj.setName(name);
					ct_obj.setDepartment(department);
					ct_obj.setPhone(phone);
					ct_obj.setEmail(email);
					ct_obj.setIndex(index);
					
					//判断在数据库中有存没，有存就修改，没有存就插入
					String sql = "select * from school_contacts where id=? and userid=?";
					Cursor cr = app.helper.rawQueryquery(sql, new String[]{id,app.getUser_2().getUserid()});
					int count = cr.getCount();
					cr.close();
					if(count == 0){
						//插入数据
						ContentValues cv = new ContentValues();
						cv.put("id", id);
						cv.put("userid",app.getUser_2().getUserid());
						cv.put("name", name);
						cv.put("department", department);
						cv.put("phone", phone);
						cv.put("email", email);
						cv.put("searcher_index", index);
						cv.put("schoolcode", app.getUser_2().getSchoolCode());
						app.helper.insert("school_contacts", cv);
						// The same object goes into both lists, and department_list gains the
						// department only the first time it is seen.
						selector_list_type_1.add(ct_obj);
						contacts_list_type_1.add(ct_obj);
						if(!department_list.contains(ct_obj.getDepartment())){
							department_list.add(ct_obj.getDepartment());
						}
					}else{
						//修改数据
						ContentValues cv = new ContentValues();
						cv.put("name", name);
						cv.put("department", department);
						cv.put("phone", phone);
						cv.put("email", email);
						cv.put("searcher_index", index);
						app.helper.update("school_contacts", cv, "userid=? and id=?", new String[]{
								app.getUser_2().getUserid(),id});
						ZBLog.e(TAG, "修改数据");
						// Updates rely on both lists holding the same contact at each position:
						// the match is found by id in the selector list, and the same index is
						// edited in the other. A contact that is in the table but in neither list
						// is updated only in the table.
						for(int j = 0; j < selector_list_type_1.size(); j++){
							Contacts_Teacher who = selector_list_type_1.get(j);
							if(who.getId().equals(id)){//需要修改
								Contacts_Teacher who1 = selector_list_type_1.get(j);
								who1.setName(name);
								who1.setDepartment(department);
								who1.setPhone(phone);
								who1.setEmail(email);
								who1.setIndex(index);
								Contacts_Teacher who2 = contacts_list_type_1.get(j);
								who2.setName(name);
								who2.setDepartment(department);
								who2.setPhone(phone);
								who2.setEmail(email);
								who2.setIndex(index);
								break;
							}
						}
					}
				
				}
				tag = 1;
			}
		}catch(JSONException e){
			
			LoadDialog.dissPressbar();
			tag = -1;
		}
		return tag;
	}
	
	
}
