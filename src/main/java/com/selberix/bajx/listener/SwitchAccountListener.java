/*
 * Callback that receives the bound-user entity to switch to.
 */
package com.selberix.bajx.listener;

import com.selberix.chat.entity.BindingUserMessageEntity;

public interface SwitchAccountListener {

	public void switchToAccount(BindingUserMessageEntity entity);
}
