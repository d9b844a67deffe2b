/*
 * Base for pages that live inside a SingleActivity instead of being activities themselves. Each
 * public final lifecycle method (create, start, resume, pause, stop, destroy) logs, calls the
 * matching abstract hook, writes the new state into the PageRecord, and then notifies the cache's
 * server if one is set. destroy also tears down the page cache, unregisters it from
 * PageCacheRegistry and drops the record. Key methods default to the host activity's superclass
 * handlers, and the other final methods forward Activity-style calls to the host. For that reason
 * setSingleActivity and setPageRecord must be called before any of them, since both fields are
 * used without null checks.
 */
package com.lib.control.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.control.PageCacheRegistry;
import com.lib.control.PageRecord;
import com.lib.control.activity.SingleActivity;
import com.lib.service.ServiceManager;

import java.io.File;

/**
 * 页面的基类,整个app的页面都需要继承这个类,生命周期由下面的抽象方法实现
 * 
 * <li>{@link #onCreate(Bundle)} 创建时调用</li>
 * <li>{@link #onStartPage()} page显示时调用</li>
 * <li>{@link #onResumePage()} page恢复时调用</li>
 * <li>{@link #onPausePage()} 从显示状态变为覆盖状态时调用</li>
 * <li>{@link #onStopPage()} page停止时调用</li>
 * <li>{@link #onPageDestroy()} page销毁时调用</li>
 */
public abstract class BasePage {

	/**
	 * Holds the page state, saved Bundle, cache and uuid. destroy sets it to null, after which
	 * getPageState reports uninit and getRouterUri returns null.
	 */
	protected PageRecord pageRecord;

	/**
	 * The host activity. Every forwarding method below dereferences it directly.
	 */
	protected SingleActivity singleActivity;

	public final void setSingleActivity(SingleActivity singleActivity) {
		this.singleActivity = singleActivity;
	}

	public final SingleActivity getSingleActivity() {
		return singleActivity;
	}

	/**
	 * 更换为activity之后的tag
	 */
	public abstract String getTag();

	public PageRecord getPageRecord() {
		return this.pageRecord;
	}

	public void setPageRecord(PageRecord pageRecord) {
		this.pageRecord = pageRecord;
	}

	/**
	 * Without a record the page reports uninit, so SingleActivity's resumed checks fail and keys
	 * fall back to the activity.
	 */
	public PageRecord.State getPageState() {
		return pageRecord != null ? pageRecord.getState()
				: PageRecord.State.uninit;
	}

	public Uri getRouterUri() {
		return pageRecord != null ? pageRecord.getUri() : null;
	}

	/**
	 * onCreate receives whatever Bundle the record holds; saveInstanceState fills it. The state is
	 * written only after the hook returns, so during onCreate getPageState still shows the
	 * previous state. create, start, resume, pause and stop all read pageRecord.cache without
	 * checking it for null.
	 */
	public final void create() {
		ServiceManager.getLogService().develop(getTag(), "create");
		onCreate(pageRecord.getSavedState());
		ServiceManager.getLogService().develop(getTag(), "created");
		this.pageRecord.setState(PageRecord.State.created);
		if (this.pageRecord.cache.server != null) {
			this.pageRecord.cache.server.onCreate();
		}
	}

	/**
	 * The state becomes started only after onStartPage returns, and the server is notified after
	 * that.
	 */
	public final void start() {
		ServiceManager.getLogService().develop(getTag(), "start");
		onStartPage();
		ServiceManager.getLogService().develop(getTag(), "started");
		this.pageRecord.setState(PageRecord.State.started);
		if (this.pageRecord.cache.server != null) {
			this.pageRecord.cache.server.onStart();
		}
	}

	/**
	 * Setting resumed here is what lets SingleActivity start sending keys to this page.
	 */
	public final void resume() {
		ServiceManager.getLogService().develop(getTag(), "resume");
		onResumePage();
		ServiceManager.getLogService().develop(getTag(), "resumed");
		this.pageRecord.setState(PageRecord.State.resumed);
		if (this.pageRecord.cache.server != null) {
			this.pageRecord.cache.server.onResume();
		}
	}

	/**
	 * A fresh Bundle replaces the stored one each time, so values not written again by
	 * onSaveBundle are lost. The state is set to resumed whatever it was before, and the cache
	 * server is not notified.
	 */
	public final void saveInstanceState() {
		ServiceManager.getLogService().develop(getTag(), "onSaveInstanceState");
		pageRecord.setSavedState(new Bundle());
		onSaveBundle(pageRecord.getSavedState());
		ServiceManager.getLogService().develop(getTag(),
				"onSaveInstanceStated");
		this.pageRecord.setState(PageRecord.State.resumed);
	}

