/*
 * Orders contacts by index string: equal indexes tie, "@" sorts before every other index, "#"
 * after every other, and the rest follow natural string order.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Contacts;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contacts> {

	@Override
	public int compare(Contacts lhs, Contacts rhs) {
		if(lhs.getIndex().equals(rhs.getIndex())){
			return 0;
		}
		if(lhs.getIndex().equals("@")|| (rhs.getIndex().equals("#"))){
			return -1;
		}else if(lhs.getIndex().equals("#") || (rhs.getIndex().equals("@"))){
			return 1;
		}else{
			return lhs.getIndex().compareTo(rhs.getIndex());
		}
	}

}
