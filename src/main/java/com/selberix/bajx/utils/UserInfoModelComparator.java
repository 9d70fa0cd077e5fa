/*
 * Sorts FunctionModel items by code in descending string order, so "b" comes before "a". Codes
 * must not be null.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.FunctionModel;

import java.util.Comparator;

public class UserInfoModelComparator implements Comparator<FunctionModel> {

	
	@Override
	public int compare(FunctionModel lhs, FunctionModel rhs) {
		String lhsString = lhs.getCode();
		String rhsString = rhs.getCode();
		
		return rhsString.compareTo(lhsString);
	}


}
