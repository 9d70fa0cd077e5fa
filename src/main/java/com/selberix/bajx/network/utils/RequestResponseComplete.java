/*
 * Callback interface taking an integer result code and an untyped result object.
 */
package com.selberix.bajx.network.utils;

public interface RequestResponseComplete {
	/**
	 * 
	 * @param resultCode
	 *            错误代码
	 * @param obj
	 *            回调对象
	 */
	public void response(int resultCode, Object obj);
}
