/*
 * Renders a non-focusable detail module row that shows only a heading. The constructor builds one
 * single-line, end-ellipsized text view, and setData copies the row's summary into it. Focus store
 * and restore do nothing, and the focus memory tag is empty.
 */
package com.app.basic.detail.module.title;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.plugin.res.ResManager;

public class DetailTitleModuleView extends BaseDetailModuleView<DetailRowData, DetailItem> {

    private FocusTextView mTitleView;
    public DetailTitleModuleView(Context context) {
        super(context);
        setFocusable(false);
        mTitleView = new FocusTextView(context);
        mTitleView.setFocusable(false);
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        // The size is in pixels through ScaleUtil, so it follows screen scaling rather than the
        // system font scale.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(48));
        mTitleView.setIncludeFontPadding(false);
        mTitleView.setLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Left padding is the module padding less 2 scaled units, while the top -5 and bottom 16
        // are raw pixels not passed through ScaleUtil.
        mTitleView.setPadding(DetailDefine.RCMD_MODULE_PADDING - ScaleUtil.scale(2),-5, 0, 16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mTitleView, layoutParams);
    }

    @Override
    public void setData(DetailRowData itemBean, RowItemViewFactory<DetailRowData,DetailItem>rowItemViewFactory) {
        // itemBean is dereferenced without a null check, and its summary field is used as the
        // heading text.
        mTitleView.setText(itemBean.summary);
    }

    @Override
    public void onFocusStore(Bundle parms) {

    }

    @Override
    public void onFocusRestore(Bundle parms) {

    }

    @Override
    public String getFocusMemoryTag() {
        return "";
    }
}
