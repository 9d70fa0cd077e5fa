package com.selberix.bajx.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.chat.entity.BindingUserMessageEntity;

import java.util.ArrayList;

/**
 * Description:管理与多账号关联的用户消息数量
 */


public class BindingAccountMessagePersistence {
    /**
     * Placeholders are bound positionally; the argument arrays below must keep the column order
     * written here.
     */
    private static final String INSERT_ACOUNT_MESSAGE ="insert into bindingaccountmessage(userid,bindinguserid,bindingusername,messagecount) values(?,?,?,?)";
    private static final String UPDATE_ACCOUNT_MESSAGE ="update bindingaccountmessage set bindingusername=?,messagecount=? where userid=? and bindinguserid=?";
    private static final String DELETE_ACCOUNT_MESSAGE ="delete from bindingaccountmessage where userid=? and bindinguserid=?";
    private static final String QUERY_BINDING_MESSAGE="select * from bindingaccountmessage  where userid=? and bindinguserid=?";
    private static final String QUERY_ALL_BINDING_MESSAGE="select * from bindingaccountmessage  where userid=?";
    private static final String QUERY_MSG_COUNT="select messagecount from bindingaccountmessage where userid=? and bindinguserid=?";

    /**
     * Upsert keyed on (userid, bindinguserid): a lookup decides insert versus update, so the two
     * steps are not atomic and a concurrent caller could insert a duplicate row.
     */
    public static void insertOrUpdateBindingAcountMessage(Context context, String UserId, String BindingUserid, String BindingUserName, String meaageCount)
    {
        DataBaseHelper helper=DataBaseHelper.getInstance(context);
        // The existence check runs first so a pair never gets a second row through this method.
        if(!isExistBindingAccountMessage(context,UserId,BindingUserid))
        {
            helper.insert(INSERT_ACOUNT_MESSAGE,new String[]{UserId,BindingUserid,BindingUserName,meaageCount});
        }
        else
        {
            updateBindingAccountMessage(context,UserId,BindingUserid, BindingUserName, meaageCount);
        }
    }

    public static void deleteBindingAccountMessage(Context context,String UserId,String BindingUserid)
    {
        DataBaseHelper helper=DataBaseHelper.getInstance(context);
        helper.delete(DELETE_ACCOUNT_MESSAGE,new String[]{UserId,BindingUserid});
    }

    public static void updateBindingAccountMessage(Context context,String UserId,String BindingUserid,String BindingUserName,String meaageCount){
        DataBaseHelper helper=DataBaseHelper.getInstance(context);
        // Binding order is name, count, then the two keys, matching the SET columns before the
        // WHERE columns.
        helper.update(UPDATE_ACCOUNT_MESSAGE,new String[]{BindingUserName,meaageCount,UserId,BindingUserid});
    }

    /**
     * True when at least one row matches the pair; the cursor from the query is left open.
     */
    private static boolean isExistBindingAccountMessage(Context context,String UserId,String BindingUserId)
    {
        DataBaseHelper helper=DataBaseHelper.getInstance(context);
        Cursor cursor=helper.rawQueryquery(QUERY_BINDING_MESSAGE,new String[]{UserId,BindingUserId});
        return cursor.getCount()!=0;
    }
    /**
     * Returns every binding row for the user, empty list when none; messagecount is read back as a
     * string.
     */
    public static ArrayList<BindingUserMessageEntity> loadBindingAccountMessage(Context context, String userId)
    {
        DataBaseHelper helper=DataBaseHelper.getInstance(context);
        Cursor cursor=helper.rawQueryquery(QUERY_ALL_BINDING_MESSAGE,new String[]{userId});
        ArrayList<BindingUserMessageEntity> list=new ArrayList<>();
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();

            while (!cursor.isAfterLast())
            {
                String bindinguserid = cursor.getString(cursor.getColumnIndex("bindinguserid"));
                String bindingusername =cursor.getString(cursor.getColumnIndex("bindingusername"));
                String messagecount = cursor.getString(cursor.getColumnIndex("messagecount"));
                BindingUserMessageEntity entity = new BindingUserMessageEntity(bindinguserid,bindingusername,messagecount);
                list.add(entity);
                cursor.moveToNext();

            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the stored count as an int, or 0 when no row exists for the pair.
     */
    public static int bindingAcouuntMessageCount(Context context, String userID, String bindinguserid)
    {
        DataBaseHelper helper=DataBaseHelper.getInstance(context);
        Cursor cursor=helper.rawQueryquery(QUERY_MSG_COUNT,new String[]{userID,bindinguserid});
        if(cursor.getCount()!=0)
        {
            cursor.moveToFirst();
         // getInt converts the stored text, so a non-numeric count would not come back as its
         // text.
         return cursor.getInt(cursor.getColumnIndex("messagecount"));

        }
         return 0;
    }

}
