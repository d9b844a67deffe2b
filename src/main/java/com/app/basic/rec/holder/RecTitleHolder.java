/*
 * Shows a recommendation block's title as one white text line inside the row-reuse framework. init
 * builds the view once, and setData fills in the bound item's elementName each time the row is
 * bound.
 */
package com.app.basic.rec.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.util.TypedValue;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;

/**
 * 推荐标题Holder(实现RowView)
 */

public class RecTitleHolder  extends RowView<RecommendContentInfo,ElementInfo>{

    /**
     * Created in init, so it is non-null only after init has run; setData relies on that.
     */
    private FocusTextView mTitleView; //标题view
    public RecTitleHolder (Context context) {
        super(context);
    }

    public RecTitleHolder (Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    public RecTitleHolder (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the single title view. The size is in pixels, so 48 is scaled for the screen first.
     * Font padding is off so the text height follows the size.
     */
    @Override
    protected void init() {
        super.init();
        mTitleView = new FocusTextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(48));
        // Opaque white, written as ARGB with a full alpha byte.
        mTitleView.setTextColor(0xFFFFFFFF);
        mTitleView.setIncludeFontPadding(false);
        // Wrap-content params with no rules, so the title sits at the layout's top-left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(mTitleView, params);
    }


    /**
     * Calls the parent first so the base row keeps its own bound state, then sets the title.
     * itemBean must be non-null. A null or empty elementName shows an empty string, so a reused
     * row never keeps the previous row's text.
     */
    @Override
    public void setData(RecommendContentInfo itemBean, RowItemViewFactory<RecommendContentInfo, ElementInfo> recycler) {
        super.setData(itemBean, recycler);
        mTitleView.setText(TextUtils.isEmpty(itemBean.elementName) ? "" : itemBean.elementName);
    }

}
