/*
 * Orders Party objects by the uppercase pinyin initials of their names, rebuilding the initials
 * through PinyingUtil on every comparison.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Party;

import java.util.Comparator;

/**
 * String.compareTo orders by character code, so initials of "#" (non-letters) sort before any
 * letter.
 */
public class PartyPinyinComparator implements Comparator<Party> {  
  
    @Override  
    public int compare(Party o1, Party o2) {
         // Compares names by their pinyin initials, so names with the same initials compare equal.
         return PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString(o1.getName())).compareTo(PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString(o2.getName())));  
    }  
}
