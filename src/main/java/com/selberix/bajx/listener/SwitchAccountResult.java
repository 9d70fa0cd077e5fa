/*
 * Callbacks reporting, without arguments, whether an account switch failed or succeeded.
 */
package com.selberix.bajx.listener;

public interface SwitchAccountResult {

	public void switchFail();
	public void switchSuccess();
}
