/*
 * Builds a full-screen, non-focusable error panel with a coloured background, a centred icon and
 * one line of text beneath it. The tip shows and hides it only through visibility, and release
 * strips the background.
 */
package com.hm.playsdk.viewModule.tips.exception;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;

public class ExceptionView extends AbstractPlayRelativeLayout implements IPlayView {

    public ExceptionView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setFocusable(false);
        clearFocusDrable();

        // Filling the parent lets the background colour cover the whole play area.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(PlayResColor.playing_webcast_play_error);

        FocusImageView imageView = new FocusImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon box is 210 by 170 and centred horizontally, with its top 390 down; each size
        // passes through ScaleUtil.scale.
        LayoutParams pams = new LayoutParams(ScaleUtil.scale(210), ScaleUtil.scale(170));
        pams.addRule(CENTER_HORIZONTAL);
        pams.topMargin = ScaleUtil.scale(390);
        PlayViewHelper.setDrawable(context, imageView, "playing_live_icon_null.png");
        addView(imageView, pams);
        FocusTextView textView = PlayViewHelper.createTextView(context, PlayResColor.white_50, "主人，我还在路上呢，请稍后再来", ScaleUtil.scale(32));
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(CENTER_HORIZONTAL);
        // The text sits 612 from the top, below the icon box, which ends at 390 + 170 = 560.
        param.topMargin = ScaleUtil.scale(612);
        addView(textView, param);
    }

    @Override
    public void onShow() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        // INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void release() {
        // This drops the colour set in init, and onShow only changes visibility, so it does not
        // restore the colour.
        setBackgroundDrawable(null);//清除背景
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }
}
