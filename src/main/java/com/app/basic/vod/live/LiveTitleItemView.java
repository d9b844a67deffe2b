/*
 * Builds a date header row in code: each constructor calls initView, which adds one white,
 * wrap-content text view to this layout, and setTitle later replaces that view's text.
 */
package com.app.basic.vod.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.util.TypedValue;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

/**
 * Date header row in the live list: a single line of white text.
 */
public class LiveTitleItemView extends FocusRelativeLayout {


    /**
     * Set by initView in every constructor, so setTitle can use it right after construction.
     */
    private FocusTextView mTitleView;

    public LiveTitleItemView(Context context) {
        super(context);
        initView(context);
    }

    public LiveTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LiveTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mTitleView = new FocusTextView(context);
        // COMPLEX_UNIT_PX takes the scaled value as raw pixels, so no further sp conversion is
        // applied.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(48));
        mTitleView.setTextColor(Color.WHITE);
        // Without font padding, the text top sits on the view's top edge.
        mTitleView.setIncludeFontPadding(false);
        // No alignment rules are added, so the text sits at the layout's top-left corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mTitleView, params);

    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // A null title shows empty text, since TextView treats null as empty.
        mTitleView.setText(title);
    }
}
