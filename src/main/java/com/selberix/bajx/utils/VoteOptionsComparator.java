/*
 * Orders VoteDetail options by ascending number, so option 1 sorts before option 2 and so on.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.VoteDetail;

import java.util.Comparator;

/**
 * 类说明  投票选项比较器（根据选项的No：1，2...)
 */
public class VoteOptionsComparator implements Comparator<VoteDetail>{
	@Override
	public int compare(VoteDetail lhs, VoteDetail rhs) {
		return lhs.getNo()-rhs.getNo();
	}
}
