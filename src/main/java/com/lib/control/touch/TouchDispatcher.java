/*
 * Keeps one lazily created dispatcher that forwards each touch event to a single replaceable
 * listener, and reports false when no listener is set or the listener does not handle the event.
 */
package com.lib.control.touch;

import android.view.MotionEvent;

/**
 * 触屏事件分发
 */
public class TouchDispatcher {
	private static TouchDispatcher instance;
	/**
	 * 触屏事件监听器
	 */
	private TouchHelperListener listener;

	public static TouchDispatcher getInstance() {
		if (instance == null) {
			instance = new TouchDispatcher();
		}
		return instance;
	}

	private TouchDispatcher() {
	}

	/**
	 * Replaces any earlier listener, and passing null turns forwarding off.
	 */
	public void setListener(TouchHelperListener listener) {
		this.listener = listener;
	}

	/**
	 * 处理触屏事件，如果有监听器，把事件交给监听器处理，没有监听器则返回false
	 */
	public boolean handleTouchEvent(MotionEvent ev) {
		return listener != null && listener.dispatchTouchEvent(ev);
	}
}
