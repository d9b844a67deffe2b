package com.app.launcher.viewpresenter.base;

/**
 * Told when the launcher widget presenter has received the CMS home data.
 */
public interface CMSDataListener {
    void onReceive();
}
