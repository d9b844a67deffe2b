/*
 * Contract between the client and the analytics backend. It covers init with a context and
 * BIConfig, extra HTTP headers, server settings, and two ways to post events: as built BiEvent
 * objects or as raw strings. Every method may throw RemoteException, and the two posting methods
 * may also throw JSONException.
 */
package com.bi.client.provider;

import android.content.Context;
import android.os.RemoteException;

import com.bi.client.BIConfig;
import com.bi.client.event.BiEvent;

import java.util.Map;

import org.json.JSONException;

public interface IBinderProvider {

    /**
     * init
     */
    void init(Context context, BIConfig config) throws RemoteException;


    /**
     * add custom headers if need
     */
    void addHttpHeader(Map<String, String> header) throws RemoteException;


    /**
     * post Data after built
     */
    void postBI(BiEvent node) throws JSONException, RemoteException;

    /**
     * post data directly
     */
    void postBi(String bi, String baseInfo) throws JSONException, RemoteException;


    /**
     * server config
     */
    void config(boolean isUseDomain, boolean isUseNetConfigServer, String biServer, String testBiServer) throws RemoteException;

    /**
     * Extended form of config that also takes the config and environment servers, two domain keys
     * and a platform name, matching the like-named BIConfig fields.
     */
    void config(boolean isUseDomain, boolean isUseNetConfigServer, String biServer, String testBiServer, String configServer, String envServer, String domainKey, String configDomainKey, String platForm) throws RemoteException;
}
