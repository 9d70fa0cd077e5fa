/*
 * Keeps a per-user local copy of notices in two tables: notice for received notices and sendnotice
 * for sent ones. Every method gets the shared DataBaseHelper through getInstance(context). The
 * insert methods work as an upsert: they look up the row by userid and id, insert it if missing,
 * and otherwise update its editable columns. The select methods map at most ten rows, newest
 * pubDate first, into Notices objects for one user and school code. The delete methods clear all
 * of one user's rows from one table, and updateOnlyNotice applies caller-built ContentValues to a
 * single notice.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Notices;

import java.util.ArrayList;
import java.util.List;

public class NoticePersistence {

    /**
     * The nine placeholders are bound by position from the array in insertNotice, so that array
     * must follow this column order exactly.
     */
    private static final String INSERT_NOTICE = "insert into notice(userid,id,editorid,title,editor,pubDate,remark,read_status,schoolcode) values(?,?,?,?,?,?,?,?,?)";
    /**
     * Eight placeholders and no editorid column, so insertSendNotice binds one value fewer than
     * insertNotice and in a different order.
     */
    private static final String INSERT_SENDNOTICE = "insert into sendnotice(userid,id,title,editor,pubDate,remark,read_status,schoolcode) values(?,?,?,?,?,?,?,?)";
    private static final String SELECT_ONLY_NOTICE = "select * from notice where userid=? and id=?";
    private static final String SELECT_ONLY_SENDNOTICE = "select * from sendnotice where userid=? and id=?";
    private static final String DELETE_ALL_NOTICE = "delete from notice where userid=?";
    private static final String DELETE_ALL_SENDNOTICE = "delete from sendnotice where userid=?";
    /**
     * Rows are sorted by the stored pubDate value, so the format of the saved dates decides which
     * ten count as newest; school code narrows the rows beyond the user.
     */
    private static final String SELECT_ALL_NOTICE = "select  * from notice  where userid=? and schoolcode=? order by pubDate desc limit 10";
    private static final String SELECT_ALL_SENDNOTICE = "select  * from sendnotice  where userid=? and schoolcode=? order by pubDate desc limit 10";
    /**
     * This is only a WHERE fragment for dbHelper.update, not a full statement; its two
     * placeholders take userid and then the notice id.
     */
    private static final String UPDATE_ONLY_NOTICE = "userid=? and id=?";
    private static final String UPDATE_ONLY_SENDNOTICE = "userid=? and id=?";

    /**
     * 删除已经存在的
     *
     * @param context
     * @param userid  用户ID
     */
    public static void deleteNotice(Context context, String userid) {
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

        // Removes every notice of the user, whatever the school code, unlike the selects, which
        // also filter on schoolcode.
        dbHelper.executeSQL(DELETE_ALL_NOTICE, new String[]{userid});

    }

    /**
     * 删除已经存在的
     *
     * @param context
     * @param userid  用户ID
     */
    public static void deleteSendNotice(Context context, String userid) {
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        dbHelper.executeSQL(DELETE_ALL_SENDNOTICE,
                new String[]{userid});

    }

    /**
     * 插入和修改互动中的通知
     *
     * @param context
     * @param userid  用户ID
     * @param notice  进入的通知对象
     */
    public static void insertNotice(Context context, String userid, Notices notice) {

        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

        // The row count of this lookup on (userid, id) is the only thing that chooses between
        // insert and update.
        Cursor cursor = dbHelper.rawQueryquery(SELECT_ONLY_NOTICE,
                new String[]{userid, notice.getNoticeid()});
        if (cursor.getCount() == 0) {
            // The binding array holds only Strings, so read_status is turned into text with + "".
            dbHelper.insert(INSERT_NOTICE, new String[]{
                    userid,
                    notice.getNoticeid(),
                    notice.getEditorid(),
                    notice.getNoticeTitle(),
                    notice.getEditor(),
                    notice.getPubDate(),
                    notice.getRemark(),
                    notice.getRead_status() + "",
                    notice.getSchoolCode()
            });


        } else {
            // The update path rewrites title, editor, pubDate, editorid, remark and read_status,
            // but leaves userid, id and schoolcode as they were first stored.
            ContentValues cv = new ContentValues();
            cv.put("title", notice.getNoticeTitle());
            cv.put("editor", notice.getEditor());
            cv.put("pubDate", notice.getPubDate());
            cv.put("editorid", notice.getEditorid());
            cv.put("remark", notice.getRemark());
            cv.put("read_status", notice.getRead_status());
            dbHelper.update("notice", cv, UPDATE_ONLY_NOTICE, new String[]{userid, notice.getNoticeid()});

        }

        cursor.close();
    }

    /**
     * 插入和修改互动中的通知
     *
     * @param context
     * @param userid  用户ID
     * @param notice  进入的通知对象
     */
    public static void insertSendNotice(Context context, String userid,
                                        Notices notice) {

        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

        // Same upsert as insertNotice, but run against sendnotice.
        Cursor cursor = dbHelper.rawQueryquery(SELECT_ONLY_SENDNOTICE,
                new String[]{userid, notice.getNoticeid()});
        if (cursor.getCount() == 0) {
            dbHelper.insert(INSERT_SENDNOTICE, new String[]{
                    userid,
                    notice.getNoticeid(),
                    notice.getNoticeTitle(),
                    notice.getEditor(),
                    notice.getPubDate(),
                    notice.getRemark(),
                    notice.getRead_status() + "",
                    notice.getSchoolCode()
            });

        } else {
            // Unlike the notice update, no editorid is written here, which matches the sendnotice
            // insert that has no such column.
            ContentValues cv = new ContentValues();
            cv.put("title", notice.getNoticeTitle());
            cv.put("editor", notice.getEditor());
            cv.put("pubDate", notice.getPubDate());
            cv.put("remark", notice.getRemark());
            cv.put("read_status", notice.getRead_status());
            dbHelper.update("sendnotice", cv, UPDATE_ONLY_SENDNOTICE, new String[]{userid, notice.getNoticeid()});

        }

        cursor.close();
    }


    /**
     * 查询互动中全部的通知数据
     *
     * @param context
     * @param userID  用户id
     * @return
     */
    public static List<Notices> selectAllNotice(Context context, String userID, String schoolcode) {
        List<Notices> noticelist = new ArrayList<Notices>();
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        // With no matching rows the loop is skipped and an empty list is returned, not null.
        Cursor cursor = dbHelper.rawQueryquery(SELECT_ALL_NOTICE, new String[]{userID, schoolcode});
        // The loop runs getCount() times and steps with moveToNext(), starting from the row set by
        // moveToFirst().
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String userid = cursor.getString(cursor.getColumnIndex("userid"));
                String editorid = cursor.getString(cursor.getColumnIndex("editorid"));
                String schoolcodes = cursor.getString(cursor.getColumnIndex("schoolcode"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String noticeid = cursor.getString(cursor.getColumnIndex("id"));
                String remark = cursor.getString(cursor.getColumnIndex("remark"));
                String pubDate = cursor.getString(cursor.getColumnIndex("pubDate"));
                String editor = cursor.getString(cursor.getColumnIndex("editor"));
                int read_status = cursor.getInt(cursor.getColumnIndex("read_status"));
                // Arguments go to the Notices constructor by position, so their order must match
                // its parameter list.
                Notices notice = new Notices(userid, editorid, schoolcodes, title, noticeid, remark, pubDate, editor, read_status);
                noticelist.add(notice);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return noticelist;
    }


    /**
     * 查询互动中全部的通知数据
     *
     * @param context
     * @param userID  用户id
     * @return
     */
    public static List<Notices> selectAllSendNotice(Context context, String userID, String state) {
        List<Notices> noticelist = new ArrayList<Notices>();
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        // The parameter named state is bound to the schoolcode placeholder of
        // SELECT_ALL_SENDNOTICE.
        Cursor cursor = dbHelper.rawQueryquery(SELECT_ALL_SENDNOTICE, new String[]{userID, state});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String userid = cursor.getString(cursor.getColumnIndex("userid"));
                // editorid is not read from sendnotice; every returned notice gets the caller's
                // userID in that field.
                String editorid = userID;
                String schoolcodes = cursor.getString(cursor.getColumnIndex("schoolcode"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String noticeid = cursor.getString(cursor.getColumnIndex("id"));
                String remark = cursor.getString(cursor.getColumnIndex("remark"));
                String pubDate = cursor.getString(cursor.getColumnIndex("pubDate"));
                String editor = cursor.getString(cursor
                        .getColumnIndex("editor"));
                int read_status = cursor.getInt(cursor
                        .getColumnIndex("read_status"));
                Notices notice = new Notices(userid, editorid, schoolcodes, title, noticeid, remark,
                        pubDate, editor, read_status);
                noticelist.add(notice);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return noticelist;
    }

    /**
     * Updates only the notice that matches (userid, noticeid); the keys in cv must be column names
     * of the notice table.
     */
    public static void updateOnlyNotice(Context context, String userid, String noticeid, ContentValues cv) {
        DataBaseHelper databaseHelper = DataBaseHelper.getInstance(context);
        databaseHelper.update("notice", cv, UPDATE_ONLY_NOTICE, new String[]{userid, noticeid});

    }


}
