/*
 * A focusable date label: each constructor inflates view_match_date_item into the view and keeps
 * its text view, and setData writes text into it.
 */
package com.app.basic.sport.match.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

/**
 * 赛程日期选项
 */
public class MatchDateItemView extends FocusRelativeLayout {
    private FocusTextView mDateTxtView;

    public MatchDateItemView(Context context) {
        super(context);
        init();
    }

    public MatchDateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchDateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.view_match_date_item, this, true);
        mDateTxtView = (FocusTextView) findViewById(R.id.match_date_txt_view);
    }

    public void setData(String modelTxt) {
        // A null text leaves the previous label in place, which matters when the view is reused.
        if (modelTxt != null) {
            mDateTxtView.setText(modelTxt);
        }
    }
}
