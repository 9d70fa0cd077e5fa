/*
 * Holds one school mail entry by id, title, publish date and an int reply status. The constructor
 * fills all four through the setters.
 */
package com.selberix.bajx.entity;

public class SchoolMail {
	private String mailId;
	private String mailTitle;
	private String pubDate;
	/**
	 * A plain int; this class attaches no meaning to its values.
	 */
	private int replyStatus;

	public SchoolMail(String mailId, String mailTitle, String pubDate,
			int replyStatus) {

		setMailId(mailId);
		setMailTitle(mailTitle);;
		setPubDate(pubDate);
		setReplyStatus(replyStatus);
	}

	public String getMailId() {
		return mailId;
	}

	public String getMailTitle() {
		return mailTitle;
	}

	public String getPubDate() {
		return pubDate;
	}

	public int getReplyStatus() {
		return replyStatus;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public void setMailTitle(String mailTitle) {
		this.mailTitle = mailTitle;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}
}
