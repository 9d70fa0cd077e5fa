/*
 * Attendance record for one class session: subject, person, section number, date, numeric status
 * and class name. The status code drives both a display color and a localized label, which is
 * looked up through the held Context. The section number is turned into a session name through
 * Session. Equality and hashing use attid alone.
 */
package com.selberix.bajx.entity;

import android.content.Context;
import android.graphics.Color;

import com.selberix.bajx.R;

public class Attance {

	private String attid;
	
	private String subject;
	
	private String name;
	
	private int section;
	
	private String date;
	
	private int status;
	
	private String className;
	
	private Session session;
	
	/**
	 * Used only by getAttanceStatus to resolve string resources, and set once at construction.
	 */
	private Context context;
	
	public Attance(Context context){
		this.context = context;
	}
	
	/**
	 * Maps status to a text color: 1 and 2 give red, 3 and 5 give green, 4 gives gray. Status 0
	 * and any other code fall through to black; for example, status 7 returns Color.BLACK.
	 */
	public int attenceStatusColor(){
		int color = Color.BLACK;
		
		switch(status){
		case 1: //缺课
			color = Color.RED;
			break;
		case 2: //迟到
			color = Color.RED;
			break;
		case 3: //提前到
			color = Color.GREEN;
			break;
		case 4: //请假
			color = Color.GRAY;
			break;
		case 5:
			color = Color.GREEN;
			break;
		}
		return color;
	}
	
	@Override
	public boolean equals(Object o) {
	
		if (!(o instanceof Attance)) {
			return false;
		}
		// Compares ids only, so two records with the same attid but different statuses count as
		// equal. hashCode uses the same field to stay consistent.
		return ((Attance)o).attid.equals(this.attid);
	}
	
	@Override
	public int hashCode() {
		return attid == null ? 0 : attid.hashCode();
	}
	
	/**
	 * Codes 0 to 5 each map to their own string resource, and any other code returns the empty
	 * string.
	 */
	public String getAttanceStatus(){
		String status = "";
		switch (this.status) {
		case 0:
			status = context.getString(R.string.attence_status_0);
			break;
		case 1:
			status = context.getString(R.string.attence_status_1);
			break;
		case 2:
			status = context.getString(R.string.attence_status_2);
			break;
		case 3:
			status = context.getString(R.string.attence_status_3);
			break;
		case 4:
			status = context.getString(R.string.attence_status_4);
			break;
		case 5:
			status = context.getString(R.string.attence_status_5);
			break;
		}
		return status;
	}
	
	public String getAttid() {
		return attid;
	}
	public void setAttid(String attid) {
		this.attid = attid;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSection() {
		return section;
	}
	public void setSection(int section) {
		this.section = section;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Builds a new Session from the current section on every call and replaces the held one, so a
	 * changed section shows up immediately.
	 */
	public String getSessionName(){
		session = new Session(section);
		return session.getSessionName();
	}
}
