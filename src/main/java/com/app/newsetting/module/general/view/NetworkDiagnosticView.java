/*
 * Focusable container that inflates one fixed layout into itself in whichever constructor runs,
 * with no state or methods of its own.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

public class NetworkDiagnosticView extends FocusRelativeLayout {

    public NetworkDiagnosticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NetworkDiagnosticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkDiagnosticView(Context context) {
        super(context);
        init();
    }

    /**
     * Called last in each constructor, so the inflated children exist as soon as the view does.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_setting_detetion, this, true);
    }

}
