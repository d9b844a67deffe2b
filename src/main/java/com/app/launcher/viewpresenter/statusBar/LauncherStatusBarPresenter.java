/*
 * Connects the status bar view to its clock model and to launcher events. attach creates the view
 * inside the given container and starts the model. The model's ticks arrive in onTimeChange and
 * are passed to the view. onResume and onStop restart and pause the model, and onRelease releases
 * it. onStatusChanged replaces the logo with a license image, and the scroll callbacks are
 * forwarded to the view. attach must run before the time and lifecycle callbacks, because they use
 * mStatusView and mModel without null checks.
 */
package com.app.launcher.viewpresenter.statusBar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.viewpresenter.base.BasePresenter;
import com.app.launcher.viewpresenter.base.HomeImageConverter;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.update.IScrollStateListener;

public class LauncherStatusBarPresenter extends BasePresenter implements LauncherStatusBarModel.OnStatusChangeListener, IScrollStateListener {

    private LauncherStusBarView mStatusView;

    private LauncherStatusBarModel mModel;

    @Override
    public void attach(Context context, View containView) {
        super.attach(context, containView);

        mStatusView = new LauncherStusBarView(context);
        mStatusView.init((ViewGroup) containView);

        mModel = new LauncherStatusBarModel();
        // The listener must be set before onStart, because onStart reports the first time
        // synchronously.
        mModel.setListener(this);
        mModel.onStart();
    }

    @Override
    public void onTimeChange(String time) {
        mStatusView.updateClock(time);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting on every resume does not stack timers, because refreshTime first removes any
        // pending tick.
        mModel.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mModel.onCancel();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        mModel.onRelease();
    }

    @Override
    public void onStatusChanged(LauncherTableInfos info) {
        super.onStatusChanged(info);
        // With no license URL the logo keeps whatever image it already shows.
        if (info != null && !TextUtils.isEmpty(info.licenseUrl)) {
            PosterImageLoader.display(HomeImageConverter.getInstance(), mStatusView.getLogoImg(), info.licenseUrl, null, (int[]) null);
        }
    }

    @Override
    public void finishScroll(int scrollDistance) {
        // The null check covers scroll events that arrive before attach has created the view.
        if (mStatusView != null) {
            mStatusView.finishScroll(scrollDistance);
        }
    }

    @Override
    public void scrolling() {
        if (mStatusView != null) {
            mStatusView.scrolling();
        }
    }

}
