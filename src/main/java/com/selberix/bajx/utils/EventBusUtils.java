/*
 * Thin wrapper over the default AndroidEventBus instance. Subscribers receive only posts made
 * after they register, and unregistering stops the bus holding them. Both post methods make the
 * same call, passing the event first and the tag second.
 */
package com.selberix.bajx.utils;

import org.simple.eventbus.EventBus;

/**
 * 事件总线工具类（AndroidEventBus）：注册/注销订阅者，按 tag 发送事件。
 */
public class EventBusUtils {

	public static void addSubscriber(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public static void removeSubscriber(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	/** 发送事件，tag 对应订阅方法上的 @Subscriber(tag = ...) */
	public static void postEvent(String tag, Object event) {
		EventBus.getDefault().post(event, tag);
	}

	/** 发送带数据对象的事件 */
	public static void postEventWithObject(String tag, Object object) {
		EventBus.getDefault().post(object, tag);
	}
}
