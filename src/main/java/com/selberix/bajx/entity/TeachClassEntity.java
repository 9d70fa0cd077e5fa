/*
 * Pairs a class id with its display name and treats two entries as the same class when their ids
 * match.
 */
package com.selberix.bajx.entity;

public class TeachClassEntity {
	private String classid;
	private String className;
	
	
	public TeachClassEntity(String classid, String className) {
		super();
		this.classid = classid;
		this.className = className;
	}
	
	
	
	
	/**
	 * Compares classid only, so a renamed class still equals its old entry in list lookups.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (((TeachClassEntity) o).classid.equals(this.classid)) {
			flag = true;
		}
		
		return flag;
	}




	public String getClassName() {
		return className;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	
	
}
