/*
 * Keeps a per-user, per-class student roster in the local teacher_student table, going through the
 * shared DataBaseHelper instance. Rows are keyed by the triple of userid, student id and classid.
 * insertStudent adds a row when that triple is absent and otherwise overwrites the code, name and
 * class name. deleteClassStudent removes every row for one user and class, and selectAllStudent
 * reads them back as Student objects with an index character derived from the name. Each method
 * fetches the helper itself, so no state is held between calls.
 */
package com.selberix.bajx.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.utils.Pinyin4j;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 学生持久层
 */
public class LoadingStudentDataPersistence {


    /**
     * 删除整个班级的学生花名册
     *
     * @param context 上下文
     * @param userid  用户id
     * @param classid 班级id
     */
    public static void deleteClassStudent(Context context, String userid, String classid) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        // Binds userid and classid into the two placeholders of DELETE_ALL_STUDENT, so only that
        // user's roster for that one class is removed; the same user's other classes stay.
        dataBase.executeSQL(DELETE_ALL_STUDENT, new String[]{userid, classid});
    }


    /**
     * 插入花名册的学生
     *
     * @param context   上下文
     * @param userid    用户id
     * @param classid   班级id
     * @param classname 班级名称
     * @param student   学生
     */
    public static void insertStudent(Context context, String userid, String classid, String classname, Student student) {

        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        // Looks for an existing row with the same userid, student id and classid; this lookup is
        // what stops a repeated insert for the same student and class from producing a second row.
        Cursor cursor = dataBase.rawQueryquery(SELECT_ONLY_STUDENT, new String[]{userid, student.getId(), classid});
        //判断是否在班级里存在学生
        if (cursor.getCount() == 0) {
            dataBase.insert(INSERT_STUDENT, new String[]{userid, student.getId(), student.getCode(), student.getName(), classid, classname});
        } else {
            //若存在则更新
            ContentValues values = new ContentValues();
            values.put("code", student.getCode());
            values.put("name", student.getName());
            values.put("classname", classname);
            // UPDATE_ONLY_STUDENT takes the same three keys in the same order as the lookup, so
            // the row found above is the row updated; userid, id and classid themselves never
            // change.
            dataBase.update("teacher_student", values, UPDATE_ONLY_STUDENT, new String[]{userid, student.getId(), classid});
        }
        // The cursor is needed only for its row count, so it is closed after whichever write
        // branch ran.
        cursor.close();
    }

    public static List<Student> selectAllStudent(Context context, String userid, String classid) {
        List<Student> students = new ArrayList<>();
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        Cursor cursor = dataBase.rawQueryquery(SELECT_ALL_STUDENT, new String[]{userid, classid});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Student student = new Student();
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // The index is the first character of the string Pinyin4j.getHanyuPinyin returns
                // for the name, kept as a one-character string.
                String index = String.valueOf(Pinyin4j.getHanyuPinyin(name).charAt(0));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                student.setId(id);
                student.setName(name);
                student.setIndex(index);
                student.setCode(code);
                students.add(student);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return students;
    }


    // 删除班级学生的sql语句
    private static final String DELETE_ALL_STUDENT = "delete from teacher_student where userid=? and classid=?";
    // 插入班级学生的sql语句
    private static final String INSERT_STUDENT = "insert into teacher_student(userid,id,code,name,classid,classname) values(?,?,?,?,?,?)";
    // 查找班级学生的sql语句
    private static final String SELECT_ONLY_STUDENT = "select * from teacher_student where userid=? and id=? and classid=?";
    // 更新只有学生 的语句
    private static final String UPDATE_ONLY_STUDENT = "userid=? and id=? and classid=?";
    // 查看班级所有的学生
    private static final String SELECT_ALL_STUDENT = "select * from teacher_student where userid=? and classid=?";

}
