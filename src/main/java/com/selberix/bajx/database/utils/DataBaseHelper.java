/*
 * Opens, creates and migrates the app's local SQLite database, and gives the rest of the program
 * one shared helper for reading and writing it. A fresh install gets the whole current schema from
 * onCreate in one pass. An existing file at an older version is brought forward by onUpgrade,
 * which runs the private updateDBToVersionN steps in ascending order. Every step only creates
 * tables with if not exists or adds columns that isExistColumn reports absent, so running a step
 * twice leaves the schema unchanged. The public insert, update, delete and executeSQL methods each
 * run one statement in its own transaction on the writable database, and the two query methods
 * return open cursors to the caller.
 */
package com.selberix.bajx.database.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selberix.bajx.utils.ZBLog;

/**
 * Reached only through getInstance because the constructor is private, so the whole process shares
 * this single helper and the database object it caches.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "fmpackage.db";
	/**
	 * Raising this number makes the framework call onUpgrade on devices that hold an older file. A
	 * new version needs its own updateDBToVersionN step, a matching case in onUpgrade, and the
	 * same change in onCreate, so that fresh and upgraded files end with the same tables.
	 */
	private static final int VERSION = 6;//更新一次数据库版本就在原版本基础上加1
	/**
	 * Created lazily by the first getInstance call and kept for the life of the process, holding
	 * the Context from that first call.
	 */
	private static DataBaseHelper mInstance = null;
	
	/** 更新特别说明
	 * 1、修改或删除字段，直接 新建表；
	 * 2、增加字段，则以“ALTER TABLE userinfo ADD COLUMN logincode INTEGER DEFAULT 0”类似语句实现；
	 */
	
	private DataBaseHelper(final Context context) {
		// A null CursorFactory selects the default cursors. When the database is first opened, the
		// framework compares VERSION with the version stored in the file to choose between
		// onCreate, onUpgrade or neither.
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Synchronized so two threads calling at the same moment cannot build two helpers. The context
	 * argument matters only on the first call and is ignored afterwards.
	 */
	public static synchronized DataBaseHelper getInstance(Context context){
		if(mInstance == null){
			mInstance = new DataBaseHelper(context);
		}
		return mInstance;
	}
	
	

	/**
	 * 判断表中指定字段是否存在， 如若存在，返回true;反之则反
	 * 
	 * @param db
	 *            数据库实例
	 *            
	 * @param tableName
	 *            表名
	 *            
	 * @param columnName
	 *            字段名
	 *            
	 * @return 字段是否存在
	 */
	private boolean isExistColumn(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean isExist = false;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
			// the check reads no data.
			String sql = "SELECT * FROM " + tableName + " LIMIT 0";
			Cursor cursor = db.rawQuery(sql, null);
			// getColumnIndex gives -1 only when the name is not among the result columns; any
			// other index counts as present.
			int columnIndex = cursor.getColumnIndex(columnName);
			if (columnIndex != -1) {
				isExist = true;
			}
		} catch (Exception e) {
			// Any failure, for example a table that does not exist, is logged and reported as
			// false, so callers treat a missing table like a missing column.
			ZBLog.e("... - existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
		}
		return isExist;
	}
	
	
	/**
	 * 更新到版本2
	*/	
	private void updateDBToVersion2(SQLiteDatabase db) {
		// The first ten tables here match the chat-module block in onCreate, and because all use
		// if not exists, they do nothing on a file that already has them.
		db.execSQL("create table if not exists chat(date varchar(20),chatobjectid varchar(20),userid varchar(20),name varchar(20),content varchar(200))");
		db.execSQL("create table if not exists chatlist(count varchar(5),afterdate varchar(20),chatobjectid varchar(20),userid varchar(20),name varchar(20),aftercontent varchar(200),usertype INTEGER DEFAULT 1)");
		db.execSQL("create table if not exists wagedetail(userid varchar(20),monthid varchar(20),key varchar(10),value varchar(10))");
		db.execSQL("create table if not exists sendnotice(userid varchar(20),id varchar(20),remark varchar(100),read_status int(5),title varchar(50),schoolcode varchar(20),editor varchar(10),pubDate varchar(20))");
		db.execSQL("create table if not exists newscore(stuid varchar(20),classid varchar(20),userid varchar(20),code varchar(10),name varchar(10),examid varchar(20),mark varchar(10),no varchar(5))");
		
		db.execSQL("create table if not exists feature(userid varchar(20),url varchar(50),title varchar(50),date varchar(20),summary varchar(200),icon varchar(50),isreview varchar(2))");
		db.execSQL("create table if not exists schoolcolumn(userid varchar(20),id varchar(20),name varchar(10),type varchar(2))");
		db.execSQL("create table if not exists schoolcolumnlist(userid varchar(20),columnid varchar(20),url varchar(50),title varchar(50),date varchar(20),summary varchar(200),icon varchar(50),isreview varchar(2))");
		db.execSQL("create table if not exists flagcount(userid varchar(20),count varchar(4),type varchar(2))");
		db.execSQL("create table if not exists bind_userinfo(userid varchar(20),bind_count varchar(4),bind_schoolname varchar(20),bind_status varchar(2),islogin varchar(2),bind_schoolcode varchar(5),bind_type varchar(2),bind_id varchar(20),bind_name varchar(10),bind_loginname varchar(20),bind_pwd varchar(20))");
		
		
		/**
		 * 给消息的列表项 添加一个 usertype 字段
		*/
		if(!isExistColumn(db, "chatlist", "usertype")) {//数据表不存在 usertype 字段
			// The chatlist created just above already has usertype, so this branch runs only when
			// chatlist existed earlier with fewer columns; existing rows then get usertype 1.
			ZBLog.e("消息列表不存在：", "usertype字段");
			db.execSQL("ALTER TABLE chatlist ADD COLUMN usertype INTEGER DEFAULT 1");
		}
		
		/**
		 * chat db 表结构 
		*/
		db.execSQL("create table if not exists lastest_chat_msg (_id integer primary key autoincrement,userid text,username text,nickname text,targetID text,content text,chattype text,date datetime,badgecount integer)");//聊天 - 最后一条消息表
		// A fresh install puts memberid right after reciver, while a file that receives it through
		// updateDBToVersion5 has it appended last. Read chat_msg columns by name, never by
		// position.
		db.execSQL("create table if not exists chat_msg (_id integer primary key autoincrement,user text,username text,nickname text,memberid text,reciver text,content text,chattype text,date datetime,type text,msgtype integer,filename text,filesize text,filepath text,preview text,status text,read integer DEFAULT 0)");//聊天 - 消息表
		db.execSQL("create table if not exists friends_table (_id integer primary key autoincrement,user text,frienduser text,friendname text,friendcontact integer)");//聊天 - 好友表
		db.execSQL("create table if not exists chat_group (_id integer primary key autoincrement,user text,groupID text,groupname text,groupnumber integer,groupimage text)");//聊天 - 群组
		db.execSQL("create table if not exists chat_group_member (_id integer primary key autoincrement,user text,groupID text,membername text,memberID text,memberimage text)");//群组成员
	}
	
	
	/**
	 * 更新到版本3
	*/
	private void updateDBToVersion3(SQLiteDatabase db) {
		// ALTER TABLE ADD COLUMN appends the column and gives every existing row the DEFAULT, so
		// older messages start with read = 0.
		if(!isExistColumn(db, "chat_msg", "read")) {//消息表不存在 read 字段
			ZBLog.e("消息列表不存在：", "read字段");
			db.execSQL("ALTER TABLE chat_msg ADD COLUMN read INTEGER DEFAULT 0");
		}
	}
	
	
	/**
	 * 更新到版本4
	*/	
	private void updateDBToVersion4(SQLiteDatabase db) {
		// The four checks are independent: a column that is already present is skipped and the
		// others are still added, so a partly upgraded file is completed. userinfo, notice and
		// work come from onCreate, not from an earlier step.
		if(!isExistColumn(db, "userinfo", "logincode")) {//数据表不存在 logincode 字段
			ZBLog.e("消息列表不存在：", "userinfo 表logincode字段");
			db.execSQL("ALTER TABLE userinfo ADD COLUMN logincode INTEGER DEFAULT 0");
		}
		
		if(!isExistColumn(db, "userinfo", "mobile")) {//数据表不存在 mobile 字段
			ZBLog.e("消息列表不存在：", "userinfo 表mobile字段");
			db.execSQL("ALTER TABLE userinfo ADD COLUMN mobile INTEGER DEFAULT 0");
		}
		
		if(!isExistColumn(db, "notice", "editorid")) {//数据表不存在 editorid 字段
			ZBLog.e("消息列表不存在：", "notice 表editorid字段");
			db.execSQL("ALTER TABLE notice ADD COLUMN editorid INTEGER DEFAULT 0");
		}
		
		
		if(!isExistColumn(db, "work", "teacherid")) {//数据表不存在 teacherid 字段
			ZBLog.e("消息列表不存在：", "notice 表editorid字段");
			db.execSQL("ALTER TABLE work ADD COLUMN teacherid INTEGER DEFAULT 0");
		}
	}
	
	
	/**
	 * 更新到版本5
	*/	
	private void updateDBToVersion5(SQLiteDatabase db) {
		//新功能 - 作业
		db.execSQL("create table if not exists nwork (_id integer primary key autoincrement,userid text,id text,content text,subject text,tid text,tname text,date text,replyCount integer,supportCount integer,imgUrl text,audioUrl text,videoUrl text,annexStatus text)");
		db.execSQL("create table if not exists workannex (_id integer primary key autoincrement,userid text,workid text,url text,size text,name text)");
		db.execSQL("create table if not exists elect (_id integer primary key autoincrement,userid text,workid text,count integer,name text)");
		db.execSQL("create table if not exists model(_id integer primary key autoincrement,userid text,name text,code text,no integer)");
		db.execSQL("create table if not exists submitnwork(_id integer primary key autoincrement,userid text,wid text,id text,content text,date text,uid text,uname text)");
		db.execSQL("create table if not exists nworkfile(_id integer primary key autoincrement,userid text,workid text,url text,type integer)");
	
		
		db.execSQL("create table if not exists share (_id integer primary key autoincrement,userid text,id text,uid text,name text,sname text,content text,type integer,date text,reply integer,support integer,imgUrl text,audioUrl text,videoUrl text,annexStatus text)");
		
		
		//美丽家园界面
		db.execSQL("create table if not exists newfeature(_id integer primary key autoincrement,userid text,id text,url text,icon text,summary text,title text,date text,pcount integer,rcount integer,isreview integer)");
		db.execSQL("create table if not exists classspace (_id integer primary key autoincrement,userid text,id text,uid text,uname text,content text,date text,reply integer,support integer,imgUrl text)");
		
		
		db.execSQL("create table if not exists gifttype (_id integer primary key autoincrement,userid text,id text,name text)");
		db.execSQL("create table if not exists gift (_id integer primary key autoincrement,userid text,typeid text,id text,name text,url text,bless text,beannum integer)");
		db.execSQL("create table if not exists receivegift (_id integer primary key autoincrement,userid text,id text,pid text,pname text,date text,content text,tid text,tname text,gid text,name text,url text)");
		
		
		// chat_group_member as created in updateDBToVersion2 has no role column, so existing
		// members get role 0 here.
		if(!isExistColumn(db, "chat_group_member", "role")) {//数据表不存在 role 字段
			ZBLog.e("消息列表不存在：", "userinfo 表logincode字段");
			db.execSQL("ALTER TABLE chat_group_member ADD COLUMN role INTEGER DEFAULT 0");
		}
		
		// Added without a DEFAULT, so existing message rows hold NULL in memberid.
		if(!isExistColumn(db, "chat_msg", "memberid")) {//消息表不存在 memberid 字段
			ZBLog.e("不存在", "chat_msg 表memberid字段");
			db.execSQL("ALTER TABLE chat_msg ADD COLUMN memberid TEXT");
		}
		
	}
	
	
	
	/**
	 * 更新到版本6
	*/	
	private void updateDBToVersion6(SQLiteDatabase db) {
		// The same table is created in onCreate, so fresh installs and upgraded files both have it
		// at version 6.
		db.execSQL("create table if not exists bindingaccountmessage (_id integer primary key autoincrement,userid text,bindinguserid text,bindingusername text, messagecount text)");
		
	}
	
	
	/**
	 * Despite the parameter name, the string runs as a complete SQL statement, so callers pass the
	 * full DELETE text.
	 */
	public void delete(String where) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(where);
			// Reached only when execSQL did not throw. endTransaction in the finally block then
			// commits. An exception skips this line, so the statement is rolled back and the
			// exception still reaches the caller.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Works like the one-argument form, but the args bind in order to the ? placeholders of the
	 * statement, keeping values out of the SQL text.
	 */
	public void delete(String where, String[] args){
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(where,args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Runs any statement with bound arguments; apart from its name it behaves exactly like
	 * delete(String, String[]) and insert(String, String[]).
	 */
	public void executeSQL(String sql,String[] args){
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sql, args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * The string is a whole SQL statement, not a table name, and runs in the same single-statement
	 * transaction as delete(String).
	 */
	public void insert(String table) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(table);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insert(String table, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 for failures it does not throw
			// on. The result is dropped here, and the transaction is still marked successful.
			db.insert(table, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * The first argument is a full statement with ? placeholders filled from args in order.
	 */
	public void insert(String where, String[] args) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(where, args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file does not exist yet, so CREATE TABLE statements without
		// if not exists cannot meet a table that is already there.
		db.execSQL("CREATE TABLE  if not exists attance (userid TEXT, attid TEXT, date TEXT, section NUMERIC, id INTEGER PRIMARY KEY, status NUMERIC, name TEXT, subject TEXT, classname TEXT)");
		db.execSQL("CREATE TABLE class (classid TEXT, code TEXT, name TEXT, classname TEXT)");
		db.execSQL("CREATE TABLE class_contacts (id TEXT, name TEXT, classid TEXT, code TEXT, phone TEXT, email TEXT, address TEXT, father_name TEXT, father_phone TEXT, father_unit TEXT, mother_name TEXT, mother_phone TEXT, monther_unit TEXT)");
		db.execSQL("CREATE TABLE class_student (searcher_index TEXT, studentname TEXT, studentcode TEXT, studentid TEXT, classid TEXT, classname TEXT)");
		db.execSQL("CREATE TABLE comment (id TEXT, userid TEXT, code TEXT, cname TEXT, sname TEXT, date TEXT, content TEXT, yname TEXT)");
		db.execSQL("CREATE TABLE curriculum (subject TEXT, coursename TEXT, userid TEXT, classid TEXT, date NUMERIC, section NUMERIC, attribute TEXT)");
		db.execSQL("CREATE TABLE exam (activate NUMERIC, userid TEXT, examname TEXT, examid TEXT)");
		db.execSQL("CREATE TABLE mail (status NUMERIC, type NUMERIC, schoolcode TEXT, id TEXT, title TEXT, date TEXT, editor TEXT, content TEXT)");
		db.execSQL("CREATE TABLE message (userid TEXT, sname TEXT, sdate TEXT, content TEXT, status NUMERIC)");
		db.execSQL("CREATE TABLE monthwage (monthid TEXT, monthname TEXT, userid TEXT)");
		db.execSQL("CREATE TABLE mycomment (date TEXT, id TEXT, content TEXT, tname TEXT, yname TEXT, userid TEXT)");
		db.execSQL("CREATE TABLE myperformance (date TEXT, content TEXT, userid TEXT, perfid TEXT, tname TEXT)");
		db.execSQL("CREATE TABLE mytheacher_contact (email TEXT, phone TEXT, role TEXT, name TEXT, userid TEXT, id TEXT)");
		// newscore is created again further down with if not exists. That second statement does
		// nothing, so this column order is the one a fresh file gets.
		db.execSQL("CREATE TABLE newscore (no TEXT, stuid TEXT, classid TEXT, userid TEXT, code TEXT, name TEXT, examid TEXT, mark TEXT)");
		db.execSQL("CREATE TABLE notice (id TEXT, title TEXT, userid TEXT, editorid TEXT, editor TEXT, pubDate TEXT, remark TEXT, read_status NUMERIC, schoolcode TEXT)");
		db.execSQL("CREATE TABLE performance (studentname TEXT, perfid TEXT, userid TEXT, classname TEXT, teachername TEXT, content TEXT, date TEXT)");
		db.execSQL("CREATE TABLE school_contacts (userid TEXT, searcher_index TEXT, schoolcode TEXT, email TEXT, phone TEXT, id TEXT, name TEXT, department TEXT)");
		db.execSQL("CREATE TABLE schooltable (pno TEXT, classid TEXT, classname TEXT, userid TEXT, date TEXT, attid TEXT)");
		db.execSQL("CREATE TABLE teacher_class (userid TEXT, classid TEXT, classname TEXT)");
		db.execSQL("CREATE TABLE teacher_student (userid TEXT, code TEXT, classid TEXT, classname TEXT, id TEXT, name TEXT)");
		db.execSQL("CREATE TABLE userinfo (userid TEXT, schoolcode TEXT, logincode TEXT,mobile TEXT, realname TEXT, sex TEXT, usertype TEXT, classid TEXT, classname TEXT)");
		db.execSQL("CREATE TABLE votes (type NUMERIC, userid TEXT, yesorno TEXT, voteid TEXT, votetitle TEXT, starttime TEXT, endtime TEXT, organizer TEXT, status NUMERIC)");
		
		db.execSQL("CREATE TABLE work (userid TEXT,workid TEXT,classname TEXT,teachername TEXT,teacherid TEXT,content TEXT,subject TEXT,date TEXT)");
		
		
		//聊天模块，创建数据表
		db.execSQL("create table if not exists chat(date varchar(20),chatobjectid varchar(20),userid varchar(20),name varchar(20),content varchar(200))");
		db.execSQL("create table if not exists chatlist(count varchar(5),afterdate varchar(20),chatobjectid varchar(20),userid varchar(20),name varchar(20),aftercontent varchar(200),usertype INTEGER DEFAULT 1)");
		db.execSQL("create table if not exists wagedetail(userid varchar(20),monthid varchar(20),key varchar(10),value varchar(10))");
		db.execSQL("create table if not exists sendnotice(userid varchar(20),id varchar(20),remark varchar(100),read_status int(5),title varchar(50),schoolcode varchar(20),editor varchar(10),pubDate varchar(20))");
		db.execSQL("create table if not exists newscore(stuid varchar(20),classid varchar(20),userid varchar(20),code varchar(10),name varchar(10),examid varchar(20),mark varchar(10),no varchar(5))");
		
		db.execSQL("create table if not exists feature(userid varchar(20),url varchar(50),title varchar(50),date varchar(20),summary varchar(200),icon varchar(50),isreview varchar(2))");
		db.execSQL("create table if not exists schoolcolumn(userid varchar(20),id varchar(20),name varchar(10),type varchar(2))");
		db.execSQL("create table if not exists schoolcolumnlist(userid varchar(20),columnid varchar(20),url varchar(50),title varchar(50),date varchar(20),summary varchar(200),icon varchar(50),isreview varchar(2))");
		db.execSQL("create table if not exists flagcount(userid varchar(20),count varchar(4),type varchar(2))");
		db.execSQL("create table if not exists bind_userinfo(userid varchar(20),bind_count varchar(4),bind_schoolname varchar(20),bind_status varchar(2),islogin varchar(2),bind_schoolcode varchar(5),bind_type varchar(2),bind_id varchar(20),bind_name varchar(10),bind_loginname varchar(20),bind_pwd varchar(20))");
		
		
		db.execSQL("create table if not exists lastest_chat_msg (_id integer primary key autoincrement,userid text,username text,nickname text,targetID text,content text,chattype text,date datetime,badgecount integer)");//聊天 - 最后一条消息表
		db.execSQL("create table if not exists chat_msg (_id integer primary key autoincrement,user text,username text,nickname text,reciver text,memberid text,content text,chattype text,date datetime,type text,msgtype integer,filename text,filesize text,filepath text,preview text,status text,read integer DEFAULT 0)");//聊天 - 消息表
		db.execSQL("create table if not exists friends_table (_id integer primary key autoincrement,user text,frienduser text,friendname text,friendcontact integer,friendstatus integer)");//聊天 - 好友表
		db.execSQL("create table if not exists chat_group (_id integer primary key autoincrement,user text,groupID text,groupname text,groupnumber integer,groupimage text)");//聊天 - 群组
		// role is part of the table here, while older files receive it from updateDBToVersion5.
		db.execSQL("create table if not exists chat_group_member (_id integer primary key autoincrement,user text,groupID text,membername text,memberID text,memberimage text,role integer)");//群组成员
		 
		
		//新功能 - 作业
		db.execSQL("create table if not exists nwork (_id integer primary key autoincrement,userid text,id text,content text,subject text,tid text,tname text,date text,replyCount integer,supportCount integer,imgUrl text,audioUrl text,videoUrl text,annexStatus text)");
		db.execSQL("create table if not exists workannex (_id integer primary key autoincrement,userid text,workid text,url text,size text,name text)");
		db.execSQL("create table if not exists elect (_id integer primary key autoincrement,userid text,workid text,count integer,name text )");
		db.execSQL("create table if not exists model(_id integer primary key autoincrement,userid text,name text,code text,no integer)");
		db.execSQL("create table if not exists submitnwork(_id integer primary key autoincrement,userid text,wid text,id text,content text,date text,uid text,uname text)");
		db.execSQL("create table if not exists nworkfile(_id integer primary key autoincrement,userid text,workid text,url text,type integer)");
	
		
		db.execSQL("create table if not exists share (_id integer primary key autoincrement,userid text,id text,uid text,name text,sname text,content text,type integer,date text,reply integer,support integer,imgUrl text,audioUrl text,videoUrl text,annexStatus text)");
		db.execSQL("create table if not exists newfeature(_id integer primary key autoincrement,userid text,id text,url text,icon text,summary text,title text,date text,pcount integer,rcount integer,isreview integer)");
		db.execSQL("create table if not exists classspace (_id integer primary key autoincrement,userid text,id text,uid text,uname text,content text,date text,reply integer,support integer,imgUrl text)");
		db.execSQL("create table if not exists gifttype (_id integer primary key autoincrement,userid text,id text,name text)");
		db.execSQL("create table if not exists gift (_id integer primary key autoincrement,userid text,typeid text,id text,name text,url text,bless text,beannum integer)");
		db.execSQL("create table if not exists receivegift (_id integer primary key autoincrement,userid text,id text,pid text,pname text,date text,content text,tid text,tname text,gid text,name text,url text)");
		
		
		//绑定帐号时，的消息
		db.execSQL("create table if not exists bindingaccountmessage (_id integer primary key autoincrement,userid text,bindinguserid text,bindingusername text, messagecount text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int preVersionNumber = oldVersion;
		// The loop starts at oldVersion itself and includes newVersion, so the step for the stored
		// version runs once more. For example, oldVersion 3 and newVersion 6 runs steps 3, 4, 5
		// and 6; the repeat changes nothing because every step checks before it alters the schema.
		while (preVersionNumber <= newVersion) {
			switch (preVersionNumber) {
			case 2:
				updateDBToVersion2(db);
				break;
				
			case 3:
				updateDBToVersion3(db);
				break;
				
			case 4:
				updateDBToVersion4(db);
				break;
				
			case 5:
				updateDBToVersion5(db);
				break;
				
			case 6:
				updateDBToVersion6(db);
				break;
				
			// Versions below 2 have no step, so a file at version 1 simply moves on to step 2.
			default:
				break;
			}
			
			// Increments by one, so no step is skipped between the stored version and VERSION.
			preVersionNumber++;
		}
	}

	/**
	 * Returns every row and column of the table, with all selection, grouping and ordering
	 * arguments null. The caller owns the cursor and must close it.
	 */
	public Cursor query(String table) {
		Cursor c = getWritableDatabase().query(table, null, null, null, null,
				null, null);
		return c;
	}

	/**
	 * selectionArgs bind in order to the ? placeholders in sql. The returned cursor stays open
	 * until the caller closes it.
	 */
	public Cursor rawQueryquery(String sql, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		return c;
	}

	public void update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// update returns the number of rows changed; that count is dropped, so a where clause
			// that matches nothing still ends in a committed transaction.
			db.update(table, values, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * The sql is a complete statement with its ? placeholders filled from strings, run the same
	 * way as executeSQL.
	 */
	public void update(String sql, String[] strings) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sql, strings);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}
}
