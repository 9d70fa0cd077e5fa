// Stand-in for the Easemob chat SDK 2.x: receives the events of the in-memory chat (new messages, acks).
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
