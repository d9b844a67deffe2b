/*
 * Drives the short-video exit screen by pairing a ShortExitView with a ShortExitModel that
 * supplies recommended items. onCreate builds the view and registers this presenter as the model's
 * listener. Each onResume asks the model to load recommendations. The model reports back through
 * onGetData, which passes the list into the view. onCreate has to run before onResume, or a load
 * can finish before the listener is set and before a view exists.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.viewModule.exit.AbstractExitModule;

import java.util.List;

public class ShortExitPresenter extends AbstractExitModule<ShortExitView>
        implements ShortExitModel.DoRecommmedDataListener {

    private ShortExitModel model;

    public ShortExitPresenter() {
        super("exitshort");
        // The model is built in the constructor, so it already exists when onCreate registers the
        // listener.
        model = new ShortExitModel();
    }

    @Override
    public void onCreate(Context context, RelativeLayout topLayer, int state) {
        // The view is assigned before super.onCreate so it is already set while the base class's
        // onCreate runs.
        view = new ShortExitView(context);
        super.onCreate(context, topLayer, state);

        if(model != null) {
            model.setListener(this);
        }
    }

    @Override
    public void onResume(Object param) {
        if (model != null) {
            // Loading starts before super.onResume, so every resume asks for fresh
            // recommendations.
            model.loadRecommendData();
        }

        super.onResume(param);
    }

    @Override
    public void onGetData(List<PlayInfo> list) {
        // A result that arrives before onCreate finds no view and is dropped.
        if (view != null) {
            view.updateLikeList(list);
        }
    }
}
