/*
 * Wraps another IBinderProvider and forwards every interface call to it unchanged, with the same
 * arguments and exceptions. Only init does extra work: it remembers the BIConfig it was given,
 * though nothing in the proxy reads that config afterwards. BIAgent installs this wrapper around
 * whatever provider it is handed.
 */
package com.bi.client;

import android.content.Context;
import android.os.RemoteException;

import com.bi.client.event.BiEvent;
import com.bi.client.provider.IBinderProvider;

import java.util.Map;

import org.json.JSONException;

public class BinderProviderProxy implements IBinderProvider {

    /**
     * Package-visible target of every forwarded call; a null target makes each call throw
     * NullPointerException.
     */
    IBinderProvider provider;
    private BIConfig config;

    /**
     * Provider Proxy
     */
    public BinderProviderProxy(IBinderProvider provider) {
        this.provider = provider;
    }

    @Override
    public void init(Context context, BIConfig config) throws RemoteException {
        // Stored before forwarding, so the config is kept even if the target's init throws
        // RemoteException.
        this.config = config;
        provider.init(context, config);
    }

    @Override
    public void addHttpHeader(Map<String, String> header) throws RemoteException {
        provider.addHttpHeader(header);
    }

    @Override
    public void postBI(BiEvent node) throws JSONException, RemoteException {
        provider.postBI(node);
    }

    @Override
    public void postBi(String bi, String baseInfo) throws JSONException, RemoteException {
        provider.postBi(bi, baseInfo);
    }

    @Override
    public void config(boolean isUseDomain, boolean isUseNetConfigServer, String biServer, String testBiServer) throws RemoteException {
        provider.config(isUseDomain, isUseNetConfigServer, biServer, testBiServer);
    }

    @Override
    public void config(boolean isUseDomain, boolean isUseNetConfigServer, String biServer, String testBiServer, String configServer, String envServer, String domainKey, String configDomainKey, String platForm) throws RemoteException {
        provider.config(isUseDomain, isUseNetConfigServer, biServer, testBiServer, configServer, envServer, domainKey, configDomainKey, platForm);
    }
}
