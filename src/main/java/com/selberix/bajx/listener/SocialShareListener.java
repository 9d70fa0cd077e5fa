/*
 * Callbacks that hand over a ShareEntity to reply to or to suport.
 */
package com.selberix.bajx.listener;

import com.selberix.bajx.entity.ShareEntity;

public interface SocialShareListener {

	public void replyShare(ShareEntity se);
	public void suportShare(ShareEntity se);
}
