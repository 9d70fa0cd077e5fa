/*
 * Caches feed items per user in the newfeature table. insertFeature is an upsert keyed by userid
 * and item id that rewrites every non-key column of an existing item. selectAllFeature returns at
 * most the ten rows with the latest date, and updateOnlyPid sets only the pcount of one item. Each
 * method fetches the shared DataBaseHelper itself and holds no state between calls.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 动态持久层
 */
public class NewFeaturePersistence {


    /**
     * 插入动态
     *
     * @param context
     * @param userid
     * @param feature
     */
    public static void insertFeature(Context context, String userid, Feature feature) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        // The row count of this lookup chooses between the full insert and the update of all
        // non-key columns below.
        Cursor cursor = dataBase.rawQueryquery(SELECT_ONLY_NEWFEATURE, new String[]{userid, feature.getId()});
        if (cursor.getCount() == 0) {
            // The three int fields are bound as strings through + ""; the order follows
            // INSERT_NEWFEATURE, with pcount and rcount before isreview.
            dataBase.insert(INSERT_NEWFEATURE, new String[]{userid, feature.getId(), feature.getUrl(), feature.getIcon(), feature.getSummary(), feature.getTitle(), feature.getDate(), feature.getPcount() + "", feature.getRcount() + "", feature.getIsreview() + ""});
        } else {
            ContentValues values = new ContentValues();
            values.put("url", feature.getUrl());
            values.put("icon", feature.getIcon());
            values.put("summary", feature.getSummary());
            values.put("title", feature.getTitle());
            values.put("date", feature.getDate());
            values.put("pcount", feature.getPcount());
            values.put("rcount", feature.getRcount());
            values.put("isreview", feature.getIsreview());
            // Only userid and id stay fixed; every other column is replaced by the incoming
            // values, so a stale Feature passed in here overwrites a newer pcount set through
            // updateOnlyPid.
            dataBase.update("newfeature", values, UPDATE_ONLY_NEWFEATURE, new String[]{userid, feature.getId()});
        }
        cursor.close();
    }


    /**
     * 查询动态
     *
     * @param context
     * @param userid
     * @return
     */
    public static List<Feature> selectAllFeature(Context context, String userid) {
        List<Feature> lists = new ArrayList<>();
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        Cursor cursor = dataBase.rawQueryquery(SELECT_ALL_NEWFEATURE, new String[]{userid});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                String summary = cursor.getString(cursor.getColumnIndex("summary"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                int pcount = cursor.getInt(cursor.getColumnIndex("pcount"));
                int rcount = cursor.getInt(cursor.getColumnIndex("rcount"));
                int isreview = cursor.getInt(cursor.getColumnIndex("isreview"));
                // The Feature constructor takes isreview before pcount and rcount, unlike the
                // column order of the insert, so the arguments are passed in that order here.
                Feature feature = new Feature(id, url, icon, summary, title, date, isreview, pcount, rcount);
                lists.add(feature);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lists;
    }


    /**
     * 更新赞
     *
     * @param context
     * @param userid
     * @param id
     * @param pcount
     */
    public static void updateOnlyPid(Context context, String userid, String id, int pcount) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("pcount", pcount);
        // The given value replaces the stored count, so callers pass the new total rather than a
        // delta; an id with no row updates nothing.
        dataBase.update("newfeature", values, UPDATE_ONLY_NEWFEATURE_PCOUNT, new String[]{userid, id});
    }


    private final static String SELECT_ONLY_NEWFEATURE 	= "select * from newfeature where userid=? and id=?";
    private final static String INSERT_NEWFEATURE 		= "insert into newfeature(userid,id,url,icon,summary,title,date,pcount,rcount,isreview) values(?,?,?,?,?,?,?,?,?,?)";
    /**
     * Reads are capped at ten rows, so older items stay in the table but are never returned by
     * selectAllFeature.
     */
    private final static String SELECT_ALL_NEWFEATURE 	= "select * from newfeature where userid=? order by date desc limit  10";
    private final static String UPDATE_ONLY_NEWFEATURE 	= "userid=? and id=?";
    /**
     * The same clause as UPDATE_ONLY_NEWFEATURE; both select a single row by userid and id.
     */
    private final static String UPDATE_ONLY_NEWFEATURE_PCOUNT 	= "userid=? and id=?";
}
