/*
 * Shows one single-line title in a row cell, truncated with an ellipsis at the end, and fills it
 * from each bound item's elementName. The text view is built in init with a default size, color
 * and no positioning rules. The public setters then restyle that same view. setData and the
 * setters all use mTitleView, so they depend on init having run first.
 */
package com.lib.baseView.rowview.templete.title;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;

public class RowItemTitleView<T extends RecommendContentInfo, E extends ElementInfo> extends RowView<T, E>{
    private FocusTextView mTitleView;

    public RowItemTitleView(Context context) {
        super(context);
    }

    public RowItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RowItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();

        mTitleView = new FocusTextView(getContext());
        // The scaled value is used as raw pixels.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(48));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setSingleLine();
        // The ARGB string gives white at alpha 0xCC, so the default title is slightly translucent.
        mTitleView.setTextColor(Color.parseColor("#CCFFFFFF"));
        // Both dimensions wrap the text and no alignment rules are added, so where the title sits
        // is left to the parent's defaults.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        addView(mTitleView, lp);
    }

    @Override
    public void setData(T itemBean, RowItemViewFactory<T, E> recycler) {
        super.setData(itemBean, recycler);

        // super.setData runs first, and the text is read straight from itemBean, so a null item is
        // not handled here.
        mTitleView.setText(itemBean.elementName);
    }

    /**
     * The size is in pixels (COMPLEX_UNIT_PX), not sp, so callers should pass an already-scaled value.
     */
    public void setTextSize(int size){
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color){
        mTitleView.setTextColor(color);
    }

    public void setBoldText(boolean isBold){
        // Bold is done with the paint's fake-bold flag rather than a bold typeface, and the change
        // is skipped when the view returns no paint.
        TextPaint paint = mTitleView.getPaint();
        if (paint!=null){
            if (isBold){
                paint.setFakeBoldText(true);
            }else {
                paint.setFakeBoldText(false);
            }
        }
    }
}
