/*
 * Orders teacher comments by their yyyy-MM-dd dates, with the latest first.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Comment_Teacher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class CommentDateComparator implements Comparator<Comment_Teacher> {  
    @Override  
    public int compare(Comment_Teacher o1, Comment_Teacher o2) {  
          SimpleDateFormat   format   =   new   SimpleDateFormat( "yyyy-MM-dd");
          String key1 = o1.getDate();
          String key2 = o2.getDate();
          //将字符串转换为时间，并比较  
          try {
			Date date1 = format.parse(key1);  
			Date date2 = format.parse(key2); 
			
			// Only year, month and day are read, so two comments from the same day compare as 0
			// and keep their relative order under a stable sort.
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
