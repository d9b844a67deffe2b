/*
 * Drives the VOD preload screen by owning a VodPreloadModel and a VodPreloadView, registering
 * itself as the model's update listener and forwarding data maps and speed values to the view
 * while it is visible. Lifecycle calls start, stop and release the model. Module state 16 is
 * reported on resume and -16 on stop, so the two notifications pair up around each showing.
 */
package com.hm.playsdk.viewModule.preload.vod;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.preload.PreloadViewModule;

import java.util.HashMap;

public class VodPreloadController extends PreloadViewModule<VodPreloadView>
        implements VodPreloadModel.OnUpdateListener{
    /**
     * Registered in the constructor, so the model's callbacks reach this controller from the
     * moment it exists.
     */
    private VodPreloadModel model = new VodPreloadModel();

    public VodPreloadController(){
        super("vodpreload");
        model.setUpdateListener(this);
    }

    @Override
    public void onCreate(Context context, RelativeLayout rootView, int level) {
        // The view is assigned before the base onCreate runs, so the inherited view field is
        // already set by then.
        view = new VodPreloadView(context);
        super.onCreate(context, rootView, level);
    }

    @Override
    public void onResume(Object params) {
        super.onResume(params);
        ViewMessages.notifyModuleState(Integer.valueOf(16));
    }

    @Override
    public void onReset(Object params) {
        super.onReset(params);
        // Reset only stops the model and clears the view's title and definition; releasing the
        // model is left to onStop.
        model.stop();

        if (view!= null){
            view.reset();
        }
    }

    @Override
    public void onStop(Object params) {
        super.onStop(params);
        model.stop();
        model.release();
        ViewMessages.notifyModuleState(Integer.valueOf(-16));
    }

    @Override
    public void onUpdate(Object data) {
        // Only the first matching key in the order 2, 1, 0 is handled, and updates arriving while
        // the view is null or not visible are dropped. Key 2 also starts the model, keys 2 and 1
        // set the title, and key 0 sets the definition badge.
        if (data instanceof HashMap && view!= null && view.getVisibility() == View.VISIBLE){
            if (((HashMap) data).containsKey(2)) {
                model.start();
                view.setData((VodPreloadModel.PreloadInfo) ((HashMap) data).get(2));
            }else if (((HashMap) data).containsKey(1)) {
                view.setData((VodPreloadModel.PreloadInfo) ((HashMap) data).get(1));
            }else if (((HashMap) data).containsKey(0)) {
                view.setDefinition((VodPreloadModel.PreloadInfo) ((HashMap) data).get(0));
            }
        }
    }

    @Override
    public void onFullScreen(boolean isFullScreen, Rect rect) {
        // When event 25 answers true, only the view switches between its full overlay and its
        // small-window layout; otherwise the base module handles the change.
        Object obj = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(25));
        if (obj instanceof Boolean && (Boolean)obj) {
            if (view!= null) {
                view.setScaleViewVisibility(!isFullScreen);
            }
        } else {
            super.onFullScreen(isFullScreen, rect);
        }
    }

    @Override
    public void onUpdate(long speed) {
        // Speed values are applied only while the view exists and is visible.
        if (view!= null && view.getVisibility() == View.VISIBLE){
            view.setSpeed(speed);
        }
    }
}
