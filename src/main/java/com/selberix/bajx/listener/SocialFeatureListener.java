/*
 * Callbacks that hand over a Feature to reply to or to suport.
 */
package com.selberix.bajx.listener;

import com.selberix.bajx.entity.Feature;

public interface SocialFeatureListener {

	public void replyFeature(Feature ms);
	public void suportFeature(Feature ms);
}
