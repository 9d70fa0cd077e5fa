/*
 * A read-only pair of a like count and a name.
 */
package com.selberix.bajx.entity;

/**
 * A like ("support") of an item: the like count and the name it was given under.
 */
public class Support {

	/**
	 * The count is kept as text, as it arrived.
	 */
	private String count;
	private String name;

	public Support(String count, String name) {
		this.count = count;
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public String getName() {
		return name;
	}
}
