/*
 * Caches two kinds of contacts per user: the student's teachers in mytheacher_contact and school
 * staff in school_contacts. Each insert method upserts by first looking up the (userid, id) pair,
 * inserting when it is absent and otherwise overwriting the descriptive columns. Each select
 * method rebuilds Contacts_Teacher objects and sets a one-letter index from the first character of
 * the name's pinyin. Each delete method drops every cached row of the user, so a caller can clear
 * a table and then re-insert fresh contacts.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.Pinyin4j;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 *通讯录持久化操作
 */
public class ContactPersistence {
    /**
     * Only the student table stores role; the teacher table has department, searcher_index and
     * schoolcode instead.
     */
    private static final String INSERT_STUDENT_CONTACT = "insert into mytheacher_contact(userid,id,name,role,phone,email) values(?,?,?,?,?,?)";
    /**
     * A where clause for helper.update, not a full statement.
     */
    private static final String UPDATE_ONLY_STUDENT_CONTACT="userid=? and id=?";
    private static final String SELECT_ONLY_STUDENT_CONTACT = "select * from mytheacher_contact where userid=? and id=?";
    private static final String SELECT_ALL_STUDENT_CONTACT = "select * from mytheacher_contact where userid=?";
    private static final String DELETE_ALL_STUDENT_CONTACT = "delete from mytheacher_contact where userid=?";

    private static final String INSERT_TEACHER_CONTACT = "insert into school_contacts(userid,id,name,phone,email,department,searcher_index,schoolcode) values(?,?,?,?,?,?,?,?)";
    private static final String UPDATE_ONLY_TEACHER_CONTACT="userid=? and id=?";
    private static final String SELECT_ONLY_TEACHER_CONTACT = "select * from school_contacts where userid=? and id=?";
    private static final String SELECT_ALL_TEACHER_CONTACT = "select * from school_contacts where userid=?";
    private static final String DELETE_ALL_TEACHER_CONTACT = "delete from school_contacts where userid=?";
    /**
     * 插入一个学生联系人缓存
     * @param context
     * @param contacts_teacher
     */
    public static void insertStudentConstact(Context context,String userId, Contacts_Teacher contacts_teacher)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        // The existence check turns the insert into an upsert; userid and id are never rewritten,
        // and only name, role, phone and email are overwritten.
        Cursor cursor=helper.rawQueryquery(SELECT_ONLY_STUDENT_CONTACT, new String[]{userId, contacts_teacher.getId()});
        if(cursor.getCount()==0)
        {
            helper.insert(INSERT_STUDENT_CONTACT, new String[]{userId, contacts_teacher.getId(), contacts_teacher.getName(),contacts_teacher.getRole(),contacts_teacher.getPhone(),contacts_teacher.getEmail()});
        }
        else {
            ContentValues values=new ContentValues();
            values.put("name",contacts_teacher.getName());
            values.put("role",contacts_teacher.getRole());
            values.put("phone",contacts_teacher.getPhone());
            values.put("email",contacts_teacher.getEmail());
            helper.update("mytheacher_contact",values,UPDATE_ONLY_STUDENT_CONTACT,new String[]{userId,contacts_teacher.getId()});
        }
        cursor.close();
    }

    /**
     *获取本地缓存的所有学生联系人
     * @param context
     * @param userId
     * @return
     */
    public static List<Contacts_Teacher> selectAllStudentConstact(Context context,String userId)
    {
        List<Contacts_Teacher> contacts=new ArrayList();
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        Cursor cursor=helper.rawQueryquery(SELECT_ALL_STUDENT_CONTACT,new String[]{userId});
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++)
            {
                // The first constructor argument is passed as null; the other five come from the
                // row.
                Contacts_Teacher contacts_teacher=new Contacts_Teacher(null,
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("role")),
                        cursor.getString(cursor.getColumnIndex("phone")),
                        cursor.getString(cursor.getColumnIndex("email")));
                // The index is set only for non-empty names: it is the first character of the
                // string Pinyin4j.getHanyuPinyin returns. For a contact without a name, setIndex
                // is not called.
                if(!JudgeConstancUtils.isEmpty(contacts_teacher.getName()))
                {
                    char code=Pinyin4j.getHanyuPinyin(contacts_teacher.getName()).charAt(0);
                    contacts_teacher.setIndex(String.valueOf(code));
                }
                contacts.add(contacts_teacher);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return  contacts;
    }

    /**
     * 删除学生联系人缓存表
     * @param context
     * @param userId
     */
    public static void deleteStudentConstact(Context context,String userId)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        // Removes every student contact of the user in one statement, whatever the contact id.
        helper.executeSQL(DELETE_ALL_STUDENT_CONTACT,new String[]{userId});
    }

    /**
     * 插入一个教师联系人缓存
     * @param context
     * @param contacts_teacher
     */
    public static void insertTeacherConstact(Context context,String userId,String schoolCode, Contacts_Teacher contacts_teacher)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        Cursor cursor=helper.rawQueryquery(SELECT_ONLY_TEACHER_CONTACT, new String[]{userId, contacts_teacher.getId()});
        if(cursor.getCount()==0)
        {
            // searcher_index is stored from the object's current index, as the caller set it.
            helper.insert(INSERT_TEACHER_CONTACT, new String[]{userId, contacts_teacher.getId(), contacts_teacher.getName(),contacts_teacher.getPhone(),contacts_teacher.getEmail(),contacts_teacher.getDepartment(),contacts_teacher.getIndex(),schoolCode});
        }
        else {
            ContentValues values=new ContentValues();
            values.put("name",contacts_teacher.getName());
            values.put("department",contacts_teacher.getDepartment());
            values.put("phone",contacts_teacher.getPhone());
            values.put("email",contacts_teacher.getEmail());
            values.put("searcher_index",contacts_teacher.getIndex());
            helper.update("school_contacts",values,UPDATE_ONLY_TEACHER_CONTACT,new String[]{userId,contacts_teacher.getId()});
        }
        cursor.close();
    }

    /**
     *获取本地缓存的所有教师联系人
     * @param context
     * @param userId
     * @return
     */
    public static List<Contacts_Teacher> selectAllTeacherConstact(Context context,String userId)
    {
        List<Contacts_Teacher> contacts=new ArrayList();
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        // Rows are walked with isAfterLast instead of a counted loop; both forms visit each row
        // once.
        Cursor cursor=helper.rawQueryquery(SELECT_ALL_TEACHER_CONTACT,new String[]{userId});
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Contacts_Teacher contacts_teacher=new Contacts_Teacher();
                contacts_teacher.setId(cursor.getString(cursor.getColumnIndex("id")));
                contacts_teacher.setName(cursor.getString(cursor.getColumnIndex("name")));
                contacts_teacher.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                contacts_teacher.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                contacts_teacher.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                // Unlike the student list, the index is recomputed for every row without an
                // emptiness check, and the stored searcher_index column is not read.
                char code=Pinyin4j.getHanyuPinyin(contacts_teacher.getName()).charAt(0);
                contacts_teacher.setIndex(String.valueOf(code));
                contacts.add(contacts_teacher);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return  contacts;
    }

    /**
     * 删除教师联系人缓存表
     * @param context
     * @param userId
     */
    public static void deleteTeacherConstact(Context context,String userId)
    {
        DataBaseHelper helper= DataBaseHelper.getInstance(context);
        // Removes every school contact of the user, across all school codes.
        helper.executeSQL(DELETE_ALL_TEACHER_CONTACT,new String[]{userId});
    }

}
