/*
 * Groups gifts under one type.
 */
package com.selberix.bajx.entity;

import java.util.List;

/**
 * A kind of gift with the gifts under it.
 */
public class GiftType {

	private String id;
	private String name;
	private List<Gift> gifts;

	public GiftType(String id, String name, List<Gift> gifts) {
		this.id = id;
		this.name = name;
		// The list is stored as given, not copied, so later changes made by the caller show
		// through getGifts.
		this.gifts = gifts;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Gift> getGifts() {
		return gifts;
	}
}
