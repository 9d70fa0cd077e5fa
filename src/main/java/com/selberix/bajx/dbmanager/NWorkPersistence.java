/*
 * Caches homework posts, their attachments and student submissions in four local tables (nwork,
 * workannex, submitnwork and nworkfile), all scoped by userid. insertNwork writes a new post with
 * its image URLs joined into one comma-separated column and its attachments as separate workannex
 * rows; for a post that already exists it refreshes only the reply and support counts.
 * insertSubmitNwork writes a submission and its files once and ignores later calls for the same
 * key. The two select methods rebuild objects by reading the parent rows and running one child
 * query per row. updateOnlyNWork changes just the annexStatus of one post.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.NworkFile;
import com.selberix.bajx.entity.SubmitNwork;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 作业持久层
 */
public class NWorkPersistence {


    /**
     * 插入作业班级圈的作业
     *
     * @param context 上下文
     * @param userid  用户id
     * @param work    作业
     */
    public static void insertNwork(Context context, String userid, NWork work) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        // Userid and homework id decide existence, which chooses between the full insert with
        // attachments and the narrow count update in the else branch.
        Cursor cursor = dataBase.rawQueryquery(SELECT_ONLY_NWORK, new String[]{userid, work.getId()});
        //判断是否存在该作业
        if (cursor.getCount() == 0) {
            //不存在则把作业的图片的list合并成一个String
            List<String> imgsRrls = work.getImgUrl();
            // Joining example: URLs a and b give "a,b," after the loop and "a,b" after the trim
            // below; a single URL a gives "a," and then "a"; an empty list stays "" because there
            // is no comma to trim.
            String imgsRrl = "";
            for (int i = 0; i < imgsRrls.size(); i++) {
                imgsRrl = imgsRrl + imgsRrls.get(i) + ",";
            }
            //判段是否为多图，并去掉最后的逗号
            if (imgsRrl.contains(",")) {
                // Removes only the single trailing comma the loop appends after the last URL;
                // selectAllNWork splits this column on commas again.
                imgsRrl = imgsRrl.substring(0, imgsRrl.length() - 1);
            }
            //把作业插入作业表
            dataBase.insert(INSERT_NWORK, new String[]{userid, work.getId(), work.getContent(), work.getSubject(), work.getTid(), work.getTname(), work.getDate(), work.getReplyCount() + "", work.getSupportCount() + "", imgsRrl, work.getAudioUrl(), work.getVideoUrl(), work.getAnnexStatus() + ""});
            //把作业的附件列表循环插入到作业附件表
            List<Annex> annexs = work.getAnnexs();
            // Attachments are written only on a post's first insert; the else branch adds none, so
            // attachments that arrive with a later call for a stored post are not written here.
            for (int i = 0; i < annexs.size(); i++) {
                Annex annex = annexs.get(i);
                // Each attachment is checked by userid, homework id and URL, so a URL repeated
                // within one list is inserted only once.
                Cursor cursor4 = dataBase.rawQueryquery(SELECT_ONLY_NWORK_ANNEX, new String[]{userid, work.getId(), annex.getUrl()});
                if (cursor4.getCount() == 0) {
                    dataBase.insert(INSERT_NWORK_ANNEX, new String[]{userid, work.getId(), annex.getUrl(), annex.getSize(), annex.getName()});
                }
                cursor4.close();
            }
        } else {
            //如果存在则更新评论，赞
            ContentValues values = new ContentValues();
            values.put("replyCount", work.getReplyCount());
            values.put("supportCount", work.getSupportCount());
            // Only replyCount and supportCount change on an existing post; content, images, media
            // URLs and annexStatus keep their stored values, so a status set through
            // updateOnlyNWork survives this refresh.
            dataBase.update("nwork", values, UPDATA_ONLY_NWORK, new String[]{userid, work.getId()});
        }
        cursor.close();
    }


    /**
     * 插入提交作业的数据
     *
     * @param context 上下文
     * @param userid  用户名
     * @param swid    作业id
     * @param nwork   提交的作业
     */
    public static void insertSubmitNwork(Context context, String userid, String swid, SubmitNwork nwork) {

        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        // A submission is identified by userid, the homework id swid and the submission id; a
        // match skips both the row and its files, with no update.
        Cursor cursor = dataBase.rawQueryquery(SELECT_ONLY_SUBMITNWORK, new String[]{userid, swid, nwork.getId()});
        //判断该提交的作业是否存在
        if (cursor.getCount() == 0) {
            //插入提交的作业表
            dataBase.insert(INSERT_SUBMITNWORK, new String[]{userid, swid, nwork.getId(), nwork.getContent(), nwork.getDate(), nwork.getUid(), nwork.getUname()});
            //然后把该作业的图片列表循环插入到提交的作业图片数据库
            List<NworkFile> files = nwork.getFiles();
            for (int i = 0; i < files.size(); i++) {
                NworkFile file = files.get(i);
                // Files are keyed by the submission id in the workid column, not by swid, which is
                // how selectAllSubmitNwork finds them again; type is bound as a string.
                dataBase.insert(INSERT_NWORKFILE, new String[]{userid, nwork.getId(), file.getUrl(), file.getType() + ""});
            }
        }
        cursor.close();
    }

    /**
     * 根据创建人id里加载本地作业班级圈
     *
     * @param context 上下文
     * @param userid  用户id
     * @return 作业
     */
    public static List<NWork> selectAllNWork(Context context, String userid) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        //根据作业时间排序
        Cursor cursor3 = dataBase.rawQueryquery(SELECT_ALL_NWORK_LASTTIME, new String[]{userid});
        //这个是最后一个时间段
        String lastTime = "1900-01-01";
        cursor3.moveToFirst();
        // Walking to the last row leaves lastTime at the oldest of the returned days. For example,
        // with posts on twelve distinct days the query yields the ten newest, lastTime becomes the
        // tenth newest day, and posts from the two oldest days are not loaded.
        while (!cursor3.isAfterLast()) {
            //取得时间末条时间
            lastTime = cursor3.getString(cursor3.getColumnIndex("time"));
            cursor3.moveToNext();
        }
        cursor3.close();
        List<NWork> lists = new ArrayList<>();
        //根据userid和时间大于这个时间段查出班级圈
        Cursor cursor = dataBase.rawQueryquery(SELECT_ALL_NWORK, new String[]{userid, lastTime});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String subject = cursor.getString(cursor.getColumnIndex("subject"));
                String tid = cursor.getString(cursor.getColumnIndex("tid"));
                String tname = cursor.getString(cursor.getColumnIndex("tname"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                int replyCount = cursor.getInt(cursor.getColumnIndex("replyCount"));
                int supportCount = cursor.getInt(cursor.getColumnIndex("supportCount"));
                String image = cursor.getString(cursor.getColumnIndex("imgUrl"));
                String audio = cursor.getString(cursor.getColumnIndex("audioUrl"));
                String video = cursor.getString(cursor.getColumnIndex("videoUrl"));
                String annexStatus = cursor.getString(cursor.getColumnIndex("annexStatus"));
                //循环遍历出作业的图片地址
                List<String> images = new ArrayList<>();
                // Reverses the join done in insertNwork; the length check drops empty pieces, so a
                // stored "" yields an empty list rather than one blank URL.
                String[] urlResource = image.split(",");
                for (int in = 0; in < urlResource.length; in++) {
                    if (urlResource[in].length() > 0) {
                        images.add(urlResource[in]);
                    }
                }
                //根据作业id查出作业的附件列表
                Cursor cursor2 = dataBase.rawQueryquery(SELECT_ALL_NWORK_ANNEX, new String[]{userid, id});
                //循环遍历出附件列表
                List<Annex> annexs = new ArrayList<>();
                if (cursor2.getCount() > 0) {
                    cursor2.moveToFirst();
                    for (int j = 0; j < cursor2.getCount(); j++) {
                        String url = cursor2.getString(cursor2.getColumnIndex("url"));
                        String size = cursor2.getString(cursor2.getColumnIndex("size"));
                        String name = cursor2.getString(cursor2.getColumnIndex("name"));
                        Annex annex = new Annex(url, size, name);
                        annexs.add(annex);
                        cursor2.moveToNext();
                    }
                }
                cursor2.close();
                //生成作业
                NWork work = new NWork(id, content, subject, tid, tname, date, replyCount, supportCount, annexs, images, audio, video, annexStatus);
                lists.add(work);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lists;
    }




    /**
     * 根据作业的id查询提交的作业
     *
     * @param context 上下文
     * @param userid  用户id
     * @param swid    作业的id
     * @return
     */
    public static List<SubmitNwork> selectAllSubmitNwork(Context context, String userid, String swid) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        List<SubmitNwork> lists = new ArrayList<>();
        // Selects every submission for homework swid; each one's files are then fetched by its own
        // submission id.
        Cursor cursor = dataBase.rawQueryquery(SELECT_ALL_SUBMITNWORK, new String[]{userid, swid});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String uname = cursor.getString(cursor.getColumnIndex("uname"));
                //查询这个提交作业的图片列表
                Cursor cursor2 = dataBase.rawQueryquery(SELECT_ALL_NWORKFILE, new String[]{userid, id});
                List<NworkFile> files = new ArrayList<>();
                //循环遍历出图片的链接
                if (cursor2.getCount() > 0) {
                    cursor2.moveToFirst();
                    for (int j = 0; j < cursor2.getCount(); j++) {
                        String url = cursor2.getString(cursor2.getColumnIndex("url"));
                        int type = cursor2.getInt(cursor2.getColumnIndex("type"));
                        NworkFile file = new NworkFile(url, type);
                        files.add(file);
                        cursor2.moveToNext();
                    }
                }
                cursor2.close();
                //生成实体
                SubmitNwork nwork = new SubmitNwork(id, content, date, uid, uname, files);
                lists.add(nwork);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lists;
    }

    /**
     * 更新作业的附件同步状态
     *
     * @param context      上下文
     * @param userid       用户id
     * @param id           作业的id
     * @param annexsStatus 附件状态
     */
    public static void updateOnlyNWork(Context context, String userid, String id, String annexsStatus) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("annexStatus", annexsStatus);
        // Shares the where clause of insertNwork's update, so it targets one post by userid and
        // id; in SQL an update that matches no row changes nothing and creates no row.
        dataBase.update("nwork", values, UPDATA_ONLY_NWORK, new String[]{userid, id});
    }


    // 插入作业的sql语句
    private final static String INSERT_NWORK = "insert into nwork(userid,id,content,subject,tid,tname,date,replyCount,supportCount,imgUrl,audioUrl,videoUrl,annexStatus)" +
            " values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
    // 根据用户id和作业id查找 作业的sql语句
    private final static String SELECT_ONLY_NWORK = "select * from nwork where userid = ? and id=?";

    //根据用户id和作业id改变作业
    private final static String UPDATA_ONLY_NWORK = "userid=? and id=?";

    // 查询当前最后一个时间段的sql语句
    private final static String SELECT_ALL_NWORK_LASTTIME = "select date(date) as time from nwork where userid = ? group by date(date) order by date desc limit 10";
    // 根据用户id和时间大于这个时间段的sql语句
    private final static String SELECT_ALL_NWORK = "select * from nwork where userid=? and datetime(date) >= ?";

    // 插入作业附件的sql语句
    private final static String INSERT_NWORK_ANNEX = "insert into workannex(userid,workid,url,size,name) values(?,?,?,?,?)";
    // 根据用户id和作业的id查询作业附件的sql语句
    private final static String SELECT_ALL_NWORK_ANNEX = "select * from workannex where userid = ? and workid=?";
    // 根据用户id ,作业id和附件url 查询作业附件的sql语句
    private final static String SELECT_ONLY_NWORK_ANNEX = "select * from workannex where userid = ? and workid=? and url=?";



    // 根据用户id和作业id查找作业的sql语句
    private final static String SELECT_ONLY_SUBMITNWORK = "select * from submitnwork where userid = ? and wid=? and id=?";

    // 根据用户id和作业id查询提交的作业的sql语句
    private final static String SELECT_ALL_SUBMITNWORK = "select * from submitnwork where userid = ? and wid=?";
    // 插入提交的作业语句
    private final static String INSERT_SUBMITNWORK = "insert into submitnwork(userid,wid,id,content,date,uid,uname) values(?,?,?,?,?,?,?)";



    // 根据用户id和作业id查询提交的作业的图片的sql语句
    private final static String SELECT_ALL_NWORKFILE = "select * from nworkfile where userid = ? and workid=?";
    // 插入提交的作业的图片的语句
    private final static String INSERT_NWORKFILE = "insert into nworkfile(userid,workid,url,type) values(?,?,?,?)";

}
