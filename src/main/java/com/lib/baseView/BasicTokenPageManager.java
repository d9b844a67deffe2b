/*
 * Holds the page id and page token for a page manager and passes both on to each view manager
 * added to it, so bindPageId and bindPageToken must run before addViewManager or the children
 * receive null values.
 */
package com.lib.baseView;

import android.support.annotation.CallSuper;

import com.lib.control.PageCache;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.trans.page.bus.BasePageManager;

public abstract class BasicTokenPageManager<T extends BaseViewManager> extends BasePageManager<BaseViewManager> {

    protected String pageId;
    protected PageCache pageToken;

    @Override
    public void bindPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public <E> void bindPageToken(E pageToken) {
        // A token that is not a PageCache makes this cast throw ClassCastException.
        this.pageToken = (PageCache) pageToken;
    }

    @CallSuper
    @Override
    public void addViewManager(BaseViewManager... viewManagers) {
        if (viewManagers != null) {
            for (BaseViewManager viewManager : viewManagers) {
                viewManager.bindPageId(pageId);
                viewManager.bindPageToken(pageToken);
            }
        }
    }
}
