/*
 * Holds one handed-in file's url and type code.
 */
package com.selberix.bajx.entity;

/**
 * One file handed in with a homework answer; type tells picture, voice or video apart.
 */
public class NworkFile {

	private String url;
	private int type;

	/**
	 * Both values are fixed at construction.
	 */
	public NworkFile(String url, int type) {
		this.url = url;
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}
}
