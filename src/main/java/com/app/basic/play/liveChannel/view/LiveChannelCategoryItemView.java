/*
 * A tab row holding one left-padded, vertically centred scrolling text line whose colour and
 * scrolling follow the row's focus: dimmer and still when unfocused, brighter and scrolling while
 * focused.
 */
package com.app.basic.play.liveChannel.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.app.basic.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.navi.NaviTabLayout;
import com.plugin.res.ResManager;

public class LiveChannelCategoryItemView extends NaviTabLayout {
    private ScrollingTextView mTextView;

    public LiveChannelCategoryItemView(Context context) {
        super(context);

        mTextView = new ScrollingTextView(context);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes pass through ScaleUtil.scale before use, which is why the text size below is given
        // in raw pixels rather than sp.
        mTextView.setPadding(ScaleUtil.scale(48), 0, 0, 0);
        mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(36));
        addView(mTextView, new FrameLayout.LayoutParams(ScaleUtil.scale(324), ScaleUtil.scale(138)));
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // The colour is reset on every focus change, replacing any value set earlier through
        // setTextColor.
        mTextView.setTextColor(ResManager.getInstance().getColor(gainFocus ? R.color.white_80 : R.color.white_60));
        if (gainFocus) {
            mTextView.start();
        } else {
            mTextView.finish();
        }
    }
}
