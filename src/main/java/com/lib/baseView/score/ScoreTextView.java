/*
 * A plain TextView subclass with the three standard constructors, so it can be built in code or
 * inflated from layout XML, with or without a default style.
 */
package com.lib.baseView.score;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 海报角上的评分文字
 */
public class ScoreTextView extends TextView {

    public ScoreTextView(Context context) {
        super(context);
    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
