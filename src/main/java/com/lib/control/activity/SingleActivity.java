/*
 * Runs pages (PageActivity) inside one Android activity: it tracks the current page, routes an
 * incoming intent "uri" through the router, and passes input to that page. A key event goes to the
 * screen saver first, then to top windows, then to the resumed page, and last to the platform
 * default. A touch that TouchDispatcher does not claim becomes an ENTER key press or release. The
 * key...Default methods expose the superclass handlers, so BasePage can reach platform key
 * handling without being called back by this class's own overrides.
 */
package com.lib.control.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lib.control.PageManager;
import com.lib.control.PageRecord;
import com.lib.control.page.PageActivity;
import com.lib.control.touch.TouchDispatcher;
import com.lib.core.AppInitializer;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.lib.view.widget.popup.TopWindowHelper;

public class SingleActivity extends BaseActivity {

	/**
	 * The screen saver is told about a page change only when a non-null page is set; clearing the
	 * page to null sends no notice.
	 */
	public void setCurrentPage(PageActivity currentPage) {
		if (currentPage != null && screenSaver != null) {
			screenSaver.onPageChanged(false);
		}
		this.currentPage = currentPage;
	}

	/** 当前页面 */
	private PageActivity currentPage;

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * Set in onCreate and null-checked at every use, so each screen saver step is skipped when the
	 * service returns none.
	 */
	private IScreenSaver screenSaver;
	private static final String TAG = "SingleActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int size = PageManager.getInstance().getActivityCount();
		ServiceManager.getLogService().develop(getTag(),
				"activity size : " + size);
		screenSaver = ServiceManager.getScreenSaver();
		// BaseActivity.onCreate has already added this activity, so a count of 1 means no other
		// activity is registered. In that case this activity unregisters itself and finishes
		// without routing; with a count of 2 or more it goes on to route the intent URI.
		if (size == 1) {
			PageManager.getInstance().removeActivity(this);
			finish();
		} else {
			Intent intent = getIntent();
			// The extra is read only when present, and only then is the router called.
			if (intent != null && intent.getParcelableExtra("uri") != null) {
				Uri uri = intent.getParcelableExtra("uri");
				AppInitializer.getRouterManager().route(this, uri);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// TouchDispatcher gets the first chance; a true result ends handling here.
		boolean touched = TouchDispatcher.getInstance().handleTouchEvent(ev);
		if (!touched) {
			KeyEvent event;
			// ACTION_DOWN maps to an ENTER key down, and ACTION_UP or ACTION_CANCEL maps to an
			// ENTER key up, so a tap acts as an ENTER press. Other actions, such as MOVE, are
			// dropped. The method still returns false after sending the key.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_ENTER);
				dispatchKeyEvent(event);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				event = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_ENTER);
				dispatchKeyEvent(event);
				break;
			}
			return false;
		}
		return true;
	}

	/**
	 * 分发
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The screen saver can consume any key, HOME included, before any other check.
		if (screenSaver != null) {
			boolean intercept = screenSaver.onDispatchKeyEvent(event);
			if (intercept) {
				return true;
			}
		}
		// home键不分发
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			// HOME returns false without reaching the top windows, the page or the platform
			// default.
			return false;
		}

		boolean handled = TopWindowHelper.dispatchKey(this, event);
		if (handled) {
			return true;
		}

		// Only a page in the resumed state gets the event; otherwise it goes to
		// Activity.dispatchKeyEvent, which calls back into the onKeyDown and onKeyUp overrides
		// below.
		if (this.currentPage != null
				&& this.currentPage.getPageState() == PageRecord.State.resumed) {
			boolean re = this.currentPage.dispatchKeyEvent(event);
			if (re) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 内置分配
	 */
	public boolean keyUpDefault(int keyCode, KeyEvent event) {
		// These call the superclass directly. Calling this class's onKeyUp instead would send the
		// event back to the resumed page, whose default onKeyUp calls here again, and the calls
		// would never end.
		return super.onKeyUp(keyCode, event);
	}

	public boolean keyDownDefault(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean keyLongPressDefault(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	public boolean keyMultipleDefault(int keyCode, int repeatCount,
			KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	public void backPressedDefault() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The same resumed-state check as dispatchKeyEvent; the page's result is returned as is,
		// with no fallback to super.
		if (this.currentPage != null
				&& this.currentPage.getPageState() == PageRecord.State.resumed) {
			return this.currentPage.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.currentPage != null
				&& this.currentPage.getPageState() == PageRecord.State.resumed) {
			return this.currentPage.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (this.currentPage != null
				&& this.currentPage.getPageState() == PageRecord.State.resumed) {
			return this.currentPage.onKeyLongPress(keyCode, event);
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (this.currentPage != null
				&& this.currentPage.getPageState() == PageRecord.State.resumed) {
			return this.currentPage.onKeyMultiple(keyCode, repeatCount, event);
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (screenSaver != null) {
			// The screen saver is told when the activity becomes visible and, in onStop, when it
			// is hidden.
			screenSaver.onActivityShow(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Notifies the current page that the host activity has resumed.
		if (currentPage != null) {
			currentPage.onActivityResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (screenSaver != null) {
			screenSaver.onActivityHide(this);
		}
		// The page's onActivityDestroy hook runs on each stop, after the screen saver has been
		// told the activity is hidden.
		if (currentPage != null) {
			currentPage.onActivityDestroy();
		}
	}

	@Override
	public void onBackPressed() {
		// The page handles back first; PageActivity's version finishes the current page. If that
		// leaves PageManager with no top record, the activity then does the platform back action.
		// For example, pressing back on the only page leaves getTopRecord() null, so
		// super.onBackPressed() runs.
		if (currentPage != null) {
			this.currentPage.onBackPressed();
			PageRecord top = PageManager.getInstance().getTopRecord();
			if (top == null) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
}
