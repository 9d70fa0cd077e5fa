// Stand-in for the Easemob chat SDK 2.x: start-up of the in-memory chat (gives it the app context
// it sends its broadcasts with).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * Only sets the chat manager's context, unlike Easemob's init, which also starts the SDK.
	 */
	public void init(Context context) {
		EMChatManager.getInstance().context = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
	}
}
