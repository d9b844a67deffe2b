/*
 * Page base that hands its lifecycle to an optional BasePageManager, created by the subclass in
 * initPageManager. onCreate binds that manager to the page's uuid and cache, and each later hook
 * forwards to it when it exists. Key dispatch also goes through it, and back handling finishes the
 * current page in PageManager.
 */
package com.lib.control.page;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lib.control.PageCache;
import com.lib.control.PageManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;

/**
 * 页面的基类
 * 
 */
public abstract class PageActivity extends BasePage {

	protected BasePageManager<BaseViewManager> pageManager;
	protected PageCache pageToken;
	protected String pageId;

	@Override
	protected void onCreate(Bundle mBundle) {
		// This has to run before the null check below. If the subclass leaves pageManager null,
		// every later hook does nothing and dispatchKeyEvent returns false.
		initPageManager();
		pageToken = this.getPageRecord().cache;
		pageId = this.getPageRecord().uuid;
		if (pageManager != null) {
			pageManager.bindPageId(pageId);
			pageManager.bindPageToken(pageToken);
		}
	}

	/**
	 * 创建对应的pageManager
	 */
	public abstract void initPageManager();

	/**
	 * tag一般为类名
	 */
	@Override
	public String getTag() {
		// Uses the page class name from the record, or an empty string once destroy has cleared
		// the record.
		return getPageRecord() != null ? this.getPageRecord().pageClass.getName() : "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStartPage() {
		if (pageManager != null) {
			pageManager.onStart();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResumePage() {
		if (pageManager != null) {
			pageManager.onResume();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSaveBundle(Bundle outState) {
		if (pageManager != null) {
			pageManager.onSaveBundle(outState);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPausePage() {
		if (pageManager != null) {
			pageManager.onPause();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStopPage() {
		if (pageManager != null) {
			pageManager.onStop();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPageDestroy() {
		if (pageManager != null) {
			pageManager.onDestroy();
		}
	}

	/**
	 * Empty hooks for subclasses. SingleActivity calls the first on each activity resume and the
	 * second on each activity stop.
	 */
	public void onActivityResume() {
	}

	public void onActivityDestroy() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After this, SingleActivity checks PageManager's top record to decide whether the
		// activity itself goes back.
		PageManager.getInstance().finishCurrentPage();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// With no manager this returns false, so SingleActivity falls through to Activity's
		// default dispatch.
		return pageManager != null && pageManager.dispatchKeyEvent(event);
	}
}
