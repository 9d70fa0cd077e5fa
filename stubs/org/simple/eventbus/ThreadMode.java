/*
 * Stand-in for AndroidEventBus (org.simple.eventbus): where a subscriber method runs. MAIN: on the
 * main looper (directly when posted there), POST: on the posting thread, ASYNC: on a new thread.
 */
package org.simple.eventbus;

public enum ThreadMode {
	MAIN, POST, ASYNC
}
