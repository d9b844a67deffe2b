/*
 * Stores the page id and page token that a page manager hands to this view manager; the token must
 * be a PageCache, since the cast in bindPageToken throws otherwise.
 */
package com.lib.baseView;

import com.lib.control.PageCache;
import com.lib.trans.page.bus.BaseViewManager;

public abstract class BasicTokenViewManager extends BaseViewManager {

    protected String pageId;
    protected PageCache viewToken;

    @Override
    public void bindPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public <E> void bindPageToken(E viewToken) {
        this.viewToken = (PageCache) viewToken;
    }
}
