package com.app.tools.app.down;

/**
 * One-shot callback of AppManager.installApk, called once the install intent has been started.
 */
public interface InstallFeedback {
    void afterInstall();
}
