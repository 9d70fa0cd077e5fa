/*
 * Saves and loads whole student and contact lists as Java-serialized files in the app's external
 * cache directory. Each file name is a fixed base plus a caller-given suffix, so a read finds data
 * only when it uses the same suffix as the earlier save. Reads return null whenever the file is
 * missing or cannot be deserialized. Write errors are only logged.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.SectionEntity;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.utils.ZBLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class DataCacheManager {

    /**
     * Base file names; the caller's suffix is appended directly with no separator, so each suffix
     * gets its own file.
     */
    private static final String FILE_NAME_CLASSSTUDENT = "cache_class_student_file";
    private static final String FILE_NAME_CONTACT = "cache_contact_file";


    /**
     * 读取本地缓存的班级学生信息对象
     * @param suffix 文件名后缀
     */
    public static List<Student> readClasStudent(String suffix){
        // Stays null unless deserialization succeeds, so callers must treat null as "no cache"
        // rather than as an empty list.
        List<Student> students = null;
        try {
            // With suffix "_42" the path is the external cache directory, then a separator, then
            // "cache_class_student_file_42".
            String path = ZBApplication.getGlobalContext().getExternalCacheDir()+ File.separator+FILE_NAME_CLASSSTUDENT+suffix;
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(path)));
            // The cast is unchecked, so the list holds whatever the matching save wrote under this
            // suffix.
            students = (List<Student>) ois.readObject();
        } catch (IOException e) {
            ZBLog.e("1、读取文件出错:", "读取文件出错:"+e.toString());
        } catch (ClassNotFoundException e) {
            ZBLog.e("2、读取文件出错:", "读取文件出错:" + e.toString());
        }
        return students;
    }

    /**
     * 读取本地缓存联系人信息对象
     */
    public static List<SectionEntity> readContacts(String suffix){
        List<SectionEntity> letters = null;
        try {
            String path = ZBApplication.getGlobalContext().getExternalCacheDir()+ File.separator+FILE_NAME_CONTACT+suffix;
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(path)));
            letters = (List<SectionEntity>) ois.readObject();
        } catch (IOException e) {
            ZBLog.e("1、读取文件出错:", "读取文件出错:"+e.toString());
        } catch (ClassNotFoundException e) {
            ZBLog.e("2、读取文件出错:", "读取文件出错:" + e.toString());
        }
        return letters;
    }

    /**
     * 缓存班级学生集合对象
     * @param suffix 文件名后缀
     */
    public static void saveClassStudent(String suffix, List<Student> students){
        try {
            // Opening a FileOutputStream on this path replaces any earlier cache file with the
            // same suffix.
            String path = ZBApplication.getGlobalContext().getExternalCacheDir()+ File.separator+FILE_NAME_CLASSSTUDENT+suffix;
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(path)));
            try {
                // Java serialization needs the list and every Student in it to be serializable.
                // Otherwise NotSerializableException, an IOException, is caught below and only
                // logged.
                oos.writeObject(students);
            } finally {
                // Closing in finally releases the file handle even when writing fails.
                oos.close();
            }
        } catch (IOException e) {
            ZBLog.e("保存上传队列到文件出错:", "保存上传队列到文件出错:" + e.toString());
        }
    }

    /**
     * 缓存联系人数据集合信息
     * @param suffix 文件名后缀
     */
    public static void saveContacts(String suffix, List<SectionEntity> letters){
        try {
            // Same path scheme as readContacts, so a save and a read with the same suffix meet on
            // one file.
            String path = ZBApplication.getGlobalContext().getExternalCacheDir()+ File.separator+FILE_NAME_CONTACT+suffix;
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(path)));
            try {
                oos.writeObject(letters);
            } finally {
                oos.close();
            }
        } catch (IOException e) {
            ZBLog.e("保存上传队列到文件出错:", "保存上传队列到文件出错:" + e.toString());
        }
    }

}
