/*
 * Holds the exit screen's listener contracts: one interface bundles click, focus-change and
 * focus-draw callbacks, the other reports a clicked recommended item.
 */
package com.hm.playsdk.viewModule.exit;

import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.hm.playsdk.info.base.PlayInfo;

public class ExitProperty {

    public static interface IExitListener extends View.OnClickListener, View.OnFocusChangeListener, FocusDrawListener {

    }

    public static interface ItemClickListener {

        public void itemClick(PlayInfo playInfo);
    }
}
