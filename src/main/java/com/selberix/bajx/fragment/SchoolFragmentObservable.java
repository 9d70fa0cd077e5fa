/*
 * Holds a show flag and notifies every registered observer each time it is set, even to the same
 * value.
 */
package com.selberix.bajx.fragment;

import java.util.Observable;

/**
 * 被观察者，标识改变时通知所有观察者
 */
public class SchoolFragmentObservable extends Observable {

	/**
	 * 显示标识
	 */
	private boolean isShow;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
		
		//这里先改变标识符，然后设置这个观察者改变的标识
		setChanged();
		//通知观察者改变数据
		notifyObservers();
	}
	
	
}
