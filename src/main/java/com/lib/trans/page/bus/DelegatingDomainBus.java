/*
 * Wraps another BaseDomainBus and forwards each overridden lifecycle and view-manager binding call
 * to it unchanged, so DomainBusManager can hand out a wrapper instead of the bus it was given.
 */
package com.lib.trans.page.bus;

/**
 * 将所有调用委托给被包装的域总线
 */
public class DelegatingDomainBus implements BaseDomainBus {

    private BaseDomainBus delegate;

    public DelegatingDomainBus(BaseDomainBus bus) {
        // The bus is not checked here; a null bus makes the first forwarded call throw
        // NullPointerException.
        this.delegate = bus;
    }

    @Override
    public void onCreate() {
        delegate.onCreate();
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void bindViewManager(BaseViewManager viewManager) {
        delegate.bindViewManager(viewManager);
    }

    @Override
    public void unBindViewManager(BaseViewManager viewManager) {
        delegate.unBindViewManager(viewManager);
    }
}
