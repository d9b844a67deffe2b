/*
 * Builds a focusable list row with title, date, price, mYuan text and a right arrow. Focus is
 * handled by the inner layout mLayout, not by this row. mLayout carries the focus drawable,
 * padding and params, and its focus listener swaps the text colours and arrow image between a
 * bright focused look and a dimmer normal one.
 */
package com.app.ucenter.consumeRecord.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class ConsumeRecordListItemView extends FocusRelativeLayout {

    private FocusRelativeLayout mLayout;
    private FocusTextView mTitle;
    private FocusTextView mDate;
    private FocusTextView mPrice;
    private FocusTextView mYuan;
    private FocusImageView mArrow;

    public ConsumeRecordListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ConsumeRecordListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConsumeRecordListItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Turned off so nothing the children draw past their own bounds is cut off by this row.
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_consume_record_list_item, this, true);
        mLayout = (FocusRelativeLayout) findViewById(R.id.consume_record_list_item_layout);
        mTitle = (FocusTextView) findViewById(R.id.consume_record_list_item_title);
        mDate = (FocusTextView) findViewById(R.id.consume_record_list_item_date);
        mPrice = (FocusTextView) findViewById(R.id.consume_record_list_item_price);
        mYuan = (FocusTextView) findViewById(R.id.consume_record_list_item_yuan);
        mArrow = (FocusImageView) findViewById(R.id.consume_record_list_item_right);

        // Starts with the normal arrow, which matches the unfocused colours set in the listener's
        // else branch.
        mArrow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_normal));

        // These params, with the common focused drawable, are applied to mLayout below rather than
        // to this row, so the focus effect follows the inner layout.
        final FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0.0f, 1.0f);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance()
                .getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(4);

        // mLayout must be focusable, or the params and the listener below never take effect.
        mLayout.setFocusable(true);
        mLayout.setFocusPadding(new Rect(58, 16, 58, 91));
        mLayout.setFocusParams(focusParams);
        mLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focused, the title and price turn white, the date and mYuan turn white_60,
                // and the arrow switches to its highlighted drawable.
                if (hasFocus) {
                    mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mDate.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mPrice.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mYuan.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mArrow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_highlighted));
                } else {
                    // When focus leaves, each text steps down one shade (white to white_60,
                    // white_60 to white_40) and the arrow returns to normal.
                    mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mDate.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    mPrice.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mYuan.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    mArrow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_normal));
                }
            }
        });
    }
}
