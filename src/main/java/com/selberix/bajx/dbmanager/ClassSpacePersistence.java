/*
 * Caches class space posts per user in the local classspace table. insertClassSpace adds a post,
 * or refreshes only its reply and support counts when the user already has a row with that id;
 * selectAllClassSpace reads posts back. Image URLs are joined into one comma-separated column on
 * write and split again on read. Every query filters on userid, so rows of different userid values
 * never mix.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.ClassSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 班级空间帖子持久化操作
 */
public class ClassSpacePersistence {
    /**
     * Nine placeholders bound in column order; reply and support are bound as strings, and imgUrl
     * holds the joined URL list.
     */
    private static final String INSERT_CLASSSPACE = "insert into classspace(userid,id,uid,uname,content,date,reply,support,imgUrl) values(?,?,?,?,?,?,?,?,?)";
    private static final String UPDATA_ONLY_CLASSSPACE="userid=? and id=?";
    private static final String SELECT_ONLY_CLASSSPACE = "select * from classspace where userid = ? and id=?";
    /**
     * datetime(date) yields text shaped like YYYY-MM-DD HH:MM:SS, which is compared as a string
     * against a YYYY-MM-DD cutoff; posts on the cutoff day itself still pass, because the day is a
     * prefix of the longer text.
     */
    private static final String SELECT_ALL_CLASSSPACE = "select * from classspace where userid=? and datetime(date) >= ?";
    /**
     * Takes the ten most recent distinct days of the user, newest first; the last row read is
     * the oldest of those ten.
     */
    private static final String SELECT_ALL_CLASSSPACE_LASTTIME = "select date(date) as time from classspace where userid=? group by date(date) order by date desc limit 10";

    /**
     * 插入一条班级空间信息
     * @param context
     * @param userId
     * @param classSpace
     */
    public static void insertClassSpace(Context context,String userId, ClassSpace classSpace)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        // The lookup decides between insert and update; this cursor stays open until the end of
        // the method.
        Cursor cursor=helper.rawQueryquery(SELECT_ONLY_CLASSSPACE, new String[]{userId, classSpace.getId()});
        if(cursor.getCount()==0)
        {
            List<String> imgList=classSpace.getImgUrl();
            String imgUrl="";
            // Join example: URLs a and b build "a,b,", and the trailing comma is then cut to give
            // "a,b"; an empty list leaves an empty string, so the cut below is skipped.
            for(int i=0;i<imgList.size();i++)
            {
                imgUrl=imgUrl+imgList.get(i)+",";
            }
            if(imgUrl.contains(","))
            {
                imgUrl=imgUrl.substring(0,imgUrl.length()-1);
            }
            helper.insert(INSERT_CLASSSPACE, new String[]{userId, classSpace.getId(), classSpace.getUid(),classSpace.getUname(),classSpace.getContent(),classSpace.getDate(),classSpace.getReply()+"",classSpace.getSupport()+"",imgUrl});
        }else
        {
            ContentValues values=new ContentValues();
            values.put("reply",classSpace.getReply());
            values.put("support",classSpace.getSupport());
            // For an existing post only the counters change; content, author, date and images keep
            // their first stored values.
            helper.update("classspace",values,"userid=? and id=?",new String[]{userId,classSpace.getId()});
        }
        cursor.close();
    }

    /**
     * 获取本地缓存的所有班级空间信息
     * @param context
     * @param userId
     * @return
     */
    public static List<ClassSpace> selectAllClassSpace(Context context, String userId)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        // This first pass finds the cutoff day. Walking to the last row leaves time at the oldest
        // of the returned days, so with posts on 12 distinct days only posts from the newest 10
        // days are selected.
        Cursor tiemcursor=helper.rawQueryquery(SELECT_ALL_CLASSSPACE_LASTTIME,new String[]{userId});
        // Fallback cutoff used when the user has no rows, so every row of the user qualifies.
        String time="1900-01-01";
        tiemcursor.moveToFirst();
        while (!tiemcursor.isAfterLast()){
            time=tiemcursor.getString(tiemcursor.getColumnIndex("time"));
            tiemcursor.moveToNext();
        }
        tiemcursor.close();

        List<ClassSpace> list=new ArrayList<ClassSpace>();
        Cursor cursor=helper.rawQueryquery(SELECT_ALL_CLASSSPACE, new String[]{userId,time});
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++)
            {
                String id=cursor.getString(cursor.getColumnIndex("id"));
                String uid=cursor.getString(cursor.getColumnIndex("uid"));
                String uname=cursor.getString(cursor.getColumnIndex("uname"));
                String content=cursor.getString(cursor.getColumnIndex("content"));
                String date=cursor.getString(cursor.getColumnIndex("date"));
                int reply=cursor.getInt(cursor.getColumnIndex("reply"));
                int support=cursor.getInt(cursor.getColumnIndex("support"));
                String imgUrl=cursor.getString(cursor.getColumnIndex("imgUrl"));
                List<String> imgList=new ArrayList<>();
                // An empty column splits into one empty string, which the length check drops, so a
                // post without images gets an empty list instead of one blank URL.
                String []urls=imgUrl.split(",");
                for(int j=0;j<urls.length;j++)
                {
                    if(urls[j].length()>0)
                    {
                        imgList.add(urls[j]);
                    }
                }
                // The constructor takes date before content, which is the reverse of the insert's
                // column order.
                ClassSpace classSpace=new ClassSpace(id,uid,uname,date,content,reply,support,imgList);
                list.add(classSpace);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 更新某个帖子的点赞数
     * @param context
     * @param userId
     * @param id
     * @param support
     */
    public static void updateOnlyClassSpaceSupport(Context context,String userId, String id,int support)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        ContentValues values=new ContentValues();
        values.put("support",support);
        // The where clause matches on userid and id, so a pair with no cached row is not created
        // here.
        helper.update("classspace",values,"userid=? and id=?",new String[]{userId,id});

    }
}
