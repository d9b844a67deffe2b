/*
 * Implements DomainGetter by forwarding both lookups to the DomainServerProxy singleton, which the
 * constructor initialises with the given context. A RemoteException from either call is printed
 * and turned into a null return, so callers must handle null.
 */
package com.dradavex.client.ipc;

import android.content.Context;
import android.os.RemoteException;

import com.dradavex.client.DomainGetter;
import com.dradavex.client.server.DomainServerProxy;

public class IPCDomainGetter extends DomainGetter {

    public IPCDomainGetter(Context context) {
        DomainServerProxy.getInstance().init(context);
    }

    @Override
    public String get(String key) {
        try {
            return DomainServerProxy.getInstance().get(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String get(String key, String lastDomain, int errorCode) {
        try {
            return DomainServerProxy.getInstance().getAndPost(key, lastDomain, errorCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
