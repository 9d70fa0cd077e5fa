/*
 * Callbacks that hand over a ClassSpace to reply to or to suport.
 */
package com.selberix.bajx.listener;

import com.selberix.bajx.entity.ClassSpace;

public interface ClassHomeListener {

	public void replyClassSpace(ClassSpace ms);
	public void suportClassSpace(ClassSpace ms);
	
}
