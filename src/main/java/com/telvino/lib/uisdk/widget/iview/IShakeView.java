/*
 * Declares what a shakeable view supplies: whether a reason code allows shaking, a cancel hook,
 * its view and its focus params.
 */
package com.telvino.lib.uisdk.widget.iview;

import android.view.View;

import com.telvino.lib.uisdk.focus.FocusParams;

public interface IShakeView {
    boolean isShakeAble(int shakeReason);

    void onShakeCancle();

    View getShakeView();

    FocusParams getShakeFocusParams();

}
