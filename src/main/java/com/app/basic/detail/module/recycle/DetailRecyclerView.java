package com.app.basic.detail.module.recycle;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.quadarix.rowreuse.baseview.FocusRowRecycleView;

/**
 * Installs its own DetailLayoutManager, so the visible-position queries and getLayoutManager all
 * answer from the same instance.
 */
public class DetailRecyclerView extends FocusRowRecycleView {
    private DetailLayoutManager layoutManager2;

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


    /**
     * Every constructor calls this, so the manager exists before any layout pass.
     */
    private void init() {
        layoutManager2 = new DetailLayoutManager(getContext());

        layoutManager2.setLayoutOptionEnabled(true);
        setLayoutManager(layoutManager2);
    }

    @Override
    public int getFirstVisiblePosition() {
        return layoutManager2.findFirstVisibleItemPosition();

    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager2.findLastVisibleItemPosition();

    }

    /**
     * Returns the manager from init, typed as the uisdk LinearLayoutManager rather than the
     * platform class.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager2;
    }
}
