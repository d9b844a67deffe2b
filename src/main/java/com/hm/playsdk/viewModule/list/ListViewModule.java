/*
 * Base presenter for list overlays: it registers under the "list" category with the given id,
 * returns a fixed weight of 60 and a resume delay of 0, and hides the list whenever it is reset.
 */
package com.hm.playsdk.viewModule.list;

import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.PlayViewPresenter;

public abstract class ListViewModule<T extends AbstractPlayListView> extends PlayViewPresenter<T> {

    public ListViewModule(String id) {
        super("list", id);
    }

    @Override
    public int getWeight() {
        return 60;
    }

    @Override
    public void onReset(Object param) {
        super.onReset(param);
        // Runs after the presenter's own reset, so the list is hidden whatever state it was in.
        ViewMessages.showList(false);
    }

    @Override
    protected long getResumeDelay() {
        return 0;
    }
}
