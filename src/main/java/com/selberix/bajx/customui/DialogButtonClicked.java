/*
 * Interface whose single method receives the dialog and the number of the button that was pressed.
 */
package com.selberix.bajx.customui;

import android.app.Dialog;

/**
 * Told which button of an app dialog was pressed: 1 the OK button, 0 the cancel button.
 */
public interface DialogButtonClicked {

	public void DialogButtonClicked(Dialog dialog, int which);
}
