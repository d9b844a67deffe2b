/*
 * Builds a single row of small text labels from an AlbumInfo: an optional score label and value,
 * then duration, year, area and joined tags, separated by thin vertical dividers. setData adds
 * every child in one pass and runs at most once per instance, so later calls are ignored. Each
 * info item is added only while the measured text width stays under maxTextWidth. The score pair
 * is added without that check.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.basic.R;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.util.DetailUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分/时长/年份/地区/标签
 */
public class DetailBaseInfoSubTitleView extends FocusLinearLayout {

    /**
     * Set by the first non-null setData call and never reset, so the row is built only once.
     */
    private boolean mIsInit;

    public DetailBaseInfoSubTitleView(Context context) {
        super(context);
        init(context);
    }

    public DetailBaseInfoSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailBaseInfoSubTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(AlbumInfo detailInfoBean, boolean showSupplie, boolean showScore, int maxTextWidth) {
        if (detailInfoBean == null || mIsInit) {
            return;
        }

        mIsInit = true;
        int textWidth = 0;
        boolean lineIsNull = true;
        // The score needs to be non-empty and to parse to a value above zero. Its two labels count
        // toward textWidth but are always added.
        if (showScore && !TextUtils.isEmpty(detailInfoBean.doubanScore) && Float.valueOf(detailInfoBean.doubanScore) > 0) {
            FocusTextView scoreTv = getTagView();
            scoreTv.setText(ResManager.getInstance().getString(R.string.poster_left_item_text_score) + "：");
            addView(scoreTv);
            textWidth += (int) (scoreTv.getPaint().measureText(scoreTv.getText().toString()) + 1);

            FocusTextView scoreInfoTv = getTagView();
            scoreInfoTv.setGravity(Gravity.CENTER_VERTICAL);
            scoreInfoTv.setText(detailInfoBean.doubanScore);
            addView(scoreInfoTv);
            // The measured float widths get 1 and 3 pixels added before being truncated to int.
            textWidth += (int) (scoreInfoTv.getPaint().measureText(detailInfoBean.doubanScore)  + 3);
            lineIsNull = false;
        }

        List<String> infos = new ArrayList<>();
        if (detailInfoBean.duration > 0) {
            infos.add(detailInfoBean.duration + ResManager.getInstance().getString(R.string.detail_minute));
        }

        // A year of "0" is treated as absent.
        if (!TextUtils.isEmpty(detailInfoBean.year) && !"0".equals(detailInfoBean.year)) {
            infos.add(detailInfoBean.year);
        }
        if (!TextUtils.isEmpty(detailInfoBean.area)) {
            infos.add(detailInfoBean.area);
        }
        String tags = DetailUtils.joinStrings(detailInfoBean.tags);
        if (!TextUtils.isEmpty(tags)) {
            infos.add(tags);
        }
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            FocusTextView scoreInfoTv = getTagView();
            scoreInfoTv.setText(infos.get(i));
            int w = (int) (scoreInfoTv.getPaint().measureText(infos.get(i)) + 1);
            // A too-wide item is skipped without growing textWidth, so a later, shorter item can
            // still fit. For example, with maxTextWidth 500 and widths 200, 350 and 100, the first
            // and third items are shown for a total of 300. Divider widths are not counted.
            if (textWidth + w < maxTextWidth) {
                textWidth += w;
                // 前面已有内容时加分隔线
                if (!lineIsNull) {
                    addView(getLineView());
                }
                addView(scoreInfoTv);
                lineIsNull = false;
            }
        }
    }

    private View getLineView() {
        // The divider is 1 pixel wide and scale(24) tall, coloured white_40, with scale(16)
        // margins on both sides.
        View view = new View(getContext());
        view.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_40));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, ScaleUtil.scale(24));
        layoutParams.setMargins(ScaleUtil.scale(16), 0, ScaleUtil.scale(16), 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private FocusTextView getTagView() {
        // Each label wraps its content on one line, in white_60 at scale(28) pixels without font
        // padding. Callers add the label and set its text.
        FocusTextView tagView = new FocusTextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagView.setLayoutParams(layoutParams);
        tagView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28.0f));
        tagView.setIncludeFontPadding(false);
        tagView.setSingleLine();
        return tagView;
    }

}
