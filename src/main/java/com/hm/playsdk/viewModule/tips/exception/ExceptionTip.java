/*
 * Registers the playback error tip under the name "exceptiontip" and, on creation, builds its
 * ExceptionView before passing the layout and tag to the base tip.
 */
package com.hm.playsdk.viewModule.tips.exception;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.PlayTipView;

public class ExceptionTip extends PlayTipView<ExceptionView> {

    public ExceptionTip() {
        super("exceptiontip");
    }

    @Override
    public void onCreate(Context context, RelativeLayout relativeLayout, int tag) {
        view = new ExceptionView(context);
        super.onCreate(context, relativeLayout, tag);
    }

}
