/*
 * Base screen that forwards each lifecycle callback and the saved-state bundle to a page manager.
 * Key events go to a top-window helper first, then the page manager, then the platform, in that
 * order. Subclasses must assign pageManager inside initContent, because onCreate restores state
 * into it right afterwards and every later callback uses it.
 */
package com.lib.core.acti;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lib.trans.page.bus.BasePage;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.popup.TopWindowHelper;

public abstract class BaseActivity extends Activity {

    protected BasePageManager<BasePage> pageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseViewManager.getInstance().register(this);
        // initContent runs before onRevertBundle, so pageManager has to be set by then; on a fresh
        // start the restore receives a null bundle.
        initContent();
        pageManager.onRevertBundle(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page manager is torn down before the activity is unregistered from BaseViewManager.
        pageManager.onDestroy();
        BaseViewManager.getInstance().unregister(this);
    }

    public abstract void initContent();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // A key consumed by the top-window helper never reaches the page manager or the platform's
        // default handling.
        if (TopWindowHelper.dispatchKey(this, event)) {
            handled = true;
        } else {
            if (pageManager == null) {
                throw new RuntimeException("请初始化-BasePageManager");
            }
            handled = pageManager.dispatchKeyEvent(event);
            if (!handled) {
                handled = super.dispatchKeyEvent(event);
            }
        }
        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageManager.onStart();
    }

    @Override
    protected void onRestart() { // 从onStop的地方回来
        super.onRestart();
        pageManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageManager.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pageManager.onSaveBundle(outState);
    }
}
