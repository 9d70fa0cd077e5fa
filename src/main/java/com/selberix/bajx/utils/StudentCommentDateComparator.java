/*
 * Sorts Comment_Student items newest first by parsing their dates as yyyy-MM-dd. parse(String)
 * reads only the leading date, so any trailing time is ignored.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Comment_Student;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class StudentCommentDateComparator implements Comparator<Comment_Student> {


	@Override
	public int compare(Comment_Student lhs, Comment_Student rhs) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String lhsDate = lhs.getDate();
		String rhsDate = rhs.getDate();
		
		try {
			Date l = format.parse(lhsDate);
			Date r = format.parse(rhsDate);
			
			long s = l.getTime() - r.getTime();
			
			if (s > 0) {
				return -1;
			}else if(s < 0){
				return 1;
			}else{
				return 0;
			}
			
		} catch (ParseException e) {
			// An unparseable date makes the pair compare as equal once the stack trace is printed.
			e.printStackTrace();
		}
		return 0;
	}

}
