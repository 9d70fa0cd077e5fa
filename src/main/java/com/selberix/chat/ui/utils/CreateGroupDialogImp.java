/*
 * Callback that receives the text typed into the group-name dialog when OK is pressed.
 */
package com.selberix.chat.ui.utils;

public interface CreateGroupDialogImp {

    public void getGroupName(String name);
}
