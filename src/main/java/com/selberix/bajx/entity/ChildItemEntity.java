/*
 * Serializable entry for one selectable person or item in a grouped list: id, name, phone, sort
 * order, the section it belongs to, and whether it may be selected. The constructor fills the item
 * fields. Section name, number and id stay null or 0 until they are set separately.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;

public class ChildItemEntity implements Serializable {

	private String itemId;
	private String itemName;
	private String phone;
	/**
	 * Ordering key within a section; nothing in this class sorts by it.
	 */
	private int sortNo;
	private String sectionName;
	private int sectionNo;
	private String sectionId;
	private boolean selectFlag; // 是否可选 true 可选

	/**
	 * The section fields are not parameters, so code that groups items must call the section
	 * setters afterwards.
	 */
	public ChildItemEntity(String itemId, String itemName, String phone, int sortNo, boolean selectFlag) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.sortNo = sortNo;
		this.phone = phone;
		this.selectFlag = selectFlag;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getPhone() {
		return phone;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public int getSectionNo() {
		return sectionNo;
	}

	public int getSortNo() {
		return sortNo;
	}

	public boolean isSelectFlag() {
		return selectFlag;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public void setSectionNo(int sectionNo) {
		this.sectionNo = sectionNo;
	}

	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
}
