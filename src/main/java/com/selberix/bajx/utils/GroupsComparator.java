/*
 * Sorts chat groups by name in descending order, since the operands are swapped before compareTo.
 */
package com.selberix.bajx.utils;

import com.selberix.chat.entity.ChatGroup;

import java.util.Comparator;

public class GroupsComparator implements Comparator<ChatGroup>
{



	public int compare(ChatGroup g1, ChatGroup g2) {
		
		String name1 = g2.getGroupName();//对名字进行降序排列
		String name2 = g1.getGroupName();
		return name1.compareTo(name2);
	}
}
