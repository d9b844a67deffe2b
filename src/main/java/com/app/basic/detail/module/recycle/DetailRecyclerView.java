/*
 * Sets up a FocusRowRecycleView with its own DetailLayoutManager, created and attached by every
 * constructor through init. Visible-position and layout-manager queries are answered from that
 * stored instance, so the module-aware preview lengths apply to this list.
 */
package com.app.basic.detail.module.recycle;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.quadarix.rowreuse.baseview.FocusRowRecycleView;

public class DetailRecyclerView extends FocusRowRecycleView {
    private DetailLayoutManager detailLayoutManager;

    public DetailRecyclerView(Context context) {
        super(context);
        init();
    }

    public DetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        detailLayoutManager = new DetailLayoutManager(getContext());

        detailLayoutManager.setLayoutOptionEnabled(true);
        setLayoutManager(detailLayoutManager);
    }

    @Override
    public int getFirstVisiblePosition() {
        return detailLayoutManager.findFirstVisibleItemPosition();

    }

    @Override
    public int getLastVisiblePosition() {
        return detailLayoutManager.findLastVisibleItemPosition();

    }

    /**
     * Narrows the return type to the uisdk LinearLayoutManager, so callers get the detail manager
     * without a cast.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return detailLayoutManager;
    }
}
