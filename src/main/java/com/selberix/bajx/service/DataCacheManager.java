/*
 * Persists two per-user lists with Java serialization in the app's external cache directory: a
 * student list and a list of contact sections. Each path is the cache dir, a separator, a fixed
 * file name and the user id appended directly, so a save and a read for the same user and kind use
 * the same file. Reads go through openCacheInput, which refuses classes outside a short list of
 * package prefixes. Any read failure, including a missing file or a refused class, is logged and
 * yields null rather than an exception.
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
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 本地缓存管理类，以文件（文件名_+userid）的形式缓存到本地
 * 缓存的数据主要包括1）班级-学生列表关系 2）用户列表（老师，家长，包括部门与用户的关系）
 */
public class DataCacheManager {

    private static final String FILE_NAME_CONTACT = "cache_contact_file";//通讯录的缓存文件名字
    private static final String FILE_NAME_CLASSSTUDENT = "cache_class_student_file";//班级学生的缓存文件名字

    /**
     * Package prefixes allowed during deserialization; resolveClass compares each class name, or
     * an array's element class name, against these with startsWith.
     */
    private static final String[] CACHE_CLASS_PREFIXES = {"java.lang.", "java.util.", "com.selberix.bajx.entity."};

    /**
     * 打开缓存文件，只还原缓存数据所用的类型
     */
    private static ObjectInputStream openCacheInput(File file) throws IOException {
        // An anonymous ObjectInputStream subclass overrides resolveClass, so every class named in
        // the stream is checked before it is loaded.
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Array names are unwrapped to their element type before the check. For example
                // "[[Lcom.selberix.bajx.entity.Student;" becomes
                // "Lcom.selberix.bajx.entity.Student;" and then "com.selberix.bajx.entity.Student".
                String name = desc.getName();
                String element = name;
                while (element.startsWith("[")) {
                    element = element.substring(1);
                }
                // Only array names are shortened by the loop; plain class names skip the
                // unwrapping and go straight to the prefix check.
                if (element.length() != name.length()) {
                    // A single remaining character is a primitive element code: for int[], "[I"
                    // leaves "I". Such arrays are resolved without any prefix check.
                    if (element.length() == 1) {
                        return super.resolveClass(desc);
                    }
                    if (element.startsWith("L") && element.endsWith(";")) {
                        element = element.substring(1, element.length() - 1);
                    }
                }
                for (String prefix : CACHE_CLASS_PREFIXES) {
                    if (element.startsWith(prefix)) {
                        return super.resolveClass(desc);
                    }
                }
                // InvalidClassException is an IOException, so a refused class reaches the
                // IOException handlers in the read methods, which then return null.
                throw new InvalidClassException(name, "不支持的缓存类型");
            }
        };
    }

    /**
     * 读取班级学生列表
     *
     * @param userid 用户id
     * @return 学生列表 List<Student>，读取失败时为 null
     */
    public static List<Student> readClasStudent(String userid) {
        List<Student> mStudents = null;
        String fileName = ZBApplication.getGlobalContext().getExternalCacheDir() + File.separator + FILE_NAME_CLASSSTUDENT + userid;
        ObjectInputStream input = null;
        try {
            File file = new File(fileName);
            input = openCacheInput(file);
            // The cast is unchecked; the element type of the stored list is not verified at this
            // point.
            mStudents = (List<Student>) input.readObject();
        } catch (IOException e) {
            ZBLog.e("1、读取文件出错:", "读取文件出错:" + e.toString());
        } catch (ClassNotFoundException e) {
            ZBLog.e("2、读取文件出错:", "读取文件出错:" + e.toString());
        } finally {
            // input stays null when opening failed (a missing file throws FileNotFoundException
            // before the stream exists), so there is nothing to close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // 关闭失败不影响已读取的数据
                }
            }
        }
        return mStudents;
    }

    /**
     * 读取通讯录
     *
     * @param userid 用户id
     * @return 通讯录分组 List<SectionEntity>，读取失败时为 null
     */
    public static List<SectionEntity> readContacts(String userid) {
        List<SectionEntity> mSectionEntities = null;
        String fileName = ZBApplication.getGlobalContext().getExternalCacheDir() + File.separator + FILE_NAME_CONTACT + userid;
        ObjectInputStream input = null;
        try {
            File file = new File(fileName);
            input = openCacheInput(file);

            // Reads the single top-level object that saveContacts wrote, which is the whole
            // section list.
            mSectionEntities = (List<SectionEntity>) input.readObject();
        } catch (IOException e) {
            ZBLog.e("1、读取文件出错:", "读取文件出错:" + e.toString());
        } catch (ClassNotFoundException e) {
            ZBLog.e("2、读取文件出错:", "读取文件出错:" + e.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // 关闭失败不影响已读取的数据
                }
            }
        }
        return mSectionEntities;
    }

    /**
     * 保存班级学生列表到本地文件
     *
     * @param userid          用户id
     * @param mOfflineEntitie 学生列表
     */
    public static void saveClassStudent(String userid,
                                        List<Student> mOfflineEntitie) {
        String fileName = ZBApplication.getGlobalContext().getExternalCacheDir() + File.separator + FILE_NAME_CLASSSTUDENT + userid;
        ObjectOutputStream output = null;
        try {
            File file = new File(fileName);
            // FileOutputStream truncates an existing file, so each save replaces the previous
            // cache for this user instead of appending to it.
            output = new ObjectOutputStream(new FileOutputStream(file));
            // Every element must be Serializable for writeObject to succeed; otherwise
            // NotSerializableException is caught and logged like any other IOException.
            output.writeObject(mOfflineEntitie);
        } catch (IOException e) {
            ZBLog.e("保存上传队列到文件出错:", "保存上传队列到文件出错:" + e.toString());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    ZBLog.e("保存上传队列到文件出错:", "保存上传队列到文件出错:" + e.toString());
                }
            }
        }
    }

    /**
     * 保存通讯录到本地文件
     *
     * @param userid          用户id
     * @param mOfflineEntitie 通讯录分组列表
     */
    public static void saveContacts(String userid,
                                    List<SectionEntity> mOfflineEntitie) {
        String fileName = ZBApplication.getGlobalContext().getExternalCacheDir() + File.separator + FILE_NAME_CONTACT + userid;
        ObjectOutputStream output = null;
        try {
            File file = new File(fileName);
            // Overwrites in the same way as saveClassStudent, but under the contact file name, so
            // the two caches never share a file.
            output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(mOfflineEntitie);
        } catch (IOException e) {
            ZBLog.e("保存上传队列到文件出错:", "保存上传队列到文件出错:" + e.toString());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    ZBLog.e("保存上传队列到文件出错:", "保存上传队列到文件出错:" + e.toString());
                }
            }
        }
    }
}
