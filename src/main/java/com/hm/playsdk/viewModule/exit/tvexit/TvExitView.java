/*
 * Lays out the TV exit screen as one centred exit button and makes that button the default focus
 * target. It sends the button's clicks to this view through the listener it inherits from
 * AbstractExitView.
 */
package com.hm.playsdk.viewModule.exit.tvexit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.hm.playsdk.viewModule.exit.AbstractExitView;

public class TvExitView extends AbstractExitView {

    public TvExitView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // The base init runs first, and only then does this view add the button on top of what it
        // set up.
        super.init(context);

        setGravity(Gravity.CENTER);

        mExitButton = new PlayFocusButton(context);
        // The view registers itself as the click listener, so the click is handled by
        // AbstractExitView's onClick.
        mExitButton.setOnClickListener(this);
        mExitButton.setGravity(Gravity.CENTER);
        mExitButton.setText("退出");

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ScaleUtil.scale(360), ScaleUtil.scale(90));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mExitButton, layoutParams);
    }

    @Override
    public View getDefaultFocueView() {
        // init has to run before this is called, because until then mExitButton is null.
        return mExitButton;
    }

    @Override
    public void release() {
        super.release();
    }
}
