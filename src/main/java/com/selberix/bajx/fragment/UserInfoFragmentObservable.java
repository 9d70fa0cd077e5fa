/*
 * An Observable whose setShow stores the flag and then always marks itself changed and notifies
 * observers, even when the value does not change.
 */
package com.selberix.bajx.fragment;

import java.util.Observable;

public class UserInfoFragmentObservable extends Observable {

	private boolean isShow;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
		setChanged();
		notifyObservers();
	}

}
