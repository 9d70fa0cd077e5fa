/*
 * Records per-user support entries for works in the elect table, keyed by userid and workid.
 * insertElect writes a row only when the pair is absent, judgeExist returns the row as a Support
 * or null, and deletElect removes it. A caller can therefore toggle support by checking
 * judgeExist, then inserting or deleting.
 */
package com.selberix.bajx.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Support;

/**
 * Description:
 *点赞持久化操作
 */
public class ElectPersistence {
    /**
     * count is kept as text, bound from the Support's string getter.
     */
    private static final String INSERT_ELECT = "insert into elect(userid,workid,count,name) values(?,?,?,?)";
    private static final String SELECT_ONLY_ELECT = "select * from elect where userid = ? and workid=?";
    private static final String DELECT_ONLY_ELECT = "delete from elect where userid=? and workid=?";

    /**
     * 插入一条点赞信息
     * @param context
     * @param userId
     * @param workId
     */
    public static void insertElect(Context context,String userId,String workId,Support support)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        Cursor cursor=helper.rawQueryquery(SELECT_ONLY_ELECT, new String[]{userId, workId});
        if(cursor.getCount()==0)
        {
            // An existing pair is left untouched, so a second call with a different count or name
            // changes nothing; delete first to replace the values.
            helper.insert(INSERT_ELECT, new String[]{userId, workId, support.getCount(),support.getName()});
        }
        cursor.close();
    }

    /**
     * Returns the stored support for the pair, or null when none exists; the cursor is closed
     * here.
     */
    public static  Support judgeExist(Context context,String userId,String workId)
    {
        Support support=null;
        // These empty defaults are replaced only when a row exists; otherwise support stays null.
        String name="",count="";
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        Cursor cursor=helper.rawQueryquery(SELECT_ONLY_ELECT, new String[]{userId, workId});
        if(cursor.getCount()>0)
        {
            // Only the first matching row is read; insertElect never adds a second row for the
            // same pair.
            cursor.moveToFirst();
            count=cursor.getString(cursor.getColumnIndex("count"));
            name=cursor.getString(cursor.getColumnIndex("name"));
            support=new Support(count,name);
        }
        cursor.close();
        return support;
    }

    /**
     *删除一个点赞的信息
     * @param context
     * @param userId
     * @param workId
     */
    public static void deletElect(Context context,String userId,String workId)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        // Removes every row of the pair, after which judgeExist returns null for it.
        helper.executeSQL(DELECT_ONLY_ELECT, new String[]{userId, workId});

    }

}
