/*
 * Serializes lists of sections and students into the app's cache directory and reads them back.
 * Each list kind has its own base file name, and the caller's suffix is appended to it, so there
 * is one file per kind and suffix. A save replaces the whole file, and a later read with the same
 * suffix returns that list. Failures are logged and swallowed: a failed read returns null, and a
 * failed write reports nothing to the caller.
 */
package com.selberix.bajx.service;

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

public class ReciverDataCacheManager {
    /**
     * The suffix is joined directly with no separator, so suffix "42" names the file
     * cache_reciver_file42 inside the cache directory.
     */
    private static final String FILE_NAME_CONTACT = "cache_reciver_file";
    private static final String FILE_NAME_CLASSSTUDENT = "cache_reciver_class_student_file";

    /**
     * Returns the list written by saveClassStudent under the same suffix. It returns null when the
     * file cannot be opened or read, including when nothing was saved yet, or when a stored class
     * cannot be found.
     */
    public static List<Student> readClasStudent(String suffix) {
        try {

            String path = ZBApplication.getGlobalContext().getCacheDir()
                    + File.separator + FILE_NAME_CLASSSTUDENT + suffix;
            ObjectInputStream oos = new ObjectInputStream(new FileInputStream(new File(path)));
            // The cast only checks that the object is a List; element types are not checked until
            // the elements are used.
            List<Student> students = (List<Student>) oos.readObject();
            return students;
        } catch (IOException e) {
            ZBLog.e("1、读取文件出错:", "读取文件出错:" + e.toString());
        } catch (ClassNotFoundException e) {
            ZBLog.e("2、读取文件出错:", "读取文件出错:" + e.toString());
        }
        return null;
    }

    /**
     * Works like readClasStudent but for the section file written by saveContacts; callers test
     * for null to tell that no readable cache exists.
     */
    public static List<SectionEntity> readContacts(String suffix) {
        try {

            String path = ZBApplication.getGlobalContext().getCacheDir()
                    + File.separator + FILE_NAME_CONTACT + suffix;
            ObjectInputStream oos = new ObjectInputStream(new FileInputStream(new File(path)));
            List<SectionEntity> infoArrays = (List<SectionEntity>) oos.readObject();
            return infoArrays;
        } catch (IOException e) {
            ZBLog.e("1、读取文件出错:", "读取文件出错:" + e.toString());
        } catch (ClassNotFoundException e) {
            ZBLog.e("2、读取文件出错:", "读取文件出错:" + e.toString());
        }
        return null;
    }

    /**
     * Overwrites the file for this suffix. The list and its elements must be Serializable;
     * otherwise the write throws an IOException, which is only logged.
     */
    public static void saveClassStudent(String suffix, List<Student> students) {
        String path = ZBApplication.getGlobalContext().getCacheDir()
                + File.separator + FILE_NAME_CLASSSTUDENT + suffix;
        File file = new File(path);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(students);
            oos.close();
        } catch (IOException e) {
            ZBLog.e("保存上传队列到文件出错:", "保存上传队列到文件出错:" + e.toString());
        }
    }

    /**
     * Counterpart of readContacts, using the same base name and suffix rule so that a read with
     * the same suffix finds this data.
     */
    public static void saveContacts(String suffix, List<SectionEntity> infoArrays) {
        String path = ZBApplication.getGlobalContext().getCacheDir()
                + File.separator + FILE_NAME_CONTACT + suffix;
        File file = new File(path);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(infoArrays);
            oos.close();
        } catch (IOException e) {
            ZBLog.e("保存上传队列到文件出错:", "保存上传队列到文件出错:" + e.toString());
        }
    }
}
