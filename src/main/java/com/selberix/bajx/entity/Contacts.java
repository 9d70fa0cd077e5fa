/*
 * Base for contact list rows, holding a numeric type and an index string that subclasses inherit.
 */
package com.selberix.bajx.entity;

public class Contacts{
	
	private int type;
	
	private String Index;
	
	
	public String getIndex() {
		return Index;
	}
	public int getType() {
		return type;
	}
	public void setIndex(String index) {
		Index = index;
	}
	public void setType(int type) {
		this.type = type;
	}
}
