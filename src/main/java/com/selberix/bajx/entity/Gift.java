/*
 * A read-only value for one gift, built in a single constructor call.
 */
package com.selberix.bajx.entity;

/**
 * A gift that can be given: its picture url, blessing text and price in beans (doubi).
 */
public class Gift {

	private String id;
	private String name;
	private String url;
	private String bless;
	/**
	 * The price is kept as the server's text, not as a number, so a caller has to parse it before
	 * doing any arithmetic with it.
	 */
	private String beannum;

	public Gift(String id, String name, String url, String bless, String beannum) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.bless = bless;
		this.beannum = beannum;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getBless() {
		return bless;
	}

	public String getBeannum() {
		return beannum;
	}
}
