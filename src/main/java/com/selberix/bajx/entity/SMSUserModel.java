/*
 * A receiver entry that Gson fills.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;

/**
 * One receiver of a sent SMS, as read by Gson: status 0 sent, 1 received, 2 failed.
 */
public class SMSUserModel implements Serializable {

	/**
	 * There is no constructor and there are no setters; Gson sets these private fields by
	 * reflection, so the field names must stay equal to the JSON keys.
	 */
	private String userid;
	private String username;
	private int status;

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public int getStatus() {
		return status;
	}
}
