package com.lib.trans.page.bus;

/**
 * A domain bus bound in DomainBusManager: it follows the page life cycle and serves the view
 * managers bound to it.
 */
public interface BaseDomainBus {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void bindViewManager(BaseViewManager viewManager);

    void unBindViewManager(BaseViewManager viewManager);
}
