/*
 * Shows a horizontal row of focusable tag chips built from two DetailTagBean lists, quarters first
 * and then program tags. The row is cut off once the running measured width reaches a limit chosen
 * by isHighConfig. Each chip keeps its bean as its view tag and turns bold white on focus,
 * returning to normal white_40 when focus leaves. Focus memory stores a name_type_value flag for
 * the focused chip, read through the shared FocusManagerLayout from DetailDataManager. On restore,
 * it refocuses the first child whose bean produces the same flag.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.DetailTagBean;
import com.app.basic.detail.manager.DetailDataManager;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.util.CollectionUtil;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * 详情基本信息标签
 */
public class DetailBaseInfoTagView extends FocusLinearLayout implements DetailDefine.IFocusMemory {
    /**
     * 控件中左边的padding值
     */
    private static final int LEFT_PADDING = ScaleUtil.scale(24);
    /**
     * 控件中右边的padding值
     */
    private static final int RIGHT_PADDING = ScaleUtil.scale(24);

    /**
     * 标签高度
     */
    private static final int TEXT_WIDTH = ScaleUtil.scale(62);
    /**
     * 标签左侧间距
     */
    private static final int LEFT_MARGIN = ScaleUtil.scale(16);

    /**
     * 焦点左侧padding
     */
    private static final int FOCUS_LEFT_PADDING = ScaleUtil.scale(16);
    /**
     * 焦点右侧padding
     */
    private static final int FOCUS_RIGHT_PADDING = ScaleUtil.scale(16);
    /**
     * 焦点上边padding
     */
    private static final int FOCUS_TOP_PADDING = ScaleUtil.scale(6);
    /**
     * 焦点下侧padding
     */
    private static final int FOCUS_BOTTOM_PADDING = ScaleUtil.scale(36);

    /**
     * tag标签控件最多显示长度
     */
    private static final int HIGH_CONFIG_WIDTH = ScaleUtil.scale(1009); //1009

    /**
     * tag标签控件最多显示长度
     */
    private static final int LOW_CONFIG_WIDTH = ScaleUtil.scale(851); //851

    /**
     * Bundle key under which onFocusStore saves the flag and onFocusRestore reads it.
     */
    private final String KEY_MEMORY_TAG_ITEM_FLAG = "baseinfo_tag_item_flag";
    private Context mContext;
    private final String TAG = "DetailBaseInfoTagView";

    /**
     * Grows with every tag measured, including tags not added. setData resets it.
     */
    private int mTextTotalWidth =0;
    public DetailBaseInfoTagView(Context context) {
        super(context);
        init(context);
    }

