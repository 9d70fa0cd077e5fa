/*
 * Orders chat messages ascending by the natural order of their getDate values.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.ChatMsgEntity;

import java.util.Comparator;

public class ChatDateComparator implements Comparator<ChatMsgEntity> {  
    public int compare(ChatMsgEntity o1, ChatMsgEntity o2) {
        
        return o1.getDate().compareTo(o2.getDate()) ;
    }  
}
