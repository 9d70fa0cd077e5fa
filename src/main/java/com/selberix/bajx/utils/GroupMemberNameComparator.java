/*
 * Orders group members by the first two characters of the pinyin of their names.
 */
package com.selberix.bajx.utils;

import com.selberix.chat.entity.GroupMember;

import java.util.Comparator;

public class GroupMemberNameComparator implements Comparator<GroupMember>
{

	public int compare(GroupMember g1, GroupMember g2) {
		
		String name1 = "";
		String name2 = "";
		String g1name = g1.getMemberName();
		String g2name = g2.getMemberName();
		// Names shorter than two characters, or ones PatternUtils.isNumber accepts, keep the key
		// "", so they sort before every pinyin key.
		if(g1name.length()>=2 && !PatternUtils.isNumber(g1name)){ //去掉数字
		   name1 = String.valueOf(Pinyin4j.getHanyuPinyin(g1name).substring(0,2));
		}
		if(g2name.length()>=2 && !PatternUtils.isNumber(g2name)){
			name2 = String.valueOf(Pinyin4j.getHanyuPinyin(g2name).substring(0,2));
		}
		
		
		
		if (name1.equals("@") || name2.equals("#")) {
			return -1;
		} else if (name1.equals("#") || name2.equals("@")) {
			return 1;
		} else {
			// Keys compare by String.compareTo, for example "" before "li" before "zh".
			return name1.compareTo(name2);
		}
	}
}
