/*
 * A read-only column entry whose identity is its id.
 */
package com.selberix.bajx.entity;

/**
 * A column of the school tab: type 0 is a web page (or the principal mailbox), others a news list.
 */
public class SchoolColumn {

	private String id;
	private String name;
	private int type;

	public SchoolColumn(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		// Matches by id alone; the id of this object must not be null.
		return o instanceof SchoolColumn && ((SchoolColumn) o).id.equals(id);
	}
}
