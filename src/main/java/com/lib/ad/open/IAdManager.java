/*
 * Contract for an open-screen ad manager: set up its view and callbacks, request an ad within a
 * time limit, show it, handle skip, link and key input, report clicks and exposure, then release.
 */
package com.lib.ad.open;

import android.view.KeyEvent;

import com.lib.ad.open.define.AdDefine;

public interface IAdManager {
    void initOnly(int networkTimeOut);

    void initView(OpenScreenView adView, ApiOpenScreenManager.ShowOpenScreenAdCallback showOpenScreenAdCallback, ApiOpenScreenManager.PlayAdCallback playAdCallback);

    void requestOpenScreenAd(int requestTimeOutTime, int networkTimeOut);

    AdDefine.TvbOpenScreenItem getAdInfo();

    void showAd();

    boolean isCanSkip();

    void pauseVideoAd();

    boolean isCanLink();

    int jumpAd();

    void releaseAd();

    void releaseData();

    void copyFileToStorage();

    void uploadExposeInfo();

    void uploadClickInfo();

    boolean dispatchKeyEvent(KeyEvent event);
}
