/*
 * Sets up the domain module once in each process that calls init. It starts the executor and the
 * network monitor and registers a default net handler, then branches on whether the current
 * process is the main one. The main process registers an SPC domain getter, wraps the caller's
 * listener for external updates and starts the server. Other processes register an IPC domain
 * getter and start the client. Every process ends with a DNS lookup through DnsUtil.
 */
package com.dradavex;

import android.content.Context;

import com.dradavex.client.DradaVexClient;
import com.dradavex.client.config.DomainConfig;
import com.dradavex.client.ipc.IPCDomainGetter;
import com.dradavex.client.spc.SPCDomainGetter;
import com.dradavex.external.DomainExternalManager;
import com.dradavex.extra.DomainNetHandler;
import com.dradavex.listener.DomainListener;
import com.dradavex.listener.IDomainUpdateListener;
import com.dradavex.params.DomainServerParams;
import com.dradavex.server.DradaVexServer;
import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DnsUtil;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;
import com.alnofen.netavailability.NetMonitor;

/**
 * 域名模块初始化
 */

public class DomainInit {

    private static final String TAG = "DomainInit";

    public static void init(final Context context, IDomainUpdateListener listener) {
        DomainExecutor.init();
        NetMonitor.getInstance().init(context);
        String curProcessName = DomainUtil.getCurProcessName(context);
        // On Android the main process is named after the package, while a process declared with
        // android:process gets another name, such as "pkg:remote". A null process name fails
        // equals and takes the non-main branch.
        boolean isMainProcess = context.getPackageName().equals(curProcessName);

        // Registered before the branch, so both kinds of process share the same net handler type.
        DomainConfig.registDefaultNetHandler(new DomainNetHandler());

        if (isMainProcess) {
            DomainLog.d(TAG, "init for main process");
            DomainConfig.registDefaultDomainGetter(new SPCDomainGetter(context));
            //主进程才注册监听
            DomainExternalManager.getInstance().registExternalListener(new DomainListener(context, listener));
            // The server receives the params class object, not an instance of it.
            DradaVexServer.init(context, DomainServerParams.class);
        } else {
            DomainLog.d(TAG, "init for non main process");
            DomainConfig.registDefaultDomainGetter(new IPCDomainGetter(context));
            //子进程初始化DetectionClient
            DradaVexClient.init(context);
        }

        // Runs in every process, after the domain getter is registered.
        DnsUtil.getdns();
    }
}
