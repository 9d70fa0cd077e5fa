/*
 * Observable whose back() marks it changed first, because notifyObservers does nothing otherwise,
 * then notifies every registered observer with no argument.
 */
package com.selberix.bajx.activity;

import java.util.Observable;

public class BackObservable extends Observable {

	public void back() {
		this.setChanged();
		this.notifyObservers();
	}
}
