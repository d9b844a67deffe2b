/*
 * Tracks when a TVB ad last played successfully, through a lazily built, double-checked singleton;
 * setPlaySuccess stamps the time service's clock and clears canPlayAd, while reset restores both
 * fields and drops the instance.
 */
package com.hm.playsdk.helper;

import com.hm.playsdk.log.PlayUtil;
import com.lib.ad.open.define.AdDefine;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;

public class TvbAdHelper {
    private static final long DEFAULT_AD_INTERVAL = 60L * 10000000L;
    private boolean canPlayAd = true;
    private static volatile TvbAdHelper INSTANCE;

    private long lastPlayAdTime;
    private static String TAG = "TvbAdHelper";

    public static TvbAdHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (TvbAdHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TvbAdHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void setPlaySuccess(boolean isPlaySuccess) {
        if (isPlaySuccess && getControlInterval() > 0L) {
            lastPlayAdTime = ServiceManager.getTimeService().getMillis();
            canPlayAd = false;
            PlayUtil.logTaggedDebug(TAG, "setIsPlaySuccess mLastPlayAdTime:" + lastPlayAdTime);
        }
    }


    public void reset() {
        canPlayAd = true;
        lastPlayAdTime = 0L;
        // Nulling INSTANCE makes the next getInstance build a new helper.
        INSTANCE = null;
    }

    /**
     * Reads the ad_config memory entry and multiplies its tvbConfig.controlTime by 1000; a missing
     * config, a missing tvbConfig or a result of zero or less falls back to DEFAULT_AD_INTERVAL,
     * so controlTime 0 gives 600000000.
     */
    private long getControlInterval() {
        Object adConfig = AppInitializer.getStorageManager().getMemoryData("ad_config");
        long interval = 0;
        if (adConfig instanceof AdDefine.AdConfig && ((AdDefine.AdConfig) adConfig).tvbConfig != null) {
            interval = ((AdDefine.AdConfig) adConfig).tvbConfig.controlTime * 1000;
        }
        if (interval <= 0L) {
            interval = DEFAULT_AD_INTERVAL;
        }
        return interval;
    }
}
