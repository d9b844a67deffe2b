/*
 * Tip registered under "singcycle" that wraps SingCycleView. A Boolean resume param decides
 * whether the icon blinks the next time it is shown.
 */
package com.hm.playsdk.viewModule.tips.singcycle;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.PlayTipView;

public class SingCycleTip extends PlayTipView<SingCycleView> {

    public SingCycleTip() {
        super("singcycle");
    }

    @Override
    public void onCreate(Context context, RelativeLayout rLayout, int zIndex) {
        view = new SingCycleView(context);
        super.onCreate(context, rLayout, zIndex);
    }

    @Override
    public void onResume(Object param) {
        // The flag is stored before super.onResume runs. A null or non-Boolean param keeps the
        // current flag.
        if (param != null && (param instanceof Boolean)) {
            view.setNeedAnim((Boolean) param);
        }
        super.onResume(param);
    }
}
