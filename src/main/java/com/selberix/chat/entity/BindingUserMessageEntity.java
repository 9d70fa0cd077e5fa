/*
 * Mutable holder that pairs a bound user's id and name with a message count. The constructor sets
 * all three values, and each can be replaced through its setter.
 */
package com.selberix.chat.entity;

public class BindingUserMessageEntity {

	public BindingUserMessageEntity(String bindingUserid,String bindingUserName,String messageCount){
		this.bindingUserid = bindingUserid;
		this.bindingUserName = bindingUserName;
		this.messageCount = messageCount;
	}
	private String bindingUserid;
	private String bindingUserName;
	/**
	 * The count is stored as text, so callers have to parse it before doing any arithmetic.
	 */
	private String messageCount;
	public String getBindingUserName() {
		return bindingUserName;
	}
	public String getBindingUserid() {
		return bindingUserid;
	}
	public String getMessageCount() {
		return messageCount;
	}
	public void setBindingUserName(String bindingUserName) {
		this.bindingUserName = bindingUserName;
	}
	public void setBindingUserid(String bindingUserid) {
		this.bindingUserid = bindingUserid;
	}
	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}
	
}
