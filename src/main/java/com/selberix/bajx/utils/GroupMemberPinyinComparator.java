/*
 * Orders group members by the first pinyin character of their names, with "@" and "#" placed ahead
 * of letters.
 */
package com.selberix.bajx.utils;

import com.selberix.chat.entity.GroupMember;

import java.util.Comparator;

public class GroupMemberPinyinComparator implements Comparator<GroupMember>
{

	public int compare(GroupMember g1, GroupMember g2) {
		
		String name1 = String.valueOf(Pinyin4j.getHanyuPinyin(g1.getMemberName()).charAt(0));
		String name2 = String.valueOf(Pinyin4j.getHanyuPinyin(g2.getMemberName()).charAt(0));
		
		// A special key comes before a normal one; two special or two normal keys use compareTo,
		// so "#" comes before "@".
		if ((name1.equals("@") || name1.equals("#")) && !(name2.equals("#") || name2.equals("@"))) {
			return -1;
		} else if ((name2.equals("#") || name2.equals("@")) && !(name1.equals("@") || name1.equals("#"))) {
			return 1;
		} else {
			return name1.compareTo(name2);
		}
	}
}
