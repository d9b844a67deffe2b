package com.lib.control.touch;

import android.view.MotionEvent;

/**
 * 触屏事件帮助
 */
public interface TouchHelperListener {
	/**
	 * 分发触屏事件
	 */
	public boolean dispatchTouchEvent(MotionEvent ev);
}
