/*
 * Orders map entries by their yyyy-MM-dd keys, with the latest date first.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Attance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class AttenceKeyComparator implements Comparator<Map.Entry<String, ArrayList<Attance>>> {  
    @Override  
    public int compare(Map.Entry<String, ArrayList<Attance>> o1, Map.Entry<String, ArrayList<Attance>> o2) {  
        SimpleDateFormat   format   =   new   SimpleDateFormat( "yyyy-MM-dd");
    	String key1 = o1.getKey();
    	String key2 = o2.getKey();
        //将字符串转换为时间，并比较  
        try {  
            Date date1 = format.parse(key1);  
            Date date2 = format.parse(key2); 
            // If key1 is a day later than key2, diff is positive and the method returns -1, so
            // key1 sorts ahead.
            long diff = date1.getTime() - date2.getTime();
            if(diff > 0){
            	return -1;
            }else if(diff < 0){
            	return 1;
            } 
        } catch (ParseException e) {  
            e.printStackTrace();
        }
        return 0;  
    }  
}
