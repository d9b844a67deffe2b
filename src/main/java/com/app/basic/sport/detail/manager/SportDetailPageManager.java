/*
 * Drives the detail page. bindActivity finds the focus layout and hides it. initViews binds the
 * view manager, reports page entry and requests detail data for the id taken from the current
 * route URI. When the request reports success, the parsed detail is read back from DataStore by
 * page token. A non-empty review list fills the view and shows the layout, while any other outcome
 * shows an error dialog that leaves the page. Bundle save and restore are passed on to the view
 * manager, and onDestroy reports exit together with the time spent.
 */
package com.app.basic.sport.detail.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.R;
import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.detail.parser.SportDetailParser;
import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.request.SportRequest;
import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.DataStore;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

/**
 * description：体育赛事详情页面
 */
public class SportDetailPageManager extends BasicTokenPageManager {

    /**
     * Uptime in milliseconds at page entry, used to work out the stay duration reported on exit.
     */
    private long enterTime;
    private SportDetailViewManager viewManager;
    private Activity activity;
    private FocusManagerLayout layout;

    @Override
    public void addViewManager(BaseViewManager[] baseViewManagers) {
        super.addViewManager(baseViewManagers);

        // Only the first view manager is kept. It must be a SportDetailViewManager or this cast
        // throws; the activity adds exactly that one.
        viewManager = (SportDetailViewManager) baseViewManagers[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        layout = (FocusManagerLayout) activity.findViewById(R.id.sport_detail_manager_layout);
        /** 设置焦点动画 **/
        layout.setAnimationMode(16);
        layout.setAnimationSetter(new AnimationSetter(15, 200, 1.0f, 1.0f, 0f, 1f));
        // Stays hidden until data with at least one review item has been bound.
        layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initViews() {
        // Needs bindActivity to have run first, since activity and layout are set there.
        viewManager.setActivity(activity);
        viewManager.bindView(layout);
        reportPageVisit(true);

        Uri pageUri = AppRouterUtil.getCurrPageRouteUri();
        if (pageUri != null) {
            String sidParam;
            // linkValue wins; sid is read only when linkValue is missing or empty. With no route
            // URI no request is made and the layout stays hidden.
            sidParam = pageUri.getQueryParameter("linkValue");
            if (TextUtils.isEmpty(sidParam)) {
                sidParam = pageUri.getQueryParameter("sid");
            }
            loadSportDetail(sidParam);
        }
    }

    /**
     *  加载赛事详情数据
     * @param sid
     */
    private void loadSportDetail(String sid) {
        EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int resultCode, String msg, boolean result, T obj) {
                // The detail is read from DataStore by pageToken under SPORT_DETAIL_DATA. A null
                // token is handled the same as a failed request.
                if (result && pageToken != null) {
                    MatchListModel.SportDetailInfo detailInfo = DataStore.getAttr(pageToken, SportDetailParser.SPORT_DETAIL_DATA, MatchListModel.SportDetailInfo.class);
                    // A detail whose review list is null or empty is shown as an error, not as an
                    // empty page.
                    if (detailInfo != null && detailInfo.reviewList != null && detailInfo.reviewList.size() > 0) {
                        viewManager.setData(detailInfo);
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        showRequestError();
                    }
                } else {
                    showRequestError();
                }
            }
        };
        SportRequest.requestSportDetailInfo(activity, sid, feedback);
    }

    private void showRequestError() {
        // 请求失败提示窗口
        new DialogWindow.DialogBuilder(activity)
                .setTitle(ResManager.getInstance().getString(R.string.rank_dialog_request_error))
                .setNeutralButton(ResManager.getInstance().getString(R.string.rank_dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both confirming and cancelling the dialog go back, so the user always
                        // leaves the page after a load error.
                        BackPressHandler.handleBackPress();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackPressHandler.handleBackPress();
                    }
                })
                .show();
    }

    @Override
    public void onSaveBundle(Object o) {
        // The null check covers a call that arrives before addViewManager has set the field.
        if (viewManager != null) {
            viewManager.onSaveBundle(o);
        }
    }

    @Override
    public void onRevertBundle(Object o) {
        if (viewManager != null) {
            viewManager.onRevertBundle(o);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        reportPageVisit(false);
    }

    private void reportPageVisit(boolean isEnter) {
        if (isEnter) {
            enterTime = SystemClock.uptimeMillis();
            // 提交页面启动事件
            SportBIUtil.sendInterviewEvent("enter", "0", "sports");
        } else {
            // 提交页面退出事件及停留时长
            long duration = (SystemClock.uptimeMillis() - enterTime) / 1000;
            SportBIUtil.sendInterviewEvent("exit", String.valueOf(duration), "sports");
        }
    }
}
