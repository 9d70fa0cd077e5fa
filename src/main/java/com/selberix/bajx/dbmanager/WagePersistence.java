/*
 * Stores and reads wage details as key/value rows for one user and one month, through the shared
 * DataBaseHelper instance. Each insert adds one row. The query returns every matching row as a
 * list of two-entry maps, in cursor order.
 */
package com.selberix.bajx.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WagePersistence {
	private  static final String INSERT_WAGEDETAIL ="insert into wagedetail(userid,monthid,key,value) values(?,?,?,?)";
	private  static final String SELECT_ALL_BINDUSER = "select * from wagedetail where userid=? and monthid=?";
	
	/**
	 * The array order must match the placeholder order in INSERT_WAGEDETAIL: userid, monthid, key,
	 * value.
	 */
	public static void insertWageDetalis(Context mContext,String userId,String monthId,String key,String value) {
		DataBaseHelper.getInstance(mContext).insert(INSERT_WAGEDETAIL, new String[]{userId,monthId,key,value});
	}
	

	/**
	 * 获取指定用户某月的工资明细
	 * @param mContext
	 * @return
	 */
	public static List<Map<String, String>> selectWageDetalis(Context mContext,String userId,String monthId) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		String key="";
		String value="";
		Cursor cursor = DataBaseHelper.getInstance(mContext).rawQueryquery(SELECT_ALL_BINDUSER, new String[]{userId,monthId});
		// An empty result skips the loop and returns an empty list rather than null. Each row
		// becomes a new map with the fixed entries "key" and "value".
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				key = cursor.getString(cursor.getColumnIndex("key"));
				value = cursor.getString(cursor.getColumnIndex("value"));
				Map<String,String> map = new HashMap<String,String>();
				map.put("key", key);
				map.put("value", value);
				dataList.add(map);
				cursor.moveToNext();
			}
		}
		// The cursor is closed on both the empty and the non-empty path before the list is
		// returned.
		cursor.close();
		
		return dataList;
	}
	
	
}
