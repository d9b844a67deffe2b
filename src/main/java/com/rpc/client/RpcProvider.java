/*
 * Forwards analytics events and configuration to the static BIService as an IBinderProvider. init
 * must run first: it stores the config, creates a Binder and pushes the server settings. postBI
 * and postBi read that config, build a JSON payload string and send it through BIService.post,
 * with the API version taken from config.apiVersion. Both payload builders can overwrite
 * config.appKey, so the last non-empty base info is state shared between calls.
 */
package com.rpc.client;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.bi.client.BIConfig;
import com.bi.client.provider.IBinderProvider;
import com.bi.server.BIService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RpcProvider implements IBinderProvider {

    static final  String TAG = "RPCProvider";

    /**
     * Assigned in init and changed later by the payload builders, which write appKey.
     */
    private BIConfig config;

    private IBinder binder;

    @Override
    public void init(Context context, BIConfig config) {
        // BIService is initialised with the platform before its servers are configured below.
        BIService.init(context, config.platform);
        this.config = config;
        this.binder = new Binder();
        // A configuration failure is only logged. init still completes and the provider stays in
        // use.
        try {
            config(this.config.signEnabled, this.config.encrypted, this.config.biServer, this.config.testBiServer, this.config.configServer, this.config.envServer, this.config.domainKey, this.config.configDomainKey, this.config.platform);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void addHttpHeader(Map<String, String> headers) {
        // A null or empty map adds no headers.
        if(null != headers && !headers.isEmpty()){
            for(String key : headers.keySet()){
                BIService.addHeader(key, headers.get(key));
            }
        }
    }

    @Override
    public synchronized void postBI(com.bi.client.event.BiEvent node) throws JSONException {
        String logs = buildNodePayload(node);
        // The event name and type come from the node, whereas postBi always sends an empty name
        // and type 1.
        BIService.post(node.name, node.type, config.logMode, BIConfig.API_VERSION.getVersion(config.apiVersion), logs);
    }

    @Override
    public void postBi(String jsonString , String baseInfo) throws JSONException, RemoteException {
        String logs = buildPayload(jsonString , baseInfo);
        BIService.post("", 1, config.logMode, BIConfig.API_VERSION.getVersion(config.apiVersion), logs);
    }

    private String buildPayload(String jsonString,String baseinfo) throws JSONException {
        // configJson acts as a template. Only keys it already has, logs and base_info, are
        // replaced, and every other key passes through unchanged.
        JSONObject json = new JSONObject(config.configJson);
        // jsonString must be JSON object text, or JSONException reaches the caller. For example,
        // the template {"logs":{},"v":1} with {"a":1} gives {"logs":{"a":1},"v":1}.
        if(json.has("logs")) json.put("logs", new JSONObject(jsonString));
        if (json.has("base_info")) {
            // A non-empty baseInfo replaces config.appKey, and it is reused by later calls that
            // pass none.
            if (!TextUtils.isEmpty(baseinfo)) {
                config.appKey = baseinfo;
                // appKey holds JSON object text and is parsed again on each call, so text that is
                // not a JSON object throws JSONException.
                json.put("base_info", new JSONObject(config.appKey));
            } else {
                json.put("base_info", TextUtils.isEmpty(config.appKey) ? new JSONObject() : new JSONObject(config.appKey));
            }
        }
        return json.toString();
    }

    private String buildNodePayload(com.bi.client.event.BiEvent node) throws JSONException {
        String logs = "";
        // BISDK_2 fills the configJson template, and BISDK_DEF sends the node's logs unchanged.
        // Any other version sends an empty string.
        switch (config.apiVersion) {
            case BISDK_2 :
                JSONObject json = new JSONObject(config.configJson);
                // node.logs is put in as it is, whereas buildPayload parses a string first.
                if(json.has("logs")) json.put("logs", node.logs);
                if (json.has("base_info")) {
                    if (!TextUtils.isEmpty(node.baseInfo)) {
                        config.appKey = node.baseInfo;
                        json.put("base_info", new JSONObject(config.appKey));
                    } else {
                        json.put("base_info", TextUtils.isEmpty(config.appKey) ? new JSONObject() : new JSONObject(config.appKey));
                    }
                }
                logs = json.toString();
                break;
            case BISDK_DEF:
                logs = node.logs.toString();
                break;
        }
        return logs;
    }

    @Override
    public void config(boolean isUseDomain, boolean isUseNetConfigServer, String biServer, String testBiServer) throws RemoteException {
        // Sets only the servers. init uses the nine-argument overload instead.
        BIService.setServers(isUseDomain, isUseNetConfigServer, biServer, testBiServer);
    }

    @Override
    public void config(boolean isUseDomain, boolean isUseNetConfigServer, String biServer, String testBiServer, String configServer, String envServer, String domainKey, String configDomainKey ,String platForm ) {
        // init calls this with the config fields in this same order.
        BIService.setConfig(isUseDomain, isUseNetConfigServer, biServer, testBiServer, configServer, envServer, domainKey, configDomainKey,platForm);
    }


}
