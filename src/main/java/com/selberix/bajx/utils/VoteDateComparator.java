/*
 * Sorts Votes by start time, newest first. Each time is parsed as yyyy-MM-dd, so only the leading
 * date counts.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Votes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class VoteDateComparator implements Comparator<Votes> {


	@Override
	public int compare(Votes lhs, Votes rhs) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String rhsDate = rhs.getStartTime();
		String lhsDate = lhs.getStartTime();
		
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
			// If either start time cannot be parsed, the pair counts as equal.
			e.printStackTrace();
		}
		return 0;
	}

}
