/*
 * Caches posts in the share table and their attachments in the workannex table, where workid holds
 * the post id; both are scoped by userid. insertShare stores a new post with its image URLs joined
 * by commas and adds each attachment not yet stored, but for a post already present it only
 * refreshes the reply and support counts. selectAllShare first finds the oldest of the ten newest
 * distinct posting days and then loads every post dated on or after that day. selectAllUserShare
 * loads the ten newest posts of one uid. Both readers split the image string back into a list and
 * run one attachment query per post.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.ShareEntity;

import java.util.ArrayList;
import java.util.List;

public class SharePersistence {

    /**
     * Fourteen placeholders, bound by position from the array in insertShare; imgUrl receives the
     * comma-joined image list.
     */
    private static final String INSERT_SHARE = "insert into share(userid,id,uid,name,sname,content,type,date,reply," +
            "support,imgUrl,audioUrl,videoUrl,annexStatus) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String SELECT_ONLY_SHARE = "select * from share where userid = ? and id=?";
    private static final String INSERT_SHARE_ANNEX = "insert into workannex(userid,workid,url,size,name) values(?,?,?," +
            "?,?)";
    /**
     * The attachment lookup is keyed by user, post id and url, so one URL is stored at most once
     * per post.
     */
    private static final String SELECT_ONLY_SHARE_ANNEX = "select * from workannex where userid = ? and workid=?" +
            " and url=?";
    /**
     * Deletes only the post row; workannex rows with the same workid are not touched by this
     * statement.
     */
    private static final String DELETE_ONLY_SHARE = "delete from share where userid=? and id=?";
    private static final String SELECT_ALL_USER_SHARE="select * from share where userid=? and uid=? order by date desc limit 10";
    /**
     * datetime(date) yields text of the form YYYY-MM-DD HH:MM:SS; comparing it with a bare
     * YYYY-MM-DD string keeps every time on the cutoff day itself. Rows whose date SQLite cannot
     * parse give NULL and are left out.
     */
    private static final String SELECT_ALL_ShARE = "select * from share where userid=? and datetime(date)" +
            " >= ?";
    private static final String SELECT_ALL_SHARE_ANNEX = "select * from workannex where userid = ? " +
            "and workid=?";
    /**
     * Groups over the current user's rows and yields up to the ten newest distinct days.
     */
    private static final String SELECT_ALL_SHARE_LASTTIME = "select date(date) as time from share " +
            "where userid=? group by date(date) order by date desc limit 10";
    /**
     * WHERE fragment for dbHelper.update, bound as userid and then the post id.
     */
    private static final String UPDATA_ONLY_SHARE = "userid=? and id=?";


    /**
     * 删除已经存在的互动内容
     *
     * @param context
     * @param userid  用户ID
     * @param shareid 互动ID
     */
    public static void deletShare(Context context, String userid, String shareid) {
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        dbHelper.executeSQL(DELETE_ONLY_SHARE, new String[]{userid, shareid});

    }


    /**
     * 插入和修改互动
     *
     * @param context
     * @param userid  用户ID
     * @param share   进入的互动对象
     */
    public static void insertShare(Context context, String userid, ShareEntity share) {

        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

        // A row found for (userid, id) means the post is known, and only its counters are
        // refreshed.
        Cursor cursor = dbHelper.rawQueryquery(SELECT_ONLY_SHARE,
                new String[]{userid, share.getId()});
        if (cursor.getCount() == 0) {
            // Example: ["a.jpg", "b.jpg"] builds "a.jpg,b.jpg," and the trailing comma is cut,
            // giving "a.jpg,b.jpg"; an empty list stays "". The contains check keeps substring
            // from running on "".
            List<String> imgsList = share.getImgUrl();
            String imgs = "";
            for (int i = 0; i < imgsList.size(); i++) {
                imgs = imgs + imgsList.get(i) + ",";
            }
            if (imgs.contains(",")) {
                imgs = imgs.substring(0, imgs.length() - 1);
            }
            // Counts and type become text with + "", and annexStatus through String.valueOf,
            // because the insert binds a String array.
            dbHelper.insert(INSERT_SHARE, new String[]{
                    userid,
                    share.getId(),
                    share.getUid(),
                    share.getName(),
                    share.getSname(),
                    share.getContent(),
                    share.getType() + "",
                    share.getDate(),
                    share.getReplyCount() + "",
                    share.getSupportCount() + "",
                    imgs,
                    share.getAudioUrl(),
                    share.getVideoUrl(),
                    String.valueOf(share.getAnnexStatus())
            });

            /* 保存附件 */
            List<Annex> annexList = share.getAnnexs();
            // Attachments are written only when the post itself is new; the update branch below
            // never adds attachments.
            for (int i = 0; i < annexList.size(); i++) {
                Annex annex = annexList.get(i);
                // Each attachment is checked before insert, so a URL that appears twice in the
                // list is saved once.
                Cursor annexcursor = dbHelper.rawQueryquery(SELECT_ONLY_SHARE_ANNEX,
                        new String[]{userid, share.getId(), annex.getUrl()});
                if (annexcursor.getCount() == 0) {
                    dbHelper.insert(INSERT_SHARE_ANNEX, new String[]{
                            userid,
                            share.getId(),
                            annex.getUrl(),
                            annex.getSize(),
                            annex.getName()
                    });

                }
                // This per-attachment cursor is closed inside the loop, so no cursor is left open
                // per iteration.
                annexcursor.close();

            }

        } else {
            // For a post already stored, reply and support are the only columns rewritten;
            // content, images and annexStatus keep their stored values.
            ContentValues cv = new ContentValues();
            cv.put("reply", share.getReplyCount());
            cv.put("support", share.getSupportCount());
            dbHelper.update("share", cv, UPDATA_ONLY_SHARE, new String[]{userid, share.getId()});

        }

        cursor.close();
    }


    /**
     * 查询10天的互动数据
     *
     * @param context
     * @param userID  用户id
     * @return
     */
    public static List<ShareEntity> selectAllShare(Context context, String userID) {

        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

        /*获取最近10个日期中最早的一个*/
        Cursor cursortm = dbHelper.rawQueryquery(SELECT_ALL_SHARE_LASTTIME, new String[]{userID});
        // Fallback cutoff when the user has no posts; the second query then matches no rows
        // anyway.
        String time = "1900-01-01";
        // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop below does
        // not run.
        cursortm.moveToFirst();

        // The rows come newest day first, so after the loop time holds the last one, the oldest of
        // up to ten days. Example: days D1 > D2 > D3 leave time = D3.
        while (!cursortm.isAfterLast()) {
            time = cursortm.getString(cursortm.getColumnIndex("time"));
            cursortm.moveToNext();
        }
        cursortm.close();

        List<ShareEntity> share_list = new ArrayList<ShareEntity>();
        // SELECT_ALL_ShARE has no ORDER BY, so the order of the returned posts is whatever SQLite
        // gives.
        Cursor cursor = dbHelper.rawQueryquery(SELECT_ALL_ShARE, new String[]{userID, time});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String sname = cursor.getString(cursor.getColumnIndex("sname"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                int replyCount = cursor.getInt(cursor.getColumnIndex("reply"));
                int supportCount = cursor.getInt(cursor.getColumnIndex("support"));
                String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                String audioUrl = cursor.getString(cursor.getColumnIndex("audioUrl"));
                String videoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
                // annexStatus is read as text; updateOnlyShare writes it as a String tag.
                String annexStatus = cursor.getString(cursor.getColumnIndex("annexStatus"));


                /*获取图片的对象*/
                List<String> inmages = new ArrayList<String>();
                // Example: "a,b" splits to [a, b]. An empty string splits to [""], which the
                // length check drops, so a post without images gets an empty list.
                String[] imgaes = imgUrl.split(",");
                for (int j = 0; j < imgaes.length; j++) {
                    if (imgaes[j].length() > 0) {
                        inmages.add(imgaes[j]);
                    }
                }


                /******************************获取全部附件对象***************************************/
                Cursor annexcursor = dbHelper.rawQueryquery(SELECT_ALL_SHARE_ANNEX,
                        new String[]{userID, id});
                List<Annex> annexlist = new ArrayList<Annex>();
                if (annexcursor.getCount() > 0) {
                    annexcursor.moveToFirst();
                    for (int i1 = 0; i1 < annexcursor.getCount(); i1++) {
                        String url = annexcursor.getString(annexcursor.getColumnIndex("url"));
                        String size = annexcursor.getString(annexcursor.getColumnIndex("size"));
                        String name1 = annexcursor.getString(annexcursor.getColumnIndex("name"));
                        Annex annex = new Annex(url, size, name1);
                        annexlist.add(annex);
                        annexcursor.moveToNext();

                    }

                }
                annexcursor.close();


                // Arguments go to the ShareEntity constructor by position, including the
                // attachment and image lists built above.
                ShareEntity s = new ShareEntity(id, uid, name, sname, content, type,
                        date, replyCount, supportCount, annexlist,
                        inmages, audioUrl, videoUrl, annexStatus);
                share_list.add(s);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return share_list;
    }

    /**
     * 查询某用户最近10条互动数据
     *
     * @param context
     * @param userID  用户id
     * @return
     */
    public static List<ShareEntity> selectAllUserShare(Context context, String userID, String uid) {

        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);

        List<ShareEntity> share_list = new ArrayList<ShareEntity>();
        // Scoped to one author uid, newest ten by the stored date value; unlike selectAllShare,
        // there is no day cutoff.
        Cursor cursor = dbHelper.rawQueryquery(SELECT_ALL_USER_SHARE, new String[]{userID,uid});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                // uidd keeps the column value apart from the uid parameter; the two are equal
                // because of the WHERE filter.
                String uidd = cursor.getString(cursor.getColumnIndex("uid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String sname = cursor.getString(cursor.getColumnIndex("sname"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                int replyCount = cursor.getInt(cursor.getColumnIndex("reply"));
                int supportCount = cursor.getInt(cursor.getColumnIndex("support"));
                String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                String audioUrl = cursor.getString(cursor.getColumnIndex("audioUrl"));
                String videoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
                String annexStatus = cursor.getString(cursor.getColumnIndex("annexStatus"));


                /*获取图片的对象*/
                List<String> inmages = new ArrayList<String>();
                String[] imgaes = imgUrl.split(",");
                for (int j = 0; j < imgaes.length; j++) {
                    if (imgaes[j].length() > 0) {
                        inmages.add(imgaes[j]);
                    }
                }


                /******************************获取全部附件对象***************************************/
                Cursor annexcursor = dbHelper.rawQueryquery(SELECT_ALL_SHARE_ANNEX,
                        new String[]{userID, id});
                List<Annex> annexlist = new ArrayList<Annex>();
                if (annexcursor.getCount() > 0) {
                    annexcursor.moveToFirst();
                    for (int i1 = 0; i1 < annexcursor.getCount(); i1++) {
                        String url = annexcursor.getString(annexcursor.getColumnIndex("url"));
                        String size = annexcursor.getString(annexcursor.getColumnIndex("size"));
                        String name1 = annexcursor.getString(annexcursor.getColumnIndex("name"));
                        Annex annex = new Annex(url, size, name1);
                        annexlist.add(annex);
                        annexcursor.moveToNext();

                    }

                }
                annexcursor.close();


                ShareEntity s = new ShareEntity(id, uidd, name, sname, content, type,
                        date, replyCount, supportCount, annexlist,
                        inmages, audioUrl, videoUrl, annexStatus);
                share_list.add(s);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return share_list;
    }

    /**
     * Overwrites annexStatus of the single post that matches (userID, id) with the given tag.
     */
    public static void updateOnlyShare(Context context, String userID, String id, String tag) {
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        ContentValues cv = new ContentValues();
        cv.put("annexStatus", tag);
        dbHelper.update("share", cv, UPDATA_ONLY_SHARE, new String[]{userID, id});

    }

    /**
     * Sets the support count to the given value rather than adding to it.
     */
    public static void updateOnlyShareSupport(Context context, String userID, String id, int support) {
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        ContentValues cv = new ContentValues();
        cv.put("support", support);
        dbHelper.update("share", cv, UPDATA_ONLY_SHARE, new String[]{userID, id});

    }

}
