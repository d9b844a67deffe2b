package com.melsanix.common.Ad.Interface;

/**
 * What AdController reports about the ad it shows.
 */
public interface AdInterface {
    void adPrepare();

    void adStart();

    void adPause();

    /**
     * The ad ran to its end (or failed and was closed).
     */
    void adEnd();

    void adError(int type, String msg);

    /**
     * An ad of the given PublicAdsState.HINT_TYPE_* group was closed.
     */
    void adStatus(int state);

    void onAdCountdown(int currentPostion);
}
