/*
 * Resolves domain keys for a client process from a local DomainCache, falls back to the
 * DomainDefault built-in hosts, and asks another component to re-detect a key by broadcasting an
 * intent on a background executor. The singleton must get init(Context) before get or getAndPost
 * can consult the cache. Until then, or while the cache reports disabled, get returns defaults and
 * getAndPost returns null. DetectTask reads the shared context only when it runs, so after
 * release() pending detections send nothing.
 */
package com.dradavex.client.server;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.dradavex.client.cache.DomainCache;
import com.dradavex.define.DomainDefault;
import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

public class DomainServerProxy {
    private static final String TAG = "DomainClient";
    private Context mContext;
    private static DomainServerProxy mDomainServerProxy;
    private DomainCache mCache;
    private DomainServerProxy() {
    }

    public static DomainServerProxy getInstance() {
        if (mDomainServerProxy == null) {
            synchronized (DomainServerProxy.class) {
                if (mDomainServerProxy == null) {
                    mDomainServerProxy = new DomainServerProxy();
                }
            }
        }
        return mDomainServerProxy;
    }

    /**
     * Only the first context is kept, and later calls are ignored until release() clears mContext.
     * The next call after that builds a new DomainCache.
     */
    public synchronized void init(Context context) {
        if (mContext == null) {
            mContext = context;
            mCache = new DomainCache(mContext);
        }
    }

    public String get(String key) throws RemoteException {
        DomainLog.d(TAG, "get key:" + key);
        if (mCache != null && mCache.isEnable()) {
            String domain = mCache.get(key);
            // A cached value is returned only when checkDomain reports false for it. Otherwise a
            // detect broadcast is queued and the caller gets the built-in default instead.
            if (!DomainUtil.checkDomain(domain)) {
                return domain;
            }
            DomainLog.d(TAG, "refresh domain:" + key);
            DomainExecutor.getExecutor().execute(new DetectTask(key));
        }

        return DomainDefault.getDefaultDomain(key);
    }

    public String getAndPost(String key, final String unVisibleDomain, int errorCode) throws RemoteException {
        DomainLog.d(TAG, "get key:" + key + " state:" + errorCode);
        String domain = null;
        if (mCache != null && mCache.isEnable()) {
            domain = mCache.get(key, unVisibleDomain, errorCode);
            if (DomainUtil.checkDomain(domain)) {
                if (mCache.isNeedDetect(key)) {
                    DomainLog.d(TAG, "get and post refresh domain:" + key);
                    DomainExecutor.getExecutor().execute(new DetectTask(key));
                }
                // A value that checkDomain flags is dropped, so the caller sees null. Detection is
                // queued only if isNeedDetect also agrees for that key.
                domain = null;
            }
        }

        return domain;
    }

    public boolean isCacheEnable() {
        return mCache != null && mCache.isEnable();
    }

    public void release() {
        if (mContext != null) {
            if (mCache != null) {
                mCache.release();
            }
            mContext = null;
        }

    }

    private class DetectTask implements Runnable {
        private String domainKey;
        public DetectTask(String key) {
            domainKey = key;
        }

        @Override
        public void run() {
            Context context = mContext;
            if (context != null) {
                Intent intent = new Intent("com.domain.medusa.DomainService");
                intent.putExtra("domainKey", domainKey);
                context.sendBroadcast(intent);
            }
        }
    }
}
