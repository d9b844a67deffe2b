/*
 * Application class that fills the service host table, publishes itself in a static field, starts
 * crash reporting and host setup, and registers a network state receiver. It also installs
 * MultiDex before any other startup code runs.
 */
package com.quadarix.android;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.lib.util.receiver.NetworkStateReceiver;

import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Crash reports are sent as JSON over HTTP to the form URI.
 */
@ReportsCrashes(formKey = "", formUri = "http://opinfo.service.example/log/REPORT_KEY_PLACEHOLDER",
        reportType = HttpSender.Type.JSON)
public class App extends Application{
    /**
     * Set in onCreate; StartActivity passes it wherever an application context is needed.
     */
    public static App instance;


    @Override
    public void onCreate() {
        super.onCreate();
        DomainSetup.configure();
        instance = this;
        AppInitHelper.initCrashReporter();
        AppInitHelper.initDomain();
        NetworkStateReceiver.register(instance);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
