/*
 * Shows one associate-word suggestion as a scrolling title inside an inner focusable layout. The
 * outer view is not focusable, and no focus listener is registered here. Focus styling and
 * scrolling therefore happen only when another class calls setDataColor or setSelectStatus. The
 * title starts in white_40, the same color that setTitle restores.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.plugin.res.ResManager;

public class SearchAssociateItemView extends FocusRelativeLayout {

    public static final int FOCUS_PADDING_LEFT   = 63;
    public static final int FOCUS_PADDING_RIGHT  = 63;
    public static final int FOCUS_PADDING_TOP    = 15;
    public static final int FOCUS_PADDING_BOTTOM = 89;
    private static final int MAX_TITLE_LENGTH = 30;

    public FocusRelativeLayout mFocusView;
    public ScrollingTextView mTitle;

    private String mData;

    public SearchAssociateItemView(Context context) {
        super(context);
        initView(context);
    }

    public SearchAssociateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(false);
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.search_associate_item_view, this, true);

        mFocusView = (FocusRelativeLayout) findViewById(R.id.search_associate_item_layout);
        mTitle = (ScrollingTextView) findViewById(R.id.search_associate_item_text);
        mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        mFocusView.setFocusable(true);
        // Uses the same focus params, focused drawable and draw order as the header view, with
        // side insets of 63 instead of 64.
        FocusParams params = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
        FocusDrawable mDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        params.setFocusDrawable(mDrawable);
        mFocusView.setFocusParams(params);
        mFocusView.setFocusPadding(new Rect(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM));
        mFocusView.setDrawFocusAboveContent(false);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * Sets the text and returns to the unfocused, unselected color, which also stops any running
     * scroll.
     */
    public void setTitle(String title, String mhighlight) {
        mTitle.setText(title);
        setDataColor(false ,false);
    }

    public void setDataColor(boolean hasFocus,boolean isSelected) {
        // Focus starts the title scroll with start(500), and every other state calls finish before
        // the color is chosen.
        if(hasFocus){
            mTitle.start(500);
        }else{
            mTitle.finish();
        }
        int mNormalColor;
        // Same color order as the header view: selected gives white_80, focused gives white, and
        // anything else gives white_40.
        if(isSelected){
            mNormalColor = ResManager.getInstance().getColor(R.color.white_80);
        }else{
            if (hasFocus) {
                mNormalColor = ResManager.getInstance().getColor(R.color.white);
            }else{
                mNormalColor = ResManager.getInstance().getColor(R.color.white_40);
            }
        }
        mTitle.setTextColor(mNormalColor);
    }

    /**
     * The selected state is drawn as unfocused, so the scroll is stopped here as well.
     */
    public void setSelectStatus() {
        setDataColor(false,true);
    }

    public View getFocusView(){
        return mFocusView;
    }
}
