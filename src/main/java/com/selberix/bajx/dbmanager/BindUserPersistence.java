/*
 * Stores the accounts bound to a user in the local bind_userinfo table, keyed by userid and
 * bind_id, and rebuilds BindUser objects from it. Inserting checks for an existing pair first and
 * turns into an update, which also resets bind_count to 0. Both updateBindUser overloads target
 * the same pair. Readers return an empty list, an empty string or null when nothing matches.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.utils.JudgeConstancUtils;

import java.util.ArrayList;

public class BindUserPersistence {

	// 插入孩子信息
	private static final String INSERT_BINDUSER = "insert into bind_userinfo(userid,bind_id,bind_schoolcode,bind_schoolname,bind_type,bind_name,bind_loginname,bind_pwd,bind_status,islogin,bind_count) values(?,?,?,?,?,?,?,?,?,?,?)";
	// 查询绑定的用户
	private static final String SELECT_BINDUSER = "select * from bind_userinfo where userid=? and bind_id=?";
	private static final String SELECT_ALL_BINDUSER = "select * from bind_userinfo where userid=?";
	private static final String LOAD_BINDING_USER_NAME = "select bind_name from bind_userinfo where userid=? and bind_id=?";
	private static final String SELECT_ONLY_BINDUSER = "select * from bind_userinfo where userid=? and bind_id=?";
	/**
	 * This where clause is shared by all update paths; its two placeholders take userid then
	 * bind_id.
	 */
	private static final String UPDATE_ONLY_BINDUSER = "userid=? and bind_id=?";
	
	private static final String DELETE_ALL_BINDUSER = "delete from bind_userinfo where userid=?";

	private static final String DELETE_ONLY_BINDUSER = "delete from bind_userinfo where userid=? and bind_id=?";
	/**
	 * 绑定的孩子全部删除
	 * 
	 * @param userid
	 */
	public static void deleteBindUser(Context context,String userid) {
		// Deletes every binding of userid in one statement.
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		String[] param = { userid };
		dbHelper.executeSQL(DELETE_ALL_BINDUSER, param);
	}

	/**
	 * Removes just the one bound account, leaving the user's other bindings in place.
	 */
	public static void deleteOnlyBindUser(Context context,String userid,String bindId){
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		String[] param = { userid,bindId };
		dbHelper.executeSQL(DELETE_ONLY_BINDUSER, param);
	}
	
	/**
	 * 数据插入孩子信息
	 * 
	 * @param userid
	 * @param bind_user
	 */
	public static void insertBindUser(Context context,String userid, BindUser bind_user) {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		String[] param = { userid, bind_user.getBindId() };
		Cursor cursor = dbHelper.rawQueryquery(SELECT_BINDUSER, param);
		// The insert passes type, status, login flag and count as text through string
		// concatenation, while the update path puts them as typed values.
		if (cursor.getCount() == 0) {
			String[] param2 = { userid, bind_user.getBindId(),
					bind_user.getSchoolCode(), bind_user.getSchoolname(),
					"" + bind_user.getUserType(), bind_user.getUsername(),
					bind_user.getLoginName(), bind_user.getPwd(),
					"" + bind_user.getBindStatus(),
					"" + bind_user.getIslogin(),
					"" + bind_user.getFlagcount() };
			dbHelper.insert(INSERT_BINDUSER, param2);
		} else {
			ContentValues values = new ContentValues();
			values.put("bind_schoolcode", bind_user.getSchoolCode());
			values.put("bind_schoolname", bind_user.getSchoolname());
			values.put("bind_type", bind_user.getUserType());
			values.put("bind_name", bind_user.getUsername());
			values.put("bind_loginname", bind_user.getLoginName());
			values.put("bind_pwd", bind_user.getPwd());
			values.put("bind_status", bind_user.getBindStatus());
			values.put("islogin", bind_user.getIslogin());
			// The update path writes 0 here instead of getFlagcount, so a binding that is inserted
			// again always has its count reset.
			values.put("bind_count", 0);
			String[] param3 = { userid, bind_user.getBindId() };
			dbHelper.update("bind_userinfo", values, UPDATE_ONLY_BINDUSER,
					param3);
		}
		cursor.close();
	}

	/**
	 * 根据userid和bindid加载绑定的用户名
	 * 
	 * @param userid
	 * @param bindId
	 * @return
	 */
	public static String loadBindingUserName(Context context,String userid, String bindId) {
		String bindUserName = "";
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);;
		String[] params = { userid, bindId };
		Cursor cursor = dbHelper.rawQueryquery(LOAD_BINDING_USER_NAME,
				params);
		// When several rows match, the loop keeps the last name read; with none, the empty string
		// set above is returned.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				bindUserName = cursor.getString(cursor
						.getColumnIndex("bind_name"));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return bindUserName;

	}

	/**
	 * 根据用户userid获取绑定孩子列表
	 * 
	 * @param userid
	 * @return
	 */
	public static ArrayList<BindUser> selectAllBindUser(Context context,String userid) {
		ArrayList<BindUser> bind_list = new ArrayList<BindUser>();

		DataBaseHelper dbHelper = DataBaseHelper
				.getInstance(context);
		String[] params = { userid };
		// Rows come back in whatever order the query yields, since no ORDER BY is given.
		Cursor cursor = dbHelper.rawQueryquery(SELECT_ALL_BINDUSER, params);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String bindUserid = cursor.getString(cursor
						.getColumnIndex("bind_id"));
				String schoolcode = cursor.getString(cursor
						.getColumnIndex("bind_schoolcode"));
				String schoolname = cursor.getString(cursor
						.getColumnIndex("bind_schoolname"));
				// An empty stored school name is replaced by a fixed default label before the
				// object is built.
				if (JudgeConstancUtils.isEmpty(schoolname)) {
					schoolname = "家校互动";
				}
				int type = cursor.getInt(cursor.getColumnIndex("bind_type"));
				String bindusername = cursor.getString(cursor
						.getColumnIndex("bind_name"));
				String username = cursor.getString(cursor
						.getColumnIndex("bind_loginname"));
				String pwd = cursor.getString(cursor.getColumnIndex("bind_pwd"));
				int bindstatus = cursor.getInt(cursor
						.getColumnIndex("bind_status"));
				int islogin = cursor.getInt(cursor.getColumnIndex("islogin"));
				// The constructor takes bind_loginname as its first argument and bind_name as its
				// fourth; bind_count is not read back into the object.
				BindUser bind_user = new BindUser(username, bindUserid,
						schoolcode, bindusername, type, schoolname, islogin,
						bindstatus, pwd);
				bind_list.add(bind_user);
				cursor.moveToNext();
			}

		}

		cursor.close();
		return bind_list;
	}

	public static BindUser selectSingleBindUser(Context context,String userid, String bindid) {

		BindUser bind_user = null;
		DataBaseHelper dbHelper = DataBaseHelper
				.getInstance(context);
		String[] params = { userid, bindid };

		Cursor cursor = dbHelper.rawQueryquery(SELECT_ONLY_BINDUSER, params);

		// Only the first matching row is used, and null is returned when there is none.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String bindUserid = cursor.getString(cursor
					.getColumnIndex("bind_id"));
			String schoolcode = cursor.getString(cursor
					.getColumnIndex("bind_schoolcode"));
			String schoolname = cursor.getString(cursor
					.getColumnIndex("bind_schoolname"));
			if (JudgeConstancUtils.isEmpty(schoolname)) {
				schoolname = "家校互动";
			}
			int type = cursor.getInt(cursor.getColumnIndex("bind_type"));
			String bindusername = cursor.getString(cursor
					.getColumnIndex("bind_name"));
			String username = cursor.getString(cursor
					.getColumnIndex("bind_loginname"));
			String pwd = cursor.getString(cursor.getColumnIndex("bind_pwd"));
			int bindstatus = cursor.getInt(cursor
					.getColumnIndex("bind_status"));
			int islogin = cursor.getInt(cursor.getColumnIndex("islogin"));
			bind_user = new BindUser(username, bindUserid, schoolcode,
					bindusername, type, schoolname, islogin, bindstatus, pwd);
			cursor.moveToNext();

		}

		cursor.close();
		return bind_user;
	}

	/**
	 * Writes the same column set as the update branch of insertBindUser, including the bind_count
	 * reset, but does not first check that the row exists.
	 */
	public static void updateBindUser(Context context,String userid, BindUser bind_user) {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		ContentValues values = new ContentValues();
		values.put("bind_schoolcode", bind_user.getSchoolCode());
		values.put("bind_schoolname", bind_user.getSchoolname());
		values.put("bind_type", bind_user.getUserType());
		values.put("bind_name", bind_user.getUsername());
		values.put("bind_loginname", bind_user.getLoginName());
		values.put("bind_pwd", bind_user.getPwd());
		values.put("bind_status", bind_user.getBindStatus());
		values.put("islogin", bind_user.getIslogin());
		values.put("bind_count", 0);
		String[] param3 = { userid, bind_user.getBindId() };
		dbHelper.update("bind_userinfo", values, UPDATE_ONLY_BINDUSER, param3);

	}

	/**
	 * Writes only the columns the caller put into values, on the row matching userid and bindId.
	 */
	public static void updateBindUser(Context context,String userid, String bindId,
			ContentValues values) {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
		String[] param3 = { userid, bindId };
		dbHelper.update("bind_userinfo", values, UPDATE_ONLY_BINDUSER, param3);

	}
}
