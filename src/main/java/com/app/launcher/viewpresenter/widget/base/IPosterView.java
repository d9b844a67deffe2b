/*
 * Contract for a poster widget: it exposes its card data, element data and focus parameters, and
 * accepts a draw listener, a circle flag, a focus padding height and a user round array.
 */
package com.app.launcher.viewpresenter.widget.base;

import com.telvino.lib.uisdk.focus.FocusParams;
import com.lib.baseView.rowview.templete.poster.base.IOnDrawListener;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;

public interface IPosterView {
    CardInfo getCurrentCardInfo();

    void setOnDrawListener(IOnDrawListener listener);

    void setCircle(boolean isCircle);

    void setFocusPaddingHeight(int paddingHeight);

    FocusParams getFocusParams();

    void setUserRoundArray(int[] array);

    // 获取当前控件数据源
    ElementInfo getData();

}
