/*
 * Callback run when OK is pressed in the update or required-app dialog.
 */
package com.selberix.chat.ui.utils;

/**
 * dialog 视图点击事件
 */
public interface DialogViewOnClicked {

   public void viewOnClicked();
}
