/*
 * Focusable container that inflates the search_associate_view layout into itself when built, by
 * either constructor.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

/**
 * 关键字联想View
 */
public class SearchAssociateWordView extends FocusRelativeLayout {


    public SearchAssociateWordView(Context context) {
        super(context);

        initView(context);
    }

    public SearchAssociateWordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * 初始化
     *
     */
    private void initView(Context context) {
        // Turned off before inflating, so children can draw past this layout's bounds.
        setClipChildren(false);  //关闭子View裁剪
        ResManager.getInstance().inflate(R.layout.search_associate_view, this, true);
    }

}
