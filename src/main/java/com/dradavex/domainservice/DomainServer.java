/*
 * Holds one process-wide server that wraps a DomainProvider and exposes its lookups and manual
 * detection both as plain methods and through an AIDL binder. init must run before getInstance
 * returns a server; calling it again releases the old provider's scheduled messages and builds a
 * new provider from the new params. Each lookup is followed by a refresh, so a group whose
 * available list has emptied gets a detection request.
 */
package com.dradavex.domainservice;

import android.os.RemoteException;

import com.dradavex.aidl.IDomainAIDL;
import com.dradavex.define.DomainDefault;
import com.dradavex.util.DomainLog;

/**
 * all request to DomainProvider Operated API
 */
public class DomainServer {

    private static final String TAG = "DomainServer";

    private static DomainServer mServer;
    /**
     * params include our protect time interval
     */
    private AbsServerParams mServerParams;
    /**
     * task to operation
     */
    private DomainProvider mDomainProvider;

    /**
     * Each binder call forwards to the public method with the same purpose, so remote callers get
     * the same defaults and error handling.
     */
    private IDomainAIDL.Stub mDomainBinder = new IDomainAIDL.Stub() {
        @Override
        public String get(String domainKey) throws RemoteException {
            return getDomain(domainKey);
        }

        @Override
        public String getAndPost(String domainKey,String postUrl,int errorCode) throws RemoteException {
            return getAndPostDomain(domainKey,postUrl,errorCode);
        }

        @Override
        public void detectByUser(String domainKey) throws RemoteException {
            detectDomainByUser(domainKey);
        }
    };

    public static void init(AbsServerParams params) {
        // The previous provider's handler messages are removed so its loops stop before the new
        // server replaces it; errors in release are ignored.
        if (mServer != null)
            mServer.release();
        mServer = new DomainServer(params);
    }

    public static DomainServer getInstance() {
        return mServer;
    }

    private void release() {
        try {
            if (mDomainProvider != null) {
                mDomainProvider.release();
            }
        }catch (Exception e){

        }
    }

    /**
     * private constructor
     */
    private DomainServer(AbsServerParams params) {
        initParams(params);
    }

    private void initParams(AbsServerParams params) {
        mServerParams = params;
        if (mDomainProvider == null) {
            mDomainProvider = new DomainProvider(mServerParams);
        }
    }


    /**
     * get real url for post
     */
    public String getAndPostDomain(String domainKey,String posturl,int errorCode) {
        if (isNotInit()) {
            return null;
        } else {
            String domain = null;
            try {
                // A failing lookup is logged and yields null, and the refresh below still runs
                // afterwards.
                domain = mDomainProvider.get(domainKey,posturl,errorCode);
            } catch (Exception e) {
                DomainLog.e(TAG, "get domain " + domainKey + " error ", e);
            }
            mDomainProvider.refresh(domainKey,posturl,errorCode);
            DomainLog.d(TAG, domainKey + ":getAndPost:" + domain);
            return domain;
        }
    }

    /**
     * get top url for user
     */
    public String getDomain(String domainkey) {
        // Before init, or when the provider is missing, the DomainDefault value is returned
        // instead of null.
        if (isNotInit()) {
            //if has not init,get default params domain
            return DomainDefault.getDefaultDomain(domainkey);
        } else {
            String domain = null;
            try {
                domain = mDomainProvider.get(domainkey);
            } catch (Exception e) {
                DomainLog.e(TAG, "get domain " + domainkey + " error ", e);
            }
            //refresh
            mDomainProvider.refresh(domainkey);
            DomainLog.d(TAG, domainkey + ":get:" + domain);
            return domain;
        }
    }

    /**
     * detect the group by user
     */
    public void detectDomainByUser(String domainKey) {
        mDomainProvider.detectByUser(domainKey);
    }

    /**
     * auto detect the group
     */
    public void startAutoDetect(boolean isMust) {
        mDomainProvider.startAutoDetect(isMust);
    }

    public IDomainAIDL.Stub getBinder() {
        return mDomainBinder;
    }

    /**
     * Both the provider and the params must be set, and only the constructor sets them.
     */
    private boolean isNotInit() {
        if (mDomainProvider == null || mServerParams == null) {
            DomainLog.d(TAG, "has not init ,can not use");
            return true;
        }
        return false;
    }
}
