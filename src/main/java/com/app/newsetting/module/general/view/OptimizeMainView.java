/*
 * Focusable container that fills itself with one fixed layout in any of its constructors and adds
 * no state or methods.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

public class OptimizeMainView extends FocusRelativeLayout {

    public OptimizeMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OptimizeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptimizeMainView(Context context) {
        super(context);
        init();
    }

    /**
     * Each constructor calls this right after super, so the children are in place before callers
     * get the view.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_setting_optimizemain, this, true);
    }

}
