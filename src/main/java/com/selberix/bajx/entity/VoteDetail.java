/*
 * Describes one option in a vote result: its counts, type, number and text, the id of this option,
 * and a comma-separated list of chosen option ids, from which isSelctedItem tells whether this
 * option was picked.
 */
package com.selberix.bajx.entity;

public class  VoteDetail {
	private int count;
	private int total;
	private int type;
	private String optionid;
	/**
	 * 学生选择多个情况
	 */
	private String optionids;
	
	private String option;
	
	private int no;
	/**
	 * The constructor does not set this, so it starts false until setIscheak is called.
	 */
	private boolean ischeak;

	public VoteDetail(int count, int total, int type, String optionid, String optionids, String option, int no) {
		this.count = count;
		this.total = total;
		this.type = type;
		this.optionid = optionid;
		this.optionids = optionids;
		this.option = option;
		this.no = no;
	}

	public int getCount() {
		return count;
	}

	public int getNo() {
		return no;
	}

	public String getOption() {
		return option;
	}

	public String getOptionid() {
		return optionid;
	}

	public String getOptionids() {
		return optionids;
	}

	public int getTotal() {
		return total;
	}

	public int getType() {
		return type;
	}

	public boolean isIscheak() {
		return ischeak;
	}

	/**
	 * Splits optionids on commas and returns true when any piece equals optionid exactly; for
	 * optionids 2,5,7 and optionid 5, the second piece matches. Pieces are not trimmed, so one
	 * with a space does not match.
	 */
	public boolean isSelctedItem() {
		boolean flag = false;
		
		for (String id : optionids.split(",")) {
			if(id.equals(optionid)){
				flag = true;
			}
		}
		
		return flag;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIscheak(boolean ischeak) {
		this.ischeak = ischeak;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setOptionid(String optionid) {
		this.optionid = optionid;
	}

	public void setOptionids(String optionids) {
		this.optionids = optionids;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setType(int type) {
		this.type = type;
	}
}
