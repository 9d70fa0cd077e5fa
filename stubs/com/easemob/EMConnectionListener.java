// Stand-in for the Easemob chat SDK 2.x: told when the in-memory chat connection opens or closes.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int errorCode);
}
