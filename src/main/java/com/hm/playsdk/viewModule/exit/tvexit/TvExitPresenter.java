/*
 * Presents the TV exit screen under the id "exittv". It builds a TvExitView and otherwise leaves
 * all behaviour to AbstractExitModule.
 */
package com.hm.playsdk.viewModule.exit.tvexit;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.exit.AbstractExitModule;

public class TvExitPresenter extends AbstractExitModule<TvExitView> {

    public TvExitPresenter() {
        super("exittv");
    }

    @Override
    public void onCreate(Context context, RelativeLayout topLayer, int state) {
        // The view is created before super.onCreate so the base class already has it while its own
        // onCreate runs.
        view = new TvExitView(context);
        super.onCreate(context, topLayer, state);
    }

    @Override
    public void onResume(Object param) {
        super.onResume(param);
    }
}
