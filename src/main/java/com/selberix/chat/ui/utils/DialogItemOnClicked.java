/*
 * Callback that receives the position of the row tapped in a list dialog.
 */
package com.selberix.chat.ui.utils;

/**
 * Dialog点击事件接口
 */
public interface DialogItemOnClicked {
    public void itemOnClicked(int item);
}
