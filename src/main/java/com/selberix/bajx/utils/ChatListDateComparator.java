/*
 * Orders Chat items by plain string comparison of their dates, so the dates must share one layout
 * for the order to be chronological.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Chat;

import java.util.Comparator;

// 即时聊天对时间进行降序排列 
public class ChatListDateComparator implements Comparator<Chat> {  
    public int compare(Chat o1, Chat o2) {  
        int flag = 0;  
        String date1 = o1.getDate();
        String date2 = o2.getDate();  
        flag = date2.compareTo(date1);//从大到小排序  
        return flag;  
    }  
}
