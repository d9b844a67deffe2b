/*
 * Focusable container that inflates the search_all_hot_view layout into itself when built, by
 * either constructor. It can also look up the nearest enclosing FocusManagerLayout by walking up
 * its parent chain.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

/**
 * 热词点击View
 * <p>
 * 包含历史搜索数据或者热词数据
 */
public class SearchAllHotView extends FocusRelativeLayout {


    public SearchAllHotView(Context context) {
        super(context);

        initView(context);
    }

    public SearchAllHotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * 初始化
     *
     */
    private void initView(Context context) {
        // 排列搜索历史数据或者热词数据的的View
        ResManager.getInstance().inflate(R.layout.search_all_hot_view, this, true);
    }


    /**
     * 搜索FML
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        // Climbs one parent at a time, stopping at the first FocusManagerLayout; if the chain ends
        // first, it returns null.
        ViewParent view = this.getParent();
        while (!(view instanceof FocusManagerLayout)) {
            if (view == null) {
                return null;
            }
            view = view.getParent();
        }
        return view instanceof FocusManagerLayout ? (FocusManagerLayout) view : null;
    }
}
