/*
 * Keeps in the elect table a record that a user has supported a work, keyed by userid and workid,
 * with count and name stored as text. insertSupport adds the record only if none exists,
 * judgeExist returns it as a Support or null, and deletSupport removes it.
 */
package com.selberix.bajx.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Support;

public class SupportPersistence {
    private static final String INSERT_ELECT = "insert into elect(userid,workid,count,name) values(?,?,?,?)";
    private static final String SELECT_ONLY_ELECT = "select * from elect where userid = ? and workid=?";
    private static final String DELECT_ONLY_ELECT = "delete from elect where userid=? and workid=?";

    /**
     * 删除已经存在
     * @param context
     * @param userid
     */
    public static void deletSupport(Context context, String userid, String workid){
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

        /*执行删除*/
        dbHelper.executeSQL(DELECT_ONLY_ELECT,new String[]{userid,workid});
    }

    public static void insertSupport(Context context,String userid,String workid,Support support){
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

        // Checks whether a record for (userid, workid) already exists before inserting.
        Cursor cursor = dbHelper.rawQueryquery(SELECT_ONLY_ELECT,new String[]{userid,workid});
        if(cursor.getCount()==0){
            // If a record already exists nothing is written, so a later count or name for the same
            // work does not replace the stored one.
            dbHelper.insert(INSERT_ELECT,new String[]{userid,workid,support.getCount(),support.getName()});
        }
        cursor.close();
    }


    /**
     * 判断是否已赞过
     * @param context
     * @param userid
     * @param workid
     */
    public static Support judgeExist(Context context,String userid,String workid){

        Support sup = null;

        DataBaseHelper dbHelper =DataBaseHelper.getInstance(context);

        Cursor c = dbHelper.rawQueryquery(SELECT_ONLY_ELECT,new String[]{userid,workid});

        // Only the first matching row is read, even if the table holds several for the pair.
        if(c.getCount()>0){

            c.moveToFirst();
            String co = c.getString(c.getColumnIndex("count"));
            String name = c.getString(c.getColumnIndex("name"));
            sup = new Support(co,name);
        }
        c.close();

        // null means the user has no record for this work, so callers must check for it before
        // use.
        return sup;

    }
}
