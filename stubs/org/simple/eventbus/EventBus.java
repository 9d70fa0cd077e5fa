/*
 * Stand-in for AndroidEventBus (org.simple.eventbus): a tag bus. post(event, tag) calls, on every
 * registered object, each @Subscriber method with that tag whose single parameter type fits the
 * event, on the thread its ThreadMode names. Registering an object twice keeps it once.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

	public static final String DEFAULT_TAG = "default_tag";

	private static final EventBus sDefault = new EventBus();

	private final List<Object> mSubscribers = new CopyOnWriteArrayList<Object>();

	public static EventBus getDefault() {
		return sDefault;
	}

	public void register(Object subscriber) {
		for (Object o : mSubscribers) {
			if (o == subscriber) {
				return;
			}
		}
		mSubscribers.add(subscriber);
	}

	public void unregister(Object subscriber) {
		for (Object o : mSubscribers) {
			if (o == subscriber) {
				mSubscribers.remove(o);
			}
		}
	}

	public void post(Object event) {
		post(event, DEFAULT_TAG);
	}

	public void post(Object event, String tag) {
		for (Object subscriber : mSubscribers) {
			for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					Subscriber s = m.getAnnotation(Subscriber.class);
					if (s != null && s.tag().equals(tag) && m.getParameterTypes().length == 1
							&& fits(m.getParameterTypes()[0], event)) {
						deliver(subscriber, m, event, s.mode());
					}
				}
			}
		}
	}

	private static boolean fits(Class<?> type, Object event) {
		return event == null ? !type.isPrimitive() : type.isInstance(event);
	}

	private void deliver(final Object subscriber, final Method m, final Object event, ThreadMode mode) {
		Runnable call = new Runnable() {
			@Override
			public void run() {
				if (!mSubscribers.contains(subscriber)) {
					return;
				}
				try {
					m.setAccessible(true);
					m.invoke(subscriber, event);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				}
			}
		};
		if (mode == ThreadMode.ASYNC) {
			new Thread(call).start();
		} else if (mode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(call);
		} else {
			call.run();
		}
	}
}
