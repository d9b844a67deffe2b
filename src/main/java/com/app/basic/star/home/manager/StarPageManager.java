/*
 * Runs the star page's lifecycle. It takes the star sid from the current route or from a restored
 * Bundle, shows the loading bar, requests the star detail and then the follow count, and hands the
 * results to the StarInfoViewManager. A failure opens a dialog whose button triggers a back press.
 * Entering and leaving the page are logged, with the stay measured in seconds, and saved state and
 * key events pass through to the view manager.
 */
package com.app.basic.star.home.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.R;
import com.app.basic.star.home.data.model.StarDetailInfo;
import com.app.basic.star.home.common.StarLogger;
import com.app.basic.star.request.StarRequests;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

public class StarPageManager extends BasicTokenPageManager<BaseViewManager> {
    private StarInfoViewManager infoViewManager;
    /**
     * Dialog kinds for showErrorDialog: a failed request or missing sid, versus a result that
     * lacks baseInfo.
     */
    private final int netErrorType = 1;
    private final int dataErrorType = 2;
    private long startTime;
    private Context activity;
    /**
     * Set by onRevertBundle so that initViews keeps the restored sid instead of reading the route.
     */
    private boolean isRestored = false;
    private String starSid;
    private String sidBundleKey = "KEY_STAR_SID";

    @Override
    public void addViewManager(BaseViewManager... viewManagers) {
        super.addViewManager(viewManagers);
        // The first view manager passed must be a StarInfoViewManager or the cast throws, and any
        // others are not tracked here.
        infoViewManager = (StarInfoViewManager) viewManagers[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initViews() {
        if (!isRestored) {
            Uri uri = AppRouterUtil.getCurrPageRouteUri();
            if (uri != null) {
                starSid = uri.getQueryParameter("sid");
            }
        }
        // The loading bar is shown before the request and hidden by setData or by each error path.
        infoViewManager.loadingBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(starSid)) {
            StarRequests.getStarDetail(starSid, pageToken, dataFeedback);
        } else {
            // With no sid there is nothing to load, so the page fails at once with the network
            // error dialog.
            showErrorDialog(netErrorType);
            infoViewManager.loadingBar.setVisibility(View.INVISIBLE);
        }
        // Timing starts here whether or not a request was sent, and onDestroy reports the
        // difference.
        startTime = SystemClock.uptimeMillis();
        StarLogger.reportBrowse("enter", "");
    }

    @Override
    public <E> void onSaveBundle(E savedBundle) {
        super.onSaveBundle(savedBundle);
        // The cast assumes a Bundle, which is what the activity passes, and the sid is saved next
        // to the view manager's scroll state.
        Bundle outBundle = (Bundle) savedBundle;
        outBundle.putString(sidBundleKey, starSid);
        infoViewManager.onSaveBundle(savedBundle);
    }

    @Override
    public <E> void onRevertBundle(E savedBundle) {
        super.onRevertBundle(savedBundle);
        isRestored = true;
        Bundle inBundle = (Bundle) savedBundle;
        // A missing key gives a null sid, which initViews treats the same as no sid.
        starSid = inBundle.getString(sidBundleKey);
        infoViewManager.onRevertBundle(savedBundle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, whether press or release, goes to the view manager, whose answer
        // decides whether the event counts as handled.
        return infoViewManager.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        infoViewManager.onDestroy();
        AppInitializer.getStorageManager().deleteMemoryData("com.app.basic.star.manager.Detail_STAR_ALL_DATA");
        AppInitializer.getStorageManager().deleteMemoryData("com.app.detail.star.manager.STAR_FOLLOW_DATA");
        long endTime = SystemClock.uptimeMillis();
        // Integer division drops the remainder, so 4999 ms is logged as 4.
        long duration = (endTime - startTime) / 1000;
        StarLogger.reportBrowse("exit",  duration + "");
    }

    private EventParams.IFeedback dataFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String errorId, boolean success, T value) {
            // Data is shown only when the request succeeded and baseInfo is present. A result
            // without baseInfo gets the data error dialog.
            if (success && value != null) {
                StarDetailInfo starInfo = (StarDetailInfo) value;
                if (starInfo.baseInfo != null) {
                    infoViewManager.setData(value);
                    // The follow count is requested only after the details have arrived, using the
                    // same sid.
                    StarRequests.getFollowCount(starSid, followCountFeedback);
                } else {
                    showErrorDialog(dataErrorType);
                    infoViewManager.loadingBar.setVisibility(View.INVISIBLE);
                }

            } else {
                //请求数据失败
                showErrorDialog(netErrorType);
                infoViewManager.loadingBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    private EventParams.IFeedback followCountFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String errorId, boolean success, T value) {
            if (success && value != null) {
                // On failure the follow count simply stays as it was.
                infoViewManager.setFollowNum(((JsonResult<Integer>) value).data);
            }
        }
    };

    private void showErrorDialog(int type) {
        // activity must be an Activity, as bindActivity stores one, because the builder uses it
        // for the dialog window.
        DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder((Activity) activity);
        switch (type) {
            case netErrorType:
                builder.setMessage(ResManager.getInstance().getString(R.string.common_net_error));
                builder.setNeutralButton(ResManager.getInstance().getString(R.string.common_ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackPressHandler.handleBackPress();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackPressHandler.handleBackPress();
                    }
                }).show();
                break;
            // This dialog has no cancel listener, unlike the network one, so only its button
            // triggers a back press.
            case dataErrorType:
                builder.setMessage(ResManager.getInstance().getString(R.string.star_data_failure));
                builder.setNeutralButton(ResManager.getInstance().getString(R.string.common_ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackPressHandler.handleBackPress();
                    }
                }).show();
                break;
        }
    }
}