	/**
	 * After this the state is paused, so SingleActivity stops routing keys here until resume runs
	 * again.
	 */
	public final void pause() {
		ServiceManager.getLogService().develop(getTag(), "pause");
		onPausePage();
		ServiceManager.getLogService().develop(getTag(), "paused");
		this.pageRecord.setState(PageRecord.State.paused);
		if (this.pageRecord.cache.server != null) {
			this.pageRecord.cache.server.onPause();
		}
	}

	public final void stop() {
		ServiceManager.getLogService().develop(getTag(), "stop");
		onStopPage();
		ServiceManager.getLogService().develop(getTag(), "stopped");
		this.pageRecord.setState(PageRecord.State.stopped);
		if (this.pageRecord.cache.server != null) {
			this.pageRecord.cache.server.onStop();
		}
	}

	/**
	 * Order matters here: the hook runs, the record is marked destroyed, the server is destroyed
	 * and released, and the attribute map is cleared and released. Then the cache is removed from
	 * the registry by uuid, and only then is the record dropped. Any other holder of the same
	 * PageRecord therefore sees the destroyed state.
	 */
	public final void destroy() {
		ServiceManager.getLogService().develop(getTag(), "destroy");
		onPageDestroy();
		ServiceManager.getLogService().develop(getTag(), "destroyed");
		this.pageRecord.setState(PageRecord.State.destroyed);
		if (this.pageRecord.cache != null) {
			ServiceManager.getLogService().develop(getTag(),
					"clear page cache");
			if (this.pageRecord.cache.server != null) {
				ServiceManager.getLogService().develop(getTag(),
						"destroy page server");
				this.pageRecord.cache.server.onDestroy();
				this.pageRecord.cache.server = null;
			}
			this.pageRecord.cache.attributes.clear();
			this.pageRecord.cache.attributes = null;
		}
		// This needs pageRecord.uuid, so it has to run before the record is set to null on the
		// next line.
		PageCacheRegistry.getInstance().removeCache(pageRecord.uuid);
		this.pageRecord = null;
	}

	/**
	 * 下面的key事件都是转发给了activity的default方法
	 * 
	 * 一般情况，如果page正在resume的时候，activity会调用page的事件
	 * 
	 * 如果需要则需要override这几个方法
	 * 
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Defaults go to the activity's superclass handlers through keyUpDefault and its siblings.
		// Calling SingleActivity.onKeyUp instead would route the event back to this page and
		// recurse. Subclasses override these to handle keys themselves.
		return this.singleActivity.keyUpDefault(keyCode, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.singleActivity.keyDownDefault(keyCode, event);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return this.singleActivity.keyLongPressDefault(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return this.singleActivity.keyMultipleDefault(keyCode, repeatCount,
				event);
	}

	/**
	 * Does nothing by default; SingleActivity decides whether to close the activity by checking
	 * PageManager's top record afterwards.
	 */
	public void onBackPressed() {
	}

	// 下面是activity的调用的：
	/**
	 * 创建，初始化 保存恢复数据
	 */
	protected abstract void onCreate(Bundle mBundle);

	/**
	 * 顯示頁面需要處理的事
	 */
	protected abstract void onStartPage();

	/**
	 * 手機自身恢復頁面
	 */
	protected abstract void onResumePage();

	/**
	 * 保存頁面狀態
	 */
	protected abstract void onSaveBundle(Bundle mBundle);

	/**
	 * 頁面離開前台，切換自別的頁面
	 */
	protected abstract void onPausePage();

	/**
	 * 頁面hidden
	 */
	protected abstract void onStopPage();

	/**
	 * 頁面destroy
	 */
	protected abstract void onPageDestroy();

	/**
	 * Takes a layout resource id. All pages share one host activity, so this replaces whatever
	 * content the host shows now.
	 */
	protected final void setContentView2(int layoutResID) {
		this.singleActivity.setContentView(layoutResID);
	}

