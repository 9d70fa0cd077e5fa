/*
 * Orders ClassSpace items with larger date strings first. This matches time order only when all
 * dates use one fixed-width layout.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.ClassSpace;

import java.util.Comparator;

public class ClassSpaceTimeComparator implements Comparator<ClassSpace> {  
    public int compare(ClassSpace o1, ClassSpace o2) {  
        int flag = 0;  
        String date1 = o1.getDate();  
        String date2 = o2.getDate();  
        flag = date2.compareTo(date1);//从大到小排序  
        return flag;  
    }  
}
