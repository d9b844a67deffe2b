/*
 * Drives the home page. initViews works out a content type from the route's linkValue, or keeps
 * the restored one, and asks RecDataLoader for the recommendation data. The feedback callback then
 * either tells the view manager which cache key holds the data or shows a failure dialog that
 * leaves the page. Lifecycle, key and bundle calls are forwarded to a single stored view manager,
 * so addViewManager must run before any of them. The content type survives recreation through the
 * saved bundle.
 */
package com.app.basic.normal;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.basic.PageTracker;
import com.app.basic.normal.data.RecDataLoader;
import com.app.basic.rec.manager.RecViewManager;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.LoadingOverlay;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

/**
 * 首页
 */
public class RecPageManager extends BasicTokenPageManager<BaseViewManager> {


    static final String CONTENT_TYPE_KEY = "KEY_CONTENT_TYPE";
    /**
     * Stays empty when linkValue is absent or has no underscore, which gives the cache key
     * "HomePage4".
     */
    private String contentType = "";

    /**
     * Set by onRevertBundle. It keeps initViews from re-parsing the route and from reporting the
     * visit timing a second time.
     */
    private boolean restoredFromBundle = false;
    Activity        activity;
    private BaseViewManager viewManager;

    @Override
    public void addViewManager(BaseViewManager... viewManager) {
        super.addViewManager(viewManager);
        // Only the first view manager is kept. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        this.viewManager = viewManager[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initViews() {
        if (!restoredFromBundle) {
            String linkValue = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("linkValue");
            if (!TextUtils.isEmpty(linkValue)) {
                // When linkValue contains "_", the second part becomes the content type, so
                // "x_tv_z" gives "tv".
                String[] parts = linkValue.split("_");
                if (parts.length > 1) {
                    contentType = parts[1];
                }
            }
            PageTracker.channelType = contentType;
            PageTracker.reportInterviewTiming(contentType, true);
        }
        // Runs on every initViews call, restored or not. The string resource is the request path,
        // and pageToken from the base class is passed as the page cache that RecDataLoader checks
        // first.
        RecDataLoader.loadRecommend(contentType, activity.getString(com.app.basic.R.string.page_detail_by_all), feedback, pageToken);
    }

    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int dataType, String message, boolean success, T data) {
            if (success) {
                // The string passed is the same key that RecDataLoader and RecParserTask use for
                // the cached data, e.g. "tvHomePage4" for content type "tv".
                viewManager.handleMessage(RecViewManager.HANDLE_EVENT_DATA_RESPONSE, contentType + "HomePage4");
            } else {
                new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity())
                        .setTitle(ResManager.getInstance().getString(com.lib.common.R.string.dialog_title_prompt))
                        .setMessage(ResManager.getInstance().getString(com.lib.common.R.string.dialog_failed_get_content_try_again))
                        .setNeutralButton(ResManager.getInstance().getString(com.lib.common.R.string.dialog_back_btn), null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Closing the dialog in any way triggers a back press, so a failed
                                // load leaves the page.
                                BackPressHandler.handleBackPress();
                            }
                        })
                        .show();
            }
            // Runs for both outcomes and ends the overlay shown in RecHomeActivity.onCreate.
            LoadingOverlay.hideLoading(activity);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        viewManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewManager.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewManager.onDestroy();
        // Pairs with the true report in initViews and uses the same content type.
        PageTracker.reportInterviewTiming(contentType, false);
        feedback = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view manager sees each key event first; the base class only gets events the view
        // manager does not consume.
        if (viewManager.dispatchKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public <E> void onRevertBundle(E bundle) {
        super.onRevertBundle(bundle);
        restoredFromBundle = true;
        Bundle b = (Bundle) bundle;
        // Falls back to an empty content type when the key is missing, the same result as a route
        // without one.
        contentType = b.getString(CONTENT_TYPE_KEY, "");
        viewManager.onRevertBundle(bundle);
    }

    @Override
    public <E> void onSaveBundle(E bundle) {
        super.onSaveBundle(bundle);
        Bundle b = (Bundle) bundle;
        b.putString(CONTENT_TYPE_KEY, contentType);
        viewManager.onSaveBundle(bundle);
    }
}
