/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library): the base of a view
 * that wraps a scrollable view and reports pulls. A vertical drag past the touch slop while the
 * wrapped view is at its top (or bottom) is a pull from the start (or end): it shows the loading
 * row and tells the OnPullEventListener PULL_TO_REFRESH. When the finger lifts it resets (RESET),
 * or, with an OnRefreshListener2, it is REFRESHING: the listener's onPullDownToRefresh (or
 * onPullUpToRefresh) runs and the loading row stays until onRefreshComplete().
 * performPull(Mode) makes such a pull and release without a gesture. setRefreshing() refreshes from
 * the top without a pull (MANUAL_REFRESHING, then onPullDownToRefresh).
 * The mode defaults to BOTH, since the app's lists all load further pages when pulled from the end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum State {
		RESET, PULL_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permits(Mode from) {
			return this == from || this == BOTH;
		}
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final FrameLayout mRefreshableViewWrapper;
	private final T mRefreshableView;
	private final int mTouchSlop;
	/**
	 * The mode starts as BOTH in this stub, while the library's default mode is PULL_FROM_START.
	 */
	private Mode mMode = Mode.BOTH;
	private State mState = State.RESET;
	private boolean mShowIndicator = true;
	private OnPullEventListener<T> mOnPullEventListener;
	private OnRefreshListener2<T> mOnRefreshListener;
	private float mDownY;
	private boolean mPulled;
	private Mode mPullFrom;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Shows (text non-null) or hides the loading row at the side the pull came from. */
	protected abstract void showLoading(Mode from, String text);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public void setShowIndicator(boolean showIndicator) {
		mShowIndicator = showIndicator;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** A whole pull from the given side, as a drag and release make it. */
	public final void performPull(Mode from) {
		if (beginPull(from)) {
			endPull();
		}
	}

	private boolean beginPull(Mode from) {
		if (isRefreshing() || !mMode.permits(from)) {
			return false;
		}
		mPullFrom = from;
		showLoading(from, text(from, from == Mode.PULL_FROM_END ? "正在加载..." : "正在刷新..."));
		setState(State.PULL_TO_REFRESH, from);
		return true;
	}

	/** The release: with an OnRefreshListener2 the pull refreshes until onRefreshComplete(). */
	private void endPull() {
		if (mState != State.PULL_TO_REFRESH) {
			return;
		}
		if (mOnRefreshListener == null) {
			showLoading(mPullFrom, null);
			setState(State.RESET, mPullFrom);
			return;
		}
		setState(State.REFRESHING, mPullFrom);
		if (mPullFrom == Mode.PULL_FROM_END) {
			mOnRefreshListener.onPullUpToRefresh(this);
		} else {
			mOnRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** Refreshes from the top, showing the loading row until onRefreshComplete(). */
	public final void setRefreshing() {
		if (isRefreshing()) {
			return;
		}
		showLoading(Mode.PULL_FROM_START, text(Mode.PULL_FROM_START, "正在刷新..."));
		setState(State.MANUAL_REFRESHING, Mode.PULL_FROM_START);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onPullDownToRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		if (mState != State.RESET) {
			showLoading(Mode.PULL_FROM_START, null);
			showLoading(Mode.PULL_FROM_END, null);
			setState(State.RESET, mMode);
		}
	}

	private String text(Mode from, String text) {
		return mShowIndicator ? (from == Mode.PULL_FROM_END ? "↑ " : "↓ ") + text : text;
	}

	private void setState(State state, Mode direction) {
		mState = state;
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, direction);
		}
	}

	private Mode pullFor(float dy) {
		if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -mTouchSlop && !mRefreshableView.canScrollVertically(1)) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulled = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			Mode from = pullFor(ev.getY() - mDownY);
			return from != null && mMode.permits(from);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			Mode from = mPulled ? null : pullFor(ev.getY() - mDownY);
			if (from != null) {
				mPulled = beginPull(from);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endPull();
			break;
		}
		return true;
	}
}