    public DetailBaseInfoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailBaseInfoTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setClipChildren(false);
    }

    public void setData(List<DetailTagBean> detailProgramTags, List<DetailTagBean> quarters, boolean isHighConfig) {
        // The method returns early only when both lists are empty, leaving the visibility and old
        // chips unchanged. Otherwise the old chips are removed and the width total restarts from
        // zero.
        if (CollectionUtil.isEmpty(detailProgramTags) && CollectionUtil.isEmpty(quarters)) {
            return;
        }

        setVisibility(View.VISIBLE);
        removeAllViews();
        mTextTotalWidth = 0;
        // Quarters are added before program tags, so they use up the width budget first.
        if (!CollectionUtil.isEmpty(quarters)) {
            for (DetailTagBean bean : quarters) {
                initTagView(bean,isHighConfig);
            }
        }

        if (!CollectionUtil.isEmpty(detailProgramTags)) {
            for (DetailTagBean bean : detailProgramTags) {
                initTagView(bean,isHighConfig);
            }
        }
    }

    private void initTagView(DetailTagBean bean,boolean isHighConfig) {
        if (bean != null) {
            FocusTextView textView = creatTagView(bean.value);
            textView.setTag(bean);

            // The child count before adding decides the margin: the first chip gets none and every
            // later one gets LEFT_MARGIN.
            int size = getChildCount();
            textView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        ((TextView) view).setTypeface(null, Typeface.BOLD);
                        ((TextView) view).setTextColor(ResManager.getInstance().getColor(R.color.white));
                    } else {
                        ((TextView) view).setTypeface(null, Typeface.NORMAL);
                        ((TextView) view).setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    }
                }
            });
            // TEXT_WIDTH is used as the fixed chip height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_WIDTH);
            if (size == 0) {
                textView.setLayoutParams(layoutParams);
            } else {
                layoutParams.setMargins(LEFT_MARGIN, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
            }
            // Each chip's share counts its text plus both paddings and LEFT_MARGIN, including the
            // first chip, which has no margin. With unscaled values, a 100-pixel text adds 164.
            float textW = textView.getPaint().measureText(bean.value) + LEFT_PADDING + RIGHT_PADDING + LEFT_MARGIN;
            mTextTotalWidth += (int)textW;

            // With isHighConfig true the limit is LOW_CONFIG_WIDTH; otherwise it is
            // HIGH_CONFIG_WIDTH. Because the total keeps growing, once one chip crosses the limit
            // every later chip in this call is dropped as well.
            if(isHighConfig){
                if(mTextTotalWidth<LOW_CONFIG_WIDTH){
                    addView(textView);
                }
            }else{
                if (mTextTotalWidth < HIGH_CONFIG_WIDTH) {
                    addView(textView);
                }
            }
        }
    }

    private FocusTextView creatTagView(String value) {
        // The focus effect uses a FocusDrawable from def_item_focused_bg, drawn below the text,
        // with the FOCUS_* paddings around the chip.
        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f, 0f, -10.0f, 12, 200);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_item_focused_bg)));

        FocusTextView tagView = new FocusTextView(mContext);
        tagView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.btn_tag_bg));
        tagView.setGravity(Gravity.CENTER);
        tagView.setIncludeFontPadding(false);
        tagView.setPadding(LEFT_PADDING, 0, RIGHT_PADDING, 0);
        tagView.setFocusable(true);
        tagView.setFocusPadding(FOCUS_LEFT_PADDING,FOCUS_TOP_PADDING,FOCUS_RIGHT_PADDING,FOCUS_BOTTOM_PADDING);
        tagView.setFocusParams(focusParams);
        tagView.setDrawFocusAboveContent(false);
        tagView.setText(value);
        tagView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        // The text size is 28 raw pixels and is not passed through ScaleUtil.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        tagView.setClickable(true);
        return tagView;
    }

    @Override
    public void onFocusStore(Bundle focusMemory) {
        // Reads the currently focused view from the shared focus layout. A flag is written only if
        // that view's tag is a non-null DetailTagBean.
        FocusManagerLayout focusLayout = DetailDataManager.getInstance().getFocusLayout();
        DetailTagBean tag = (DetailTagBean) focusLayout.getFocusedView().getTag();
        if (tag != null) {
            focusMemory.putString(KEY_MEMORY_TAG_ITEM_FLAG, genItemFlag(tag));
        }
    }

    @Override
    public void onFocusRestore(Bundle focusMemory) {
        // Without a stored flag the default is an empty string. No flag from genItemFlag can equal
        // it, since each one contains two underscores, so nothing is refocused.
        String itemFlag = focusMemory.getString(KEY_MEMORY_TAG_ITEM_FLAG, "");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = getChildAt(i);
            DetailTagBean bean = (DetailTagBean) itemView.getTag();
            // Children without a bean are skipped. The first matching child gets focus and the
            // loop stops.
            if (bean != null && TextUtils.equals(itemFlag, genItemFlag(bean))) {
                FocusManagerLayout focusMgrLayout = DetailDataManager.getInstance().getFocusLayout();
                focusMgrLayout.setFocusedView(itemView, 0);
                break;
            }
        }
    }

    private String genItemFlag(DetailTagBean item) {
        // For a tag with name genre, type 2 and value Comedy, the flag is genre_2_Comedy. Two tags
        // with equal fields share a flag, so restore picks the earlier one.
        return String.format("%s_%s_%s", item.name, item.type, item.value);
    }

    @Override
    public String getFocusMemoryTag() {
        return "base_info_tag";
    }
}
