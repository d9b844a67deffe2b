/*
 * Exit presenter with the "exitgeneral" tag. It creates a GeneralExitView before calling the
 * shared onCreate, so the view field is already set when the base runs.
 */
package com.hm.playsdk.viewModule.exit.general;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.exit.AbstractExitModule;

/**
 *
 * 退出界面泛化模块
 */
public class GeneralExitModule extends AbstractExitModule<GeneralExitView> {
    public GeneralExitModule() {
        super("exitgeneral");
    }

    @Override
    public void onCreate(Context context, RelativeLayout parentView, int index) {
        view = new GeneralExitView(context);
        super.onCreate(context, parentView, index);
    }
}
