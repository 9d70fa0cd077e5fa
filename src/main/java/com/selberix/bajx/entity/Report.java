/*
 * One tickable reason for a report.
 */
package com.selberix.bajx.entity;

/**
 * A reason for reporting a share, with whether the user ticked it.
 */
public class Report {

	private String name;
	private boolean check;

	public Report(String name, boolean check) {
		this.name = name;
		this.check = check;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * Changes as the user ticks or unticks the reason; the constructor sets the starting state.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}
}
