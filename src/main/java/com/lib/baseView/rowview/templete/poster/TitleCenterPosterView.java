/*
 * Adds a centred, single-line, bold white title over a tagged poster. The title view is built once
 * in addContentView and filled from the element's title in setData. Because setData writes to
 * mTitleView directly, addContentView must run first.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;

public class TitleCenterPosterView extends TagPosterView {

    protected TextView mTitleView;

    public TitleCenterPosterView(Context context) {
        super(context);
    }

    public TitleCenterPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleCenterPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addContentView(CardInfo data) {
        super.addContentView(data);

        if (mTitleView == null) {
            addTitleView();
        }
    }

    protected void addTitleView() {
        mTitleView = new TextView(getContext());
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine();
        // ScaleUtil scales the text size and max width to the screen, and titles are capped at 150
        // scaled pixels wide.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        setBoldText(true);
        mTitleView.setTextColor(Color.parseColor("#FFFFFF"));
        mTitleView.setMaxWidth(ScaleUtil.scale(150));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mTitleView, layoutParams);
    }

    /**
     * Sets fake bold on the text paint rather than changing the typeface, and needs mTitleView to
     * exist already.
     */
    public void setBoldText(boolean isTitle) {
        TextPaint textPaint = mTitleView.getPaint();
        if (textPaint != null) {
            if (isTitle) {
                textPaint.setFakeBoldText(true);
            } else {
                textPaint.setFakeBoldText(false);
            }
        }
    }


    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);
        // Falls back to an empty string when the element, its data or its title is null, so a
        // reused view clears the earlier title.
        String title = "";
        if (getData() != null && getData().getData() != null && getData().getData().title != null) {
            title = getData().getData().title;
        }
        mTitleView.setText(title);
    }
}
