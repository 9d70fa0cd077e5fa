/*
 * Models a selectable section that owns a list of child items, with a selection flag and a sort
 * number; equality rests on the section id alone.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionEntity implements Serializable {
	private String sectionId;
	private String sectionName;
	private int sortNo;
	private boolean selectFlag; //是否被选中
	private ArrayList<ChildItemEntity> childItemList;
	
	
	
	/**
	 * Stores the given ArrayList itself, so later changes by the caller show through
	 * getChildItemList; Java picks this overload whenever the argument's static type is ArrayList.
	 */
	public SectionEntity(String sectionId, String sectionName, int sortNo,
			boolean selectFlag, ArrayList<ChildItemEntity> childItemList) {
		super();
		this.sectionId = sectionId;
		this.sectionName = sectionName;
		this.sortNo = sortNo;
		this.selectFlag = selectFlag;
		this.childItemList = childItemList;
	}

	/**
	 * Any other List is first copied into a fresh ArrayList, so the entity no longer tracks the
	 * caller's list; a null list throws NullPointerException from the ArrayList copy.
	 */
	public SectionEntity(String sectionId, String sectionName, int sortNo,
			boolean selectFlag, List<ChildItemEntity> childItemList) {
		this(sectionId, sectionName, sortNo, selectFlag, new ArrayList<ChildItemEntity>(childItemList));
	}
	
	/**
	 * Only sectionId is compared, so sections with the same id but different names, order or
	 * children count as equal, for example in List.contains or remove.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if(((SectionEntity) o).getSectionId().equals(this.sectionId)){
			flag=true;
		}
		return flag;
	}
	
	

	public ArrayList<ChildItemEntity> getChildItemList() {
		return childItemList;
	}
	public String getSectionId() {
		return sectionId;
	}
	public String getSectionName() {
		return sectionName;
	}
	public int getSortNo() {
		return sortNo;
	}
	public boolean isSelectFlag() {
		return selectFlag;
	}
	public void setChildItemList(ArrayList<ChildItemEntity> childItemList) {
		this.childItemList = childItemList;
	}
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
	
	
}
