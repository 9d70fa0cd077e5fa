/*
 * Reads the current user's userinfo rows and appends each row's classid and classname to the
 * caller's two lists, so equal indexes belong to one class. With no rows, both lists stay
 * unchanged.
 */
package com.selberix.bajx.utils;

import android.database.Cursor;

import com.selberix.bajx.app.ZBApplication;

import java.util.List;

public class ClassDataUtils {
	//获取班级帐号的班级id以及班级名称
	public static void getClassData(ZBApplication application,List<String> classidList,List<String> classnameList){
		
		Cursor cursor = application.helper.rawQueryquery("select * from userinfo where userid=?",new String[]{application.getUser_2().getUserid()});
		
		if(cursor.getCount()!=0){
			cursor.moveToFirst();
			for(int i=0;i<cursor.getCount();i++){
				classidList.add(cursor.getString(cursor.getColumnIndex("classid")));
				classnameList.add(cursor.getString(cursor.getColumnIndex("classname")));
				cursor.moveToNext();
			}
		}
	}
}
