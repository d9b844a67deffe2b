/*
 * Keeps one shared list of registered host activities in the order they were added and forwards
 * page navigation to a single PageControlImpl. Registering a SingleActivity makes it the host for
 * page lifecycle calls, so queued page work runs only after addActivity has received one.
 */
package com.lib.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lib.control.activity.BaseActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.control.page.PageActivity;

import java.util.ArrayList;
import java.util.List;

public class PageManager {

    private static PageManager instance;
    private List<BaseActivity> activities;
    private PageControlImpl pageControl;

    private PageManager() {
        activities = new ArrayList<BaseActivity>();
        pageControl = new PageControlImpl();
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static PageManager getInstance() {
        if (instance == null) {
            synchronized (PageManager.class) {
                if (instance == null) {
                    instance = new PageManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
        // A later SingleActivity replaces any earlier one as the page host.
        if (activity instanceof SingleActivity) {
            pageControl.setSingleActivity((SingleActivity) activity);
        }
    }

    public void removeActivity(BaseActivity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public BaseActivity getTopActivity() {
        // The most recently added activity, or null when none is registered.
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    public void startPage(Context context, Uri uri, Class<? extends PageActivity> pageClassName) {
        pageControl.startPage(uri, pageClassName);
    }

    public void finishAndStartPage(Context context, Uri uri, Class<? extends PageActivity> pageClassName) {
        pageControl.finishAndStartPage(uri, pageClassName);
    }

    public void finishPage(Context context, Uri uri) {
        pageControl.finishPage(uri);
    }

    public void finishCurrentPage() {
        // Finishes whatever page is on top of the stack.
        pageControl.finishPage(null);
    }

    public void backToPage(Context context, Uri uri, Class<? extends PageActivity> pageClassName) {
        pageControl.backToPage(uri, pageClassName);
    }

    public int getStackSize() {
        return pageControl.getStackSize();
    }

    public PageRecord getTopRecord() {
        return pageControl.getTopRecord();
    }

    public void startActivityByName(Context me, String name, Uri uri) {
        Intent intent = new Intent();
        // The target receives the uri as the "uri" extra and is located by class name within the
        // package of me.
        intent.putExtra("uri", uri);
        intent.setClassName(me, name);
        me.startActivity(intent);
    }

    public void finishAllActivities() {
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    public void clearAllPages() {
        // The page stack is cleared first, which queues the top page's finish, and then every
        // registered activity is finished.
        pageControl.clearStack();
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    public int getActivityCount() {
        return activities.size();
    }

}
