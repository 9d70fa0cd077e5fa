/*
 * Wraps a pull-to-refresh listener and drops repeated PULL_TO_REFRESH events within one pull. The
 * pulled flag opens at the first such event and closes at RESET. Every other state is passed
 * through unchanged.
 */
package com.selberix.bajx.customui;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

/**
 * Hands a list's pull events on to its listener, once per gesture: a pull that goes back and forth
 * re-enters PULL_TO_REFRESH, and only the first of those reaches the listener until the pull resets.
 */
public class OncePerPullListener<T extends View> implements OnPullEventListener<T> {

	private final OnPullEventListener<T> listener;
	/**
	 * True from the first PULL_TO_REFRESH until the next RESET; false at the start.
	 */
	private boolean pulled;

	public OncePerPullListener(OnPullEventListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<T> refreshView, State state, Mode direction) {
		// A pull that goes PULL_TO_REFRESH, RELEASE_TO_REFRESH, PULL_TO_REFRESH, RESET passes on
		// the first three states except the second PULL_TO_REFRESH.
		if (state == State.PULL_TO_REFRESH) {
			if (pulled) {
				return;
			}
			pulled = true;
		} else if (state == State.RESET) {
			pulled = false;
		}
		listener.onPullEvent(refreshView, state, direction);
	}
}
