/*
 * Holds one process-wide BIAgent that forwards analytics events to an IBinderProvider. setProvider
 * wraps the given provider in a BinderProviderProxy, and post and postBi hand their data straight
 * to that wrapper. setProvider must run before either post method, because provider stays null
 * until then. JSON and remote failures are logged and swallowed, so callers never see them.
 */
package com.bi.client;

import android.os.RemoteException;
import android.util.Log;

import com.bi.client.event.BiEvent;
import com.bi.client.provider.IBinderProvider;

import org.json.JSONException;

public class BIAgent {

    static final String TAG = "BIAgentAPI";

    private static BIAgent instance;
    private IBinderProvider provider;

    private BIAgent() {

    }

    public static BIAgent getInstance() {
        if (instance == null)
            instance = new BIAgent();
        return instance;
    }

    /**
     * set provider
     */
    public void setProvider(IBinderProvider provider) {
        // Each call replaces the previous proxy, and this class never calls init on it.
        this.provider = new BinderProviderProxy(provider);
    }

    /**
     * post log
     */
    public void post(BiEvent node) {
        sendPost(node);
    }

    /**
     * post Data
     */
    public void postBi(String type, String data) {
        try {
            provider.postBi(type, data);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "buildPost: " + e.getMessage());
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "buildPost: " + e.getMessage());
        }
    }

    /**
     * Used by post. Catching both checked exceptions keeps a failed send from reaching the caller.
     */
    private void sendPost(BiEvent node) {
        try {
            provider.postBI(node);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "post: " + e.getMessage());
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "post: " + e.getMessage());
        }
    }


}
