/*
 * Android service that receives, as a Serializable Class extra, the AbsServerParams subclass to
 * use, builds it off the main thread through its Context constructor, initialises DomainServer
 * with it and starts auto detection. It also registers a broadcast receiver that forwards manual
 * detect requests to the server. The service is started rather than bound, and the chosen class is
 * kept across later starts.
 */
package com.dradavex.domainservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;

import java.lang.reflect.Constructor;

/**
 * service on main thread
 */
public class DomainService extends Service {

    private static final String TAG = "DomainService";

    private DetectReceiver mReceiver;
    private Class spClass;

    public static final String PARAMS_KEY = "serverparams";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DomainLog.d(TAG, "service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            Object extra = intent.getSerializableExtra(PARAMS_KEY);
            // A missing or non-Class extra becomes null, which keeps the class from an earlier
            // start.
            Class serverparams = extra instanceof Class ? (Class) extra : null;
            initReceiver();
            initParams(serverparams);
        }
        // START_NOT_STICKY: after the process is killed the service is not restarted without a new
        // start intent.
        return START_NOT_STICKY;
    }

    /**
     * use the new params if it exist
     * others use the last params
     */
    private void initParams(Class params) {
        if (params != null) {
            // Only a concrete AbsServerParams subclass is accepted, since it must be instantiated
            // by reflection.
            if (AbsServerParams.class.isAssignableFrom(params)
                    && !java.lang.reflect.Modifier.isAbstract(params.getModifiers())) {
                spClass = params;
            } else {
                DomainLog.d(TAG, "serverparams is not an AbsServerParams implementation, ignored");
            }
        }

        if (spClass == null) {
            DomainLog.d(TAG, "has no serverparams,can only use default domain");
        } else {
            DomainExecutor.getExecutor().submit(mInitRunnable);
        }
    }

    /**
     * runnable for init params
     */
    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            DomainLog.d(TAG, "init domain params on thread");

            if (spClass == null) {
                DomainLog.d(TAG, "has no serverparams,can not init");
            } else {

                try {
                    // The class must have a public constructor taking a Context, and the service
                    // itself is passed; any failure here or in DomainServer.init is logged and
                    // skips startAutoDetect.
                    Constructor constructor = spClass.getConstructor(new Class[]{Context.class});
                    AbsServerParams params = (AbsServerParams) constructor.newInstance(new Object[]{DomainService.this});
                    DomainServer.init(params);
                } catch (Exception e) {
                    DomainLog.e(TAG, "domain params init error", e);
                    return;
                }

                //user has init construct,maybe use DomainServer,this will be instance
                DomainServer server = DomainServer.getInstance();
                if (server != null) {
                    // Each init builds a new provider, so even with false its first call schedules
                    // both loops and starts an update at once.
                    server.startAutoDetect(false);
                }
            }


        }
    };

    private void initReceiver() {
        // Registered once per service instance, on the first start that has an intent, and
        // unregistered in onDestroy.
        if (mReceiver == null) {
            mReceiver = new DetectReceiver();
            IntentFilter filter = new IntentFilter("com.domain.medusa.DomainService");
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * receiver that asks the server to detect the group of the given domainKey
     */
    private class DetectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing happens until DomainServer.init has run.
            String domainKey = intent.getStringExtra("domainKey");
            DomainServer server = DomainServer.getInstance();
            if (server != null) {
                server.detectDomainByUser(domainKey);
            }
        }
    }
}
