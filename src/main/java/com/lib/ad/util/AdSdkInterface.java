/*
 * Gives one lazily created, shared bridge whose abstract methods request ad white lists and report
 * ad events and TVB background exposures; callers get it through ins() and must allow for a null
 * result.
 */
package com.lib.ad.util;

import com.renleria.loader.PluginApi;
import com.lib.ad.define.AdDefine;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;

/**
 * The implementation is loaded by name from the "advertise" plugin.
 */
public abstract class AdSdkInterface {
    /**
     * Volatile so a thread reading it outside the lock sees a fully built instance once another
     * thread has set it.
     */
    private static volatile AdSdkInterface sIns;

    /**
     * If loading or instantiation fails, null is returned and the next call tries again.
     */
    public static AdSdkInterface ins() {
        if (sIns == null) {
            synchronized (AdSdkInterface.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (sIns == null) {
                    try {
                        Class<?> adSdk = PluginApi.loadClass("advertise", "com.app.ad.common.AdSdkInterfaceImpl");
                        // newInstance needs a no-argument constructor.
                        sIns = (AdSdkInterface)adSdk.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sIns;
    }

    public abstract void requestAdWhiteListOnStartUp();

    /**
     * 请求广告白名单
     */
    public abstract void requestAdWhiteListOnLongConn(Long callbackFun);

    public abstract void notifyAdEvent(AdDefine.AdInteractEvent event, GlobalModel.ContentInfo.ContentItemInfo itemInfo, int index);

    public abstract void notifySmallWindowAdEvent(AdDefine.AdInteractEvent event, CardInfo itemInfo, int index);

    public abstract void expousreTVBBgExposure(AdDefine.AdInteractEvent event, AdDefine.AdTypePositionInfo adTypePositionInfo);
}
