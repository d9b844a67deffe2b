package com.melsanix.common.Ad.Listener;

/**
 * Play state of the content and of its ads, as MelsaNixView reports it.
 */
public interface OnStateChangedListener {
    void onPrepared();

    void onAdStart();

    /**
     * adType is the PublicAdsState code of the ad that ended.
     */
    void onAdEnd(int adType);

    void onAdSkip();

    void onAdPaused();

    void onStarted();

    void onPaused();

    void onCompleted();

    void onStopped();

    void onError(int type, String message);

    /**
     * The content and its end ad are done; the next episode may start.
     */
    void onNext();
}
