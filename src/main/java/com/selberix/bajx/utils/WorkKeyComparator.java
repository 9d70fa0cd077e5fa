/*
 * Orders map entries whose keys are yyyy-MM-dd date strings so the latest date comes first, which
 * lists grouped work from newest to oldest day.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Work;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * 类说明  作业时间key比较器 日期由近到远比较
 */
public class WorkKeyComparator implements Comparator<Map.Entry<String, ArrayList<Work>>> {

	@Override
	public int compare(Map.Entry<String, ArrayList<Work>> lhs,Map.Entry<String, ArrayList<Work>> rhs){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String t1 = lhs.getKey();
		String t2 = rhs.getKey();
		try{
			
			Date d1=sdf.parse(t1);
			
			Date d2=sdf.parse(t2);
			
			// A positive difference means lhs is the later day, so it returns -1 and moves ahead
			// of rhs.
			long i=d1.getTime()-d2.getTime();
			

			if(i>0){
				
				return -1;
				
			}else if(i<0){
				
				return 1;
				
			}else{
				
				return 0;
				
			}
			
		}catch(ParseException e){
			e.printStackTrace();
		}
		
		// Reached only when a key fails to parse, so that pair compares as equal.
		return 0;
	}
}
