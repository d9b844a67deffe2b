/*
 * Describes one page on the stack: its class, launch uri, current instance, saved bundle and
 * lifecycle state, plus a random uuid that keys its entry in PageCacheRegistry. The constructor
 * registers that entry and keeps the cache the registry returns for it.
 */
package com.lib.control;

import android.net.Uri;
import android.os.Bundle;

import com.lib.control.page.PageActivity;

import java.util.UUID;

public class PageRecord {
    public static enum State {
        uninit, created, started, resumed, saveInstanceState, paused, stopped, destroyed
    };

    public final Class<? extends PageActivity> pageClass;
    public PageCache cache;
    private State state;
    /**
     * Null while the page is frozen or after it is destroyed; PageControlImpl sets and clears it.
     */
    private PageActivity activity;
    private Uri uri;
    private Bundle savedState;
    public String uuid;

    public PageRecord(Class<? extends PageActivity> pageClass) {
        this.pageClass = pageClass;
        this.state = PageRecord.State.uninit;
        // 随机生成page的唯一性标示
        uuid = UUID.randomUUID().toString();
        // Registered before any page instance exists, so the cache is available even while the
        // page has no instance.
        PageCacheRegistry.getInstance().addCache(uuid);
        this.cache = PageCacheRegistry.getInstance().getCache(uuid);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public PageActivity getActivity() {
        return activity;
    }

    public void setActivity(PageActivity activity) {
        this.activity = activity;
    }

    /**
     * @param uri
     *            传递到跳转页面参数
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }
}
