/*
 * Groups a contacts reply by department for display, using two caller-owned lists that stay
 * parallel. department_list holds the names, and student_obj_list at the same index holds that
 * department's people, sorted by PinyinComparator. Each person also gets a school_contacts row for
 * the current user unless a row with the same id exists. Returns -1 for a null reply or a JSON
 * error, and 1 otherwise, including when msg is not 1.
 */
package com.selberix.bajx.parseutils;

import android.content.ContentValues;
import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.utils.Pinyin4j;
import com.selberix.bajx.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseChatObject {
	
	public static int parseContactsTeachJsonData(ZBApplication app,JSONObject json,List<String> department_list,List<List<Student>> student_obj_list){
		
		int tag = -1; 
		
		if (json == null) {
			return tag;
		}
		
		try{
			int msg = json.getInt("msg");
			if(msg==1){
				JSONArray data = json.getJSONArray("data");
			
				
				for(int i = 0; i < data.length(); i++){
					JSONObject obj = data.getJSONObject(i);
					
					
					
					String id = obj.getString("id");
					String name = obj.getString("name");
					String department = obj.getString("dept");
					// An empty department name is grouped under the fixed label shown.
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
					// Only the first character is tested, so this skips any name that is empty or
					// starts with a digit.
					Pattern p = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");  
			        // A leading '+' or '-' also matches, because everything after the optional
			        // sign may be empty.
			        Matcher m = p.matcher(firstStr);
			        boolean b = m.matches();
			        if(b){
			        	continue;
			        }
			        String finds = Pinyin4j.getHanyuPinyin(name);
			        // The first letter of the name's pinyin becomes the person's index and is
			        // stored as searcher_index.
			        String index = String.valueOf(finds.charAt(0));
					Student who = new Student();
					who.setId(id);
					who.setName(name);
					who.setType(0);
					who.setIndex(index);
					
					// A new department is appended to both lists together, which keeps their
					// indices aligned; a one-person list needs no sort.
					if(department_list.contains(department)){
						int index_dpt = department_list.indexOf(department);
						List<Student> people_list = student_obj_list.get(index_dpt);
						people_list.add(who);
						Collections.sort(people_list, new PinyinComparator());
					}else{
						List<Student> new_people_list = new ArrayList<Student>();
						department_list.add(department);
						new_people_list.add(who);
						student_obj_list.add(new_people_list);
					}
					
				
					String sql = "select * from school_contacts where id=? and userid=?";
					Cursor cr = app.helper.rawQueryquery(sql, new String[]{id,app.getUser_2().getUserid()});
					int count = cr.getCount();
					cr.close();
					// Existing rows are left unchanged, so later edits in a reply do not reach the
					// table.
					if(count == 0){//插入数据库
						ContentValues cv = new ContentValues();
						cv.put("id", id);
						cv.put("userid", app.getUser_2().getUserid());
						cv.put("name", name);
						cv.put("department", department);
						cv.put("phone", phone);
						cv.put("email", email);
						cv.put("searcher_index", index);
						cv.put("schoolcode", app.getUser_2().getSchoolCode());
						app.helper.insert("school_contacts", cv);
					}

				}
				
			}
			tag = 1;
		}catch(JSONException e){
			
		}
		return tag;
	}
	
	
}
