/*
 * Builds and caches one ad operation object per ad type, so repeated requests for the same type
 * share one instance until it is released. getInstance lazily makes a single shared manager, whose
 * constructor fills a fixed type-to-class-name table and an empty cache. createAdOperationByAdType
 * checks the cache, then the table, then asks ReflectUtil to build the named class, and caches any
 * non-null result. The release methods call release on cached operations and drop them from the
 * cache, so the next request for that type builds a fresh instance.
 */
package com.lib.ad;

import android.content.Context;

import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

public class MedusaAdManager {

    private final String TAG = getClass().getSimpleName();

    private Map<AdDefine.AdType, String> mAdTypeClassNameMap = null;
    private Map<AdDefine.AdType, IAdOperation> mCachedAdTypeAdOperationMap = null;

    /**
     * Volatile so a thread that reads a non-null reference outside the lock also sees a fully
     * constructed manager.
     */
    private static volatile MedusaAdManager mAdManager = null;

    private MedusaAdManager() {
        init();
    }

    public static MedusaAdManager getInstance() {
        if (null == mAdManager) {
            synchronized (MedusaAdManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the outer check and entering the block.
                if (null == mAdManager) {
                    mAdManager = new MedusaAdManager();
                }
            }
        }

        return mAdManager;
    }

    /**
     * Returns the cached operation of the type, else creates it from the "advertise" plug-in and
     * caches it. Null when the type has no class or the plug-in cannot give it.
     */
    public IAdOperation createAdOperationByAdType(Context context, AdDefine.AdType defineAdType) {
        IAdOperation operation = getCachedAdOperation(defineAdType);
        if (null == operation) {
            // A null type, or a type absent from the table, gives a null class name, so the method
            // returns null without any reflection.
            String className = getClassNameByAdType(defineAdType);
            if (null != className) {
                operation = ReflectUtil.getAdOperationInstance(className, context);
                if (null != operation) {
                    // Only successful creations are cached, so a failed reflective build is tried
                    // again on the next call for the same type.
                    mCachedAdTypeAdOperationMap.put(defineAdType, operation);
                }
            }
        }
        return operation;
    }

    public void releaseAdOperationByAdType(AdDefine.AdType defineAdType) {
        if (null == mCachedAdTypeAdOperationMap) {
            return;
        }

        // The operation is released before its entry is removed; a type that is not cached is
        // simply ignored.
        if (mCachedAdTypeAdOperationMap.containsKey(defineAdType)) {
            IAdOperation adOperation = mCachedAdTypeAdOperationMap.get(defineAdType);
            adOperation.release();
            mCachedAdTypeAdOperationMap.remove(defineAdType);
        }
    }

    public void releaseAll() {
        if (null == mCachedAdTypeAdOperationMap) {
            return;
        }

        for (IAdOperation adOperation : mCachedAdTypeAdOperationMap.values()) {
            adOperation.release();
        }
        // Clearing after the loop rather than removing inside it avoids changing the map while its
        // values are being iterated.
        mCachedAdTypeAdOperationMap.clear();
    }

    private void init() {
        initAdTypeClassNameMap();

        if (null == mCachedAdTypeAdOperationMap) {
            mCachedAdTypeAdOperationMap = new HashMap<>();
        }
    }

    private void initAdTypeClassNameMap() {
        if (null == mAdTypeClassNameMap) {
            mAdTypeClassNameMap = new HashMap<>();
        }

        // Exactly these five types have class names; any other AdType yields no operation.
        mAdTypeClassNameMap.put(AdDefine.AdType.LIST_PAGE_AD,
                "com.app.ad.listpage.controller.ListPageAdOperation");
        mAdTypeClassNameMap.put(AdDefine.AdType.DETAIL_HOME_AD,
                "com.app.ad.detail.controller.DetailAdOperation");
        mAdTypeClassNameMap.put(AdDefine.AdType.LAUNCHER_HOME_AD,
                "com.app.ad.launcher.controller.LauncherAdOperation");
        mAdTypeClassNameMap.put(AdDefine.AdType.CHANNEL_HOME_AD,
                "com.app.ad.channel.controller.ChannelAdOperation");
        mAdTypeClassNameMap.put(AdDefine.AdType.TVB_QT_AD,
                "com.app.ad.tvb.controller.TVBAdOperation");
    }

    private String getClassNameByAdType(AdDefine.AdType defineAdType) {
        if (null == defineAdType) {
            return null;
        }

        String className = null;
        if (null != mAdTypeClassNameMap) {
            if (mAdTypeClassNameMap.containsKey(defineAdType)) {
                className = mAdTypeClassNameMap.get(defineAdType);
            }
        }

        return className;
    }

    private IAdOperation getCachedAdOperation(AdDefine.AdType defineAdType) {
        if (null == defineAdType) {
            return null;
        }

        IAdOperation operation = null;
        if (null != mCachedAdTypeAdOperationMap) {
            if (mCachedAdTypeAdOperationMap.containsKey(defineAdType)) {
                operation = mCachedAdTypeAdOperationMap.get(defineAdType);
            }
        }

        return operation;
    }
}
