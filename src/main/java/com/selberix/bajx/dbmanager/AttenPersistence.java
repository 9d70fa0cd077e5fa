/*
 * Keeps attendance rows in the local attance table, scoped by userid. One row per attid is
 * inserted or overwritten, and all rows of a user can be deleted at once. Reading groups the rows
 * of the most recent days into a caller-supplied map. DataBaseHelper.getInstance supplies the
 * helper each method runs its SQL through.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Attance;
import com.selberix.bajx.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AttenPersistence {

	/**
	 * Used by insertAtten to decide between insert and update, so (userid, attid) acts as the row
	 * key.
	 */
	private static final String SELECT_ONLY_ATTEN = "select * from attance where userid=? and attid=?";

	private static final String INSERT_ATTEN = "insert into attance(userid,attid,classname,section,status,subject,date,name) values(?,?,?,?,?,?,?,?)";

	private static final String UPDATE_ONLY_ATTEN = "userid=? and attid=?";

	/**
	 * Distinct days of this user's rows, newest first, at most 7; the last row is the oldest of
	 * those days.
	 */
	private static final String SELECT_ALL_ATTEN_TIME = "select date(date) as time from attance where userid=? group by date(date) order by date desc limit 7";
	/**
	 * Compares the datetime text with the start day. A value on that day is written as the day
	 * plus a time and sorts after the bare day text, so the oldest day is included. Rows whose
	 * date SQLite cannot parse give null and are left out.
	 */
	private static final String SELECT_ALL_ATTEN = "select * from attance where userid=? and datetime(date) >= ?";

	private static final String DELETE_ALL_ATTEN = "delete from attance where userid=?";

	/**
	 * 删除所有签到表
	 */
	public static void deleteAtten(Context context, String userid) {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		String[] param = { userid };
		dbHelper.executeSQL(DELETE_ALL_ATTEN, param);
	}

	/**
	 * 数据插入签到数据
	 * 
	 * @param userid
	 * @param attance
	 */
	public static void insertAtten(Context context, String userid,
			Attance attance) {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		String[] param = { userid, attance.getAttid() };
		Cursor cursor = dbHelper.rawQueryquery(SELECT_ONLY_ATTEN, param);
		// No match means a new row; otherwise every column except the key pair is overwritten with
		// the new values.
		if (cursor.getCount() == 0) {
			String[] param2 = { userid, attance.getAttid(),
					attance.getClassName(), "" + attance.getSection(),
					"" + attance.getStatus(), attance.getSubject(),
					attance.getDate(), attance.getName() };
			dbHelper.insert(INSERT_ATTEN, param2);
		} else {
			ContentValues values = new ContentValues();
			values.put("classname", attance.getClassName());
			values.put("section", attance.getSection());
			values.put("status", attance.getStatus());
			values.put("subject", attance.getSubject());
			values.put("date", attance.getDate());
			values.put("name", attance.getName());
			String[] param3 = { userid, attance.getAttid() };
			dbHelper.update("attance", values, UPDATE_ONLY_ATTEN, param3);
		}
		// The lookup cursor stays open through the write and is closed only after it.
		cursor.close();
	}

	/**
	 * 查询签到时间 && 查询它的签到内容
	 * 
	 * @param userid
	 * @param attenMap
	 */

	public static void selectAllAtten(Context context, String userid,
			HashMap<String, ArrayList<Attance>> attenMap) {

		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		Cursor cursorTime = dbHelper.rawQueryquery(SELECT_ALL_ATTEN_TIME,
				new String[] { userid });
		// Used only when this user has no rows; then every row of this user passes the date filter.
		String startDate = "1900-01-01";// 初始化前7条数据
		// Each pass overwrites startDate, so the value left is that of the last row.
		cursorTime.moveToFirst();
		for (int i = 0; i < cursorTime.getCount(); i++) {
			startDate = cursorTime.getString(cursorTime.getColumnIndex("time"));
			cursorTime.moveToNext();
		}
		cursorTime.close();
		String[] params2 = { userid, startDate };
		Cursor cursor = dbHelper.rawQueryquery(SELECT_ALL_ATTEN, params2);
		// Nothing is added to attenMap when no row passes the filter.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Attance attance = new Attance(context);
				String attid = cursor.getString(cursor.getColumnIndex("attid"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int section = cursor.getInt(cursor.getColumnIndex("section"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String className = cursor.getString(cursor
						.getColumnIndex("classname"));
				String subject = cursor.getString(cursor
						.getColumnIndex("subject"));

				attance.setAttid(attid);
				attance.setDate(date);
				attance.setName(name);
				attance.setClassName(className);
				attance.setSection(section);
				attance.setStatus(status);
				attance.setSubject(subject);
				// 将同一天签到的事件放到列表中
				String key = DateUtils.dateToString(DateUtils
						.stringToDate(date));
				// attenMap belongs to the caller and is not cleared, so rows are appended to lists
				// already stored under a key; a key new to the map gets a fresh list.
				if (attenMap.containsKey(key)) {
					ArrayList<Attance> alreadyData = new ArrayList<Attance>();
					alreadyData = attenMap.get(key);
					alreadyData.add(attance);
					attenMap.put(key, alreadyData);

				} else {
					ArrayList<Attance> aData = new ArrayList<Attance>();
					aData.add(attance);
					attenMap.put(key, aData);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
}