	protected final void setContentView(View view) {
		this.singleActivity.setContentView(view);
	}

	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		this.singleActivity.setContentView(view, params);
	}

	/**
	 * Searches the host's current content, which belongs to whichever page last set it.
	 */
	protected final View findViewById(int id) {
		return this.singleActivity.findViewById(id);
	}

	/**
	 * The intent belongs to the host activity and is shared by all pages; setIntent changes it for
	 * every page.
	 */
	public final Intent getIntent() {
		return this.singleActivity.getIntent();
	}

	public final void setIntent(Intent newIntent) {
		this.singleActivity.setIntent(newIntent);
	}

	public final Application getApplication() {
		return this.singleActivity.getApplication();
	}

	public final Context getApplicationContext() {
		return this.singleActivity.getApplicationContext();
	}

	public final boolean isChild() {
		return this.singleActivity.isChild();
	}

	public final Activity getParent() {
		return this.singleActivity.getParent();
	}

	public final CharSequence getTitle() {
		return this.singleActivity.getTitle();
	}

	public final int getTitleColor() {
		return this.singleActivity.getTitleColor();
	}

	public final void setFeatureDrawable(int featureId, Drawable drawable) {
		this.singleActivity.setFeatureDrawable(featureId, drawable);
	}

	public final void setFeatureDrawableAlpha(int featureId, int alpha) {
		this.singleActivity.setFeatureDrawableAlpha(featureId, alpha);
	}

	public final void setFeatureDrawableResource(int featureId, int resId) {
		this.singleActivity.setFeatureDrawableResource(featureId, resId);
	}

	public final void setFeatureDrawableUri(int featureId, Uri uri) {
		this.singleActivity.setFeatureDrawableUri(featureId, uri);
	}

	public final void setProgress(int progress) {
		this.singleActivity.setProgress(progress);
	}

	public final void setProgressBarIndeterminate(boolean indeterminate) {
		this.singleActivity.setProgressBarIndeterminate(indeterminate);
	}

	public final void setProgressBarIndeterminateVisibility(boolean visible) {
		this.singleActivity.setProgressBarIndeterminateVisibility(visible);
	}

	public final void setProgressBarVisibility(boolean visible) {
		this.singleActivity.setProgressBarVisibility(visible);
	}

	public final void setSecondaryProgress(int secondaryProgress) {
		this.singleActivity.setSecondaryProgress(secondaryProgress);
	}

	/**
	 * Dialog ids are managed by the host activity, so they share one id space across all pages.
	 */
	public final void showDialog(int id) {
		this.singleActivity.showDialog(id);
	}

	public final boolean showDialog(int id, Bundle args) {
		return this.singleActivity.showDialog(id, args);
	}

	public final void dismissDialog(int id) {
		this.singleActivity.dismissDialog(id);
	}

	public final void removeDialog(int id) {
		this.singleActivity.removeDialog(id);
	}

	public final TypedArray obtainStyledAttributes(int[] attrs) {
		return this.singleActivity.obtainStyledAttributes(attrs);
	}

	public final TypedArray obtainStyledAttributes(AttributeSet set,
			int[] attrs, int defStyle, int defStyleRes) {
		return this.singleActivity.obtainStyledAttributes(set, attrs, defStyle,
				defStyleRes);
	}

	public final TypedArray obtainStyledAttributes(AttributeSet set,
			int[] attrs) {
		return this.singleActivity.obtainStyledAttributes(set, attrs);
	}

	public final TypedArray obtainStyledAttributes(int resid, int[] attrs) {
		return this.singleActivity.obtainStyledAttributes(resid, attrs);
	}

	/**
	 * The result is set on the host activity and applies when that activity finishes, not when
	 * this page does.
	 */
	public final void setResult(int resultCode) {
		this.singleActivity.setResult(resultCode);
	}

	public final void setResult(int resultCode, Intent data) {
		this.singleActivity.setResult(resultCode, data);
	}

	public final void setDefaultKeyMode(int mode) {
		this.singleActivity.setDefaultKeyMode(mode);
	}

	public final int getVolumeControlStream() {
		return this.singleActivity.getVolumeControlStream();
	}

	public final void setVolumeControlStream(int streamType) {
		this.singleActivity.setVolumeControlStream(streamType);
	}

	public final String getString(int resId) {
		return this.singleActivity.getString(resId);
	}

	public final String getString(int resId, Object... formatArgs) {
		return this.singleActivity.getString(resId, formatArgs);
	}

	public final CharSequence getText(int resId) {
		return this.singleActivity.getText(resId);
	}

	/**
	 * Resolved through the host activity's context.
	 */
	public final Object getSystemService(String name) {
		return this.singleActivity.getSystemService(name);
	}

	public final Resources getResources() {
		return this.singleActivity.getResources();
	}

	public final File getFilesDir() {
		return this.singleActivity.getFilesDir();
	}

	public final boolean requestWindowFeature(int featureId) {
		return this.singleActivity.requestWindowFeature(featureId);
	}

	/**
	 * Runs the action on the host activity's UI thread, which all pages share.
	 */
	public final void runOnUiThread(Runnable action) {
		this.singleActivity.runOnUiThread(action);
	}

	/**
	 * The returned cursor is managed by the host activity's lifecycle, not by this page's.
	 */
	public final Cursor managedQuery(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return this.singleActivity.managedQuery(uri, projection, selection,
				selectionArgs, sortOrder);
	}

}
