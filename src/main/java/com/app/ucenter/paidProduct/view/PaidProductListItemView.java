/*
 * Item view for the paid program list. init() inflates the layout into this view, makes the inner
 * layout the focusable part with a focus drawable and padding, and recolors the title and date
 * text as that layout gains or loses focus. Each of the three constructors calls init() after the
 * superclass constructor.
 */
package com.app.ucenter.paidProduct.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

/**
 * 我购买的节目列表item
 */
public class PaidProductListItemView extends FocusRelativeLayout{
    // 整个布局部分
    private FocusRelativeLayout mLayout;

    private FocusTextView mTitle;
    private FocusTextView mDate;

    public PaidProductListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PaidProductListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaidProductListItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Lets child views draw beyond this view's bounds.
        setClipChildren(false);

        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        // The ids must exist in that layout and match the cast types, or the casts fail.
        ResManager.getInstance().inflate(R.layout.view_paid_product_list_item, this, true);

        // 整个布局部分
        mLayout = (FocusRelativeLayout) findViewById(R.id.paid_product_list_item_layout);

        mTitle = (FocusTextView) findViewById(R.id.paid_product_list_item_title);
        mDate = (FocusTextView) findViewById(R.id.paid_product_list_item_date);

        FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0.0f, 1.0f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setFocusDrawable(focusDrawable);
        setOverlayRoundedConnerRadius(4);
        mLayout.setFocusable(true);
        // Focus is set on the inner layout, not on this view, with a padding rectangle of 58 left,
        // 16 top, 58 right and 91 bottom.
        mLayout.setFocusPadding(new Rect(58, 16, 58, 91));
        mLayout.setFocusParams(focusParams);

        // 焦点变化监听
        mLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When focused, the title turns white and the date white_60. When unfocused, both
                // step down: the title to white_60 and the date to white_40.
                if (hasFocus){
                    mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mDate.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                } else {
                    mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mDate.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                }
            }
        });
    }
}
