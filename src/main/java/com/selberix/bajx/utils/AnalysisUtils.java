package com.selberix.bajx.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计功能
 * */
public class AnalysisUtils {
	
	/**
	 * 基础事件分析
	 * 
	 * @param context
	 *            调用该方法时的Context
	 * @param eventID
	 *            自定义事件的Id(由开发者自己定义).
	 */
	public static void onEvent(Context context, String eventID){
		// Thin wrapper so callers do not depend on MobclickAgent directly.
		MobclickAgent.onEvent(context, eventID);
	}
	
	/**
	 * 带属性的事件分析
	 * 
	 * @param context
	 *            调用该方法时的Context
	 * @param eventID
	 *            当前自定义事件的id
	 * @param label
	 *            事件的标签属性
	 */
	public static void onEvent(Context context, String eventID, String label){
		// Same as the basic event, with a single label attribute.
		MobclickAgent.onEvent(context, eventID, label);
	}
	
	/**
	 * 自定义属性事件分析
	 * 
	 * @param context
	 *            调用该方法时的Context
	 * @param eventID
	 *            当前自定义事件的id
	 * @param map
	 *            具体某个事件的属性，key表示属性名称，value表示属性值
	 * @param duration
	 *            操作该事件时长，单位为毫秒（当前未传给统计接口）
	 *   
	 */
	public static void onEvent(Context context, String eventID, HashMap<String,String> map, long duration){
		// The duration argument is accepted but not forwarded.
		MobclickAgent.onEvent(context, eventID, map);
	}
}
