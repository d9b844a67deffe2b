/*
 * Wraps VodProgramTipView as the tip registered under "vodprogramtip". It fills the rows from
 * ProgramInfoParams on every resume and shows the view only while the player is full screen.
 * onFullScreen reuses onShow2 and onHide2, so a screen-mode change while the tip is active only
 * toggles visibility and does not rebuild the data.
 */
package com.hm.playsdk.viewModule.tips.programInfo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.PlayTipView;

import java.util.Map;

public class VodProgramTip extends PlayTipView<VodProgramTipView> {

    private ProgramInfoParams tipParams;

    public VodProgramTip() {
        super("vodprogramtip");
        animated = true;
    }
    @Override
    public void onCreate(Context context, RelativeLayout rLayout, int zIndex) {
        // The view is created and made non-focusable before super.onCreate, so the base class
        // receives a ready view.
        view = new VodProgramTipView(context);
        view.setFocusable(false);
        super.onCreate(context, rLayout, zIndex);
    }

    @Override
    public void onResume(Object param) {
        super.onResume(param);
        // Rows are filled even while the view is hidden, so a later switch to full screen shows them.
        if (view != null) {
            // The params builder is created once, on the first resume that has a view, and is
            // reused afterwards.
            if (tipParams == null) {
                tipParams = new ProgramInfoParams();
            }
            Map<String, String> params = tipParams.buildParams(context);
            view.setData(params.get("vid"), params.get("cid"),
                    params.get("sid"), params.get("userId"),
                    params.get("version"), params.get("deviceId"));
        }
    }


    @Override
    protected void onHide2() {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    protected void onShow2() {
        PlayAdController controller = PlayInfoCenter.getPlayParams();
        // The view is shown only in full screen. With a null controller its visibility is left
        // unchanged, unlike VodProgramTipView.onShow, which shows when the controller is null.
        if (view != null && controller != null && controller.isFullScreen) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFullScreen(boolean isFull, Rect rect) {
        if (isActive()) {
            if (isFull) {
                onShow2();
            } else {
                onHide2();
            }
        }
    }

    /**
     * Returns null, so this tip gives no view to take focus.
     */
    @Override
    protected View getFocusView() {
        return null;
    }

}
