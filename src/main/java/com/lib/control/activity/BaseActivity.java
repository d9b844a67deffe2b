/*
 * Base Android activity that registers itself with PageManager when created and removes itself
 * when destroyed, logs each lifecycle callback under a tag supplied by the subclass, and keeps the
 * window transparent with the screen on. getTag is called from the constructor, before subclass
 * instance fields are initialized, so a tag read from an instance field would still be null there.
 */
package com.lib.control.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

import com.lib.control.PageManager;
import com.lib.service.ServiceManager;

/**
 * app基类activity
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Single listener slot; a new one replaces the old. It is notified in onDestroy after the
	 * activity has been removed from PageManager.
	 */
	private OnDestroyListener destroyListener;
	/**
	 * Only ever set to true in this class, so it records whether the window has had focus at least
	 * once, not whether it has focus now.
	 */
	private boolean focused;

	/**
	 * Read once at construction and reused by every log call.
	 */
	private String tag;

	public BaseActivity() {
		super();
		tag = getTag();
		ServiceManager.getLogService().publish(tag, "constructor");
	}

	public boolean isFocused() {
		return focused;
	}
	
	public interface OnDestroyListener {
		public void onDestroy();
	}

	/**
	 * Returns the listener that was replaced, so a caller can restore or chain it; passing null
	 * clears the slot.
	 */
	public OnDestroyListener setDestroyListener(OnDestroyListener listener) {
		OnDestroyListener l = destroyListener;
		this.destroyListener = listener;
		return l;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus does not reset the flag.
		if (hasFocus) {
			focused = true;
		}
		ServiceManager.getLogService().publish(tag, "onWindowFocusChanged-"+hasFocus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the subclass body runs, so SingleActivity.onCreate sees a
		// count that already includes this activity.
		PageManager.getInstance().addActivity(this);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 常亮
		
		ServiceManager.getLogService().publish(tag, "onCreate");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		ServiceManager.getLogService().publish(tag, "onRestart");
	}

	@Override
	protected void onStart() {
		super.onStart();
		ServiceManager.getLogService().publish(tag, "onStart");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ServiceManager.getLogService().publish(tag, "onRestoreInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ServiceManager.getLogService().publish(tag, "onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ServiceManager.getLogService().publish(tag, "onPause");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ServiceManager.getLogService().publish(tag, "onSaveInstanceState");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ServiceManager.getLogService().publish(tag, "onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ServiceManager.getLogService().publish(tag, "onDestroy");
		// Removal comes before the listener call, so the listener sees PageManager without this
		// activity.
		PageManager.getInstance().removeActivity(this);
		if (destroyListener != null) {
			destroyListener.onDestroy();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		ServiceManager.getLogService().publish(tag, "finish");
	}

	protected abstract String getTag();
}
