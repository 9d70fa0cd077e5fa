/*
 * Caches gift catalogues and received gifts per user. Gift types live in gifttype and their gifts
 * in gift, linked by typeid. insertGifttype writes a type together with its gifts, and
 * selectAllGiftType rebuilds each type with a nested query for its gifts. Received gifts go to
 * receivegift through an upsert keyed on userid and id, and selectAllReceiveGift returns at most
 * the ten with the latest date.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Gift;
import com.selberix.bajx.entity.GiftType;
import com.selberix.bajx.entity.ReceiveGift;

import java.util.ArrayList;
import java.util.List;

public class GiftPersistence {
    private static final String INSERT_GIFTTYPE = "insert into gifttype(userid,id,name) values(?,?,?)";
    private static final String SELECT_ONLY_GIFTTYPE = "select * from gifttype where userid = ? and id=?";
    private static final String SELECT_ALL_GIFTTYPE = "select * from gifttype where userid=?";

    /**
     * typeid ties each gift to a gifttype row of the same user; bless and beannum are bound as
     * strings.
     */
    private static final String INSERT_GIFT = "insert into gift(userid,typeid,id,name,url,bless,beannum) values(?,?,?,?,?,?,?)";
    private static final String SELECT_ALL_GIFT = "select * from gift where userid = ? and typeid=?";
    private static final String DELETE_ONLYTYPE_GIFT = "delete from gift where userid = ? and typeid=?";
    private static final String SELECT_ONLY_GIFT = "select * from gift where userid = ? and typeid=? and id=?";

    private static final String INSERT_RECEIVE_GIFT = "insert into receivegift(userid,id,pid,pname,date,content,tid,tname,gid,name,url) values(?,?,?,?,?,?,?,?,?,?,?)";
    private static final String UPDATA_ONLY_RECEIVE_GIFT="userid=? and id=?";
    /**
     * Sorting by date descending with limit 10 means that with 15 cached gifts, only the 10 with
     * the latest date text come back, newest first.
     */
    private static final String SELECT_ALL_RECEIVE_GIFT = "select * from receivegift where userid=? order by date desc limit  10";
    private static final String SELECT_ONLY_RECEIVE_GIFT = "select * from receivegift where userid = ? and id=?";

    /**
     * 插入礼物类型缓存
     * @param context
     * @param giftType
     */
    public static void insertGifttype(Context context,String userId, GiftType giftType)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        Cursor cursor=helper.rawQueryquery(SELECT_ONLY_GIFTTYPE, new String[]{userId, giftType.getId()});
        // A type not yet cached gets its own row and then each of its gifts.
        if(cursor.getCount()==0)
        {
            helper.insert(INSERT_GIFTTYPE, new String[]{userId, giftType.getId(), giftType.getName()});
            List<Gift> gifts= giftType.getGifts();
            for(int i=0;i<gifts.size();i++)
            {
                Gift gift=gifts.get(i);
                // The per-gift check skips a gift id already stored under this type, including an
                // id repeated in the incoming list.
                Cursor giftcursor=helper.rawQueryquery(SELECT_ONLY_GIFT,new String[] {userId,giftType.getId(),gift.getId()});
                if(giftcursor.getCount()==0)
                {
                    helper.insert(INSERT_GIFT, new String[]{userId,giftType.getId(),gift.getId(),gift.getName(),gift.getUrl(),gift.getBless(),gift.getBeannum()});
                }
                giftcursor.close();
            }
        }
        else
        {
            // For a type already cached, its gifts are replaced wholesale: every cached gift of
            // the type is deleted, and then the incoming list is inserted, so gifts missing from
            // the list disappear. The gifttype row and its name are not updated.
            helper.executeSQL(DELETE_ONLYTYPE_GIFT,new String[]{userId,giftType.getId()});
            List<Gift> gifts= giftType.getGifts();
            for(int i=0;i<gifts.size();i++)
            {
                Gift gift=gifts.get(i);
                // After the delete, this check can only match an id repeated earlier in the
                // incoming list, so the first copy is the one stored.
                Cursor giftcursor=helper.rawQueryquery(SELECT_ONLY_GIFT,new String[] {userId,giftType.getId(),gift.getId()});
                if(giftcursor.getCount()==0)
                {
                    helper.insert(INSERT_GIFT, new String[]{userId,giftType.getId(),gift.getId(),gift.getName(),gift.getUrl(),gift.getBless(),gift.getBeannum()});
                }
                giftcursor.close();
            }

        }
        cursor.close();
    }
    /**
     * 获取本地礼物类型缓存
     * @param context
     * @param userId
     * @return
     */
    public static List<GiftType> selectAllGiftType(Context context,String userId)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        List<GiftType> giftTypes=new ArrayList();
        Cursor cursor=helper.rawQueryquery(SELECT_ALL_GIFTTYPE,new String[]{userId});
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++)
            {
                String typeId=cursor.getString(cursor.getColumnIndex("id"));
                String typeName=cursor.getString(cursor.getColumnIndex("name"));
                // Runs one extra query per type; each inner cursor is closed before the outer
                // cursor moves on.
                Cursor giftcursor=helper.rawQueryquery(SELECT_ALL_GIFT, new String[]{userId,typeId});
                List<Gift> gifts=new ArrayList<>();
                if(giftcursor.getCount()>0)
                {
                    giftcursor.moveToFirst();
                    for(int j=0;j<giftcursor.getCount();j++)
                    {
                        String id=giftcursor.getString(giftcursor.getColumnIndex("id"));
                        String name=giftcursor.getString(giftcursor.getColumnIndex("name"));
                        String url=giftcursor.getString(giftcursor.getColumnIndex("url"));
                        String bless=giftcursor.getString(giftcursor.getColumnIndex("bless"));
                        String beannum=giftcursor.getString(giftcursor.getColumnIndex("beannum"));
                        Gift gift=new Gift(id,name,url,bless,beannum);
                        gifts.add(gift);
                        giftcursor.moveToNext();
                    }
                }
                giftcursor.close();
                // A type with no cached gifts still appears in the result, with an empty gift
                // list.
                GiftType giftType=new GiftType(typeId,typeName,gifts);
                giftTypes.add(giftType);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return  giftTypes;
    }

    /**
     * 插入一个接收到的礼物缓存
     * @param context
     * @param receiveGift
     */
    public static void insertReceiveGift(Context context,String userId, ReceiveGift receiveGift)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        // The lookup by userid and id decides between insert and update.
        Cursor cursor=helper.rawQueryquery(SELECT_ONLY_RECEIVE_GIFT, new String[]{userId, receiveGift.getId()});
        if(cursor.getCount()==0)
        {
            helper.insert(INSERT_RECEIVE_GIFT, new String[]{userId, receiveGift.getId(), receiveGift.getPid(),receiveGift.getPname(),receiveGift.getDate(),receiveGift.getContent(),receiveGift.getTid(),receiveGift.getTname(),receiveGift.getGid(),receiveGift.getName(),receiveGift.getUrl()});
        }
        else {
            // The update branch rewrites pid, pname, date, content, tid, tname and name; gid and
            // url keep the values from the first insert.
            ContentValues values=new ContentValues();
            values.put("pid",receiveGift.getPid());
            values.put("pname",receiveGift.getPname());
            values.put("date",receiveGift.getDate());
            values.put("content",receiveGift.getContent());
            values.put("tid",receiveGift.getTid());
            values.put("tname",receiveGift.getTname());
            values.put("pid",receiveGift.getPid());
            values.put("name",receiveGift.getName());
            helper.update("receivegift",values,UPDATA_ONLY_RECEIVE_GIFT,new String[]{userId,receiveGift.getId()});
        }
        cursor.close();
    }

    /**
     * 获取本地所有接受到的礼物缓存
     * @param context
     * @param userId
     * @return
     */
    public static List<ReceiveGift> selectAllReceiveGift(Context context,String userId)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        List<ReceiveGift> receiveGifts=new ArrayList();
        Cursor cursor=helper.rawQueryquery(SELECT_ALL_RECEIVE_GIFT,new String[]{userId});
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++)
            {
                String id=cursor.getString(cursor.getColumnIndex("id"));
                String pid=cursor.getString(cursor.getColumnIndex("pid"));
                String pname=cursor.getString(cursor.getColumnIndex("pname"));
                String date=cursor.getString(cursor.getColumnIndex("date"));
                String content=cursor.getString(cursor.getColumnIndex("content"));
                String tid=cursor.getString(cursor.getColumnIndex("tid"));
                String tname=cursor.getString(cursor.getColumnIndex("tname"));
                String gid=cursor.getString(cursor.getColumnIndex("gid"));
                String name=cursor.getString(cursor.getColumnIndex("name"));
                String url=cursor.getString(cursor.getColumnIndex("url"));
                // The constructor arguments follow the column order of INSERT_RECEIVE_GIFT after
                // userid.
                ReceiveGift receiveGift=new ReceiveGift(id,pid,pname,date,content,tid,tname,gid,name,url);
                receiveGifts.add( receiveGift);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return  receiveGifts;
    }
}
