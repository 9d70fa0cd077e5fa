/*
 * Caches each user's school columns (id, name, type) in the schoolcolumn table through the shared
 * DataBaseHelper. insertSchoolColumn looks the row up by userid and id, then inserts it or updates
 * its name and type. selectAllSchoolColumn reads every row of the user back into SchoolColumn
 * objects, and deleteSchoolColumn clears them all.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.SchoolColumn;

import java.util.ArrayList;
import java.util.List;

public class SchoolColumnPersistence {
	private static final String INSERT_SCHOOLCOLUMN = "insert into schoolcolumn(userid,id,name,type) values(?,?,?,?)";
	private static final String SELECT_ONLY_SCHOOLCOLUMN = "select * from schoolcolumn where userid = ? and id=?";
	private static final String DELETE_ALL_SCHOOLCOLUMN = "delete from schoolcolumn where userid=?";
	/**
	 * There is no ORDER BY and no limit, so all of the user's rows come back in whatever order
	 * SQLite returns them.
	 */
	private static final String SELECT_ALL_SCHOOLCOLUMN = "select * from schoolcolumn where userid=?";
	/**
	 * WHERE fragment for dbHelper.update; its arguments are userid and then the column id.
	 */
	private static final String UPDATE_ONLY_SCHOOLCOLUMN = "userid=? and id=?";

	/**
	 * 删除已经存在的
	 * 
	 * @param context
	 * @param userid
	 *            用户ID
	 */
	public static void deleteSchoolColumn(Context context, String userid) {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

		// Removes every column row of the user, typically before a fresh set is written with
		// insertSchoolColumn.
		dbHelper.executeSQL(DELETE_ALL_SCHOOLCOLUMN, new String[] { userid });
	}

	/**
	 * 插入和修改学校栏目
	 * 
	 * @param context
	 * @param userid
	 *            用户ID
	 * @param schoolcolumn
	 *            进入的学校栏目对象
	 */
	public static void insertSchoolColumn(Context context, String userid, SchoolColumn schoolcolumn) {

		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

		// Whether the pair (userid, id) already exists decides between insert and update.
		Cursor cursor = dbHelper.rawQueryquery(SELECT_ONLY_SCHOOLCOLUMN, new String[] { userid, schoolcolumn.getId() });
		if (cursor.getCount() == 0) {
			// type is joined with "" because the insert binds only String values.
			dbHelper.insert(INSERT_SCHOOLCOLUMN,
					new String[] { userid, schoolcolumn.getId(), schoolcolumn.getName(), schoolcolumn.getType() + "" });

		} else {
			// Only name and type are changed on an existing row; id and userid stay as the key.
			ContentValues cv = new ContentValues();
			cv.put("name", schoolcolumn.getName());
			cv.put("type", schoolcolumn.getType());
			dbHelper.update("schoolcolumn", cv, UPDATE_ONLY_SCHOOLCOLUMN, new String[] { userid, schoolcolumn.getId() });

		}

		cursor.close();
	}

	/**
	 * 查询全部的学校栏目数据
	 * 
	 * @param context
	 * @param userid
	 *            用户ID
	 * @return
	 */
	public static List<SchoolColumn> selectAllSchoolColumn(Context context, String userid) {
		List<SchoolColumn> list = new ArrayList<SchoolColumn>();
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		Cursor cursor = dbHelper.rawQueryquery(SELECT_ALL_SCHOOLCOLUMN, new String[] { userid });
		// With no rows the list stays empty and is still returned.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				// userid is used only to filter and is not carried into the SchoolColumn.
				SchoolColumn s = new SchoolColumn(id, name, type);
				list.add(s);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}

}
