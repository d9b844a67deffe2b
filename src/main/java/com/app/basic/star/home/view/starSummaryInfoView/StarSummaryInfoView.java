/*
 * Builds a vertical, centered info panel from scratch on each data call: a bold one-line title, a
 * row of subtitle tags split by thin vertical dividers, and a focusable summary capped at twelve
 * lines with an ending ellipsis. setAllData fills all three parts from a StarBaseInfo and may set
 * the background. setData fills only the summary and leaves the title and tag row empty. Both
 * calls first remove every child, and mFocusView then points at the new summary view, which
 * getFirstFocusableItemView returns. BACK is routed to the dismiss listener, and D-pad keys are
 * always reported as handled.
 */
package com.app.basic.star.home.view.starSummaryInfoView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.basic.R;
import com.app.basic.star.home.data.model.StarBaseInfo;
import com.app.basic.star.home.manager.StarInfoViewManager;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

import java.util.List;

public class StarSummaryInfoView extends FocusLinearLayout {


    /**
     * The pixel sizes are scaled once, when each instance is created. INFO_VIEW_WIDTH sets the
     * width of the title, the tag row and the summary, and is also the width used to measure the
     * summary lines.
     */
    private int INFO_VIEW_WIDTH = ScaleUtil.scale(1008);
    private int TAGS_VIEW_HEIGHT = ScaleUtil.scale(28);
    private int TAGSVIEW_MARGIN_TOP = ScaleUtil.scale(23);
    private int MAX_LINE_COUNT = 12;
    /**
     * Extra pixels between summary lines. The same value goes to setLineSpacing and to the
     * StaticLayout in getLineCount, so the measured line count matches the display.
     */
    private float spacingadd = ScaleUtil.scale(10);

    private StarBaseInfo mDetailInfo;

    private FocusTextView mTitleView;

    private FocusLinearLayout mSubTitleLayout;

    private StarInfoViewManager.OnDismissClickListener mDismissListener;

    private View mFocusView;

    public StarSummaryInfoView(Context context) {
        super(context);
        initView();
    }

    public StarSummaryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The panel itself takes no focus; the summary text view added by addInfoView is its focus
        // target.
        this.setFocusable(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Each add method appends to the end of the children, so the call order in setAllData and
     * setData gives the order top to bottom: title, tags, summary.
     */
    private FocusTextView addTitleView() {
        FocusTextView tv = new FocusTextView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(INFO_VIEW_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTypeface(null,Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(48));
        tv.setLayoutParams(params);
        addView(tv);
        return tv;
    }

    private FocusLinearLayout addTagsView() {
        FocusLinearLayout tagsView = new FocusLinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(INFO_VIEW_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, TAGSVIEW_MARGIN_TOP, 0, 0);
        tagsView.setLayoutParams(params);
        tagsView.setOrientation(LinearLayout.HORIZONTAL);
        tagsView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(tagsView);
        return tagsView;
    }

    /**
     * Null or empty input returns early and leaves the tag row empty. mSubTitleLayout must already
     * exist, which setAllData ensures by calling addTagsView first.
     */
    private void initSubTitleView(List<String> subTitleList) {
        if (null == subTitleList || subTitleList.isEmpty()) {
            return;
        }
        mSubTitleLayout.removeAllViews();
        FocusLinearLayout tagLayout = new FocusLinearLayout(getContext());
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // One params object is shared by every tag view, and another by every divider.
        LinearLayout.LayoutParams subTitleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subTitleParam.gravity = Gravity.CENTER_HORIZONTAL;
        // Each divider is 1 pixel wide and 28 scaled pixels tall, with side margins and a small
        // top margin.
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(1, ScaleUtil.scale(28));
        dividerParam.leftMargin = ScaleUtil.scale(16);
        dividerParam.rightMargin = ScaleUtil.scale(16);
        dividerParam.topMargin = ScaleUtil.scale(6);
        for (int i = 0; i < subTitleList.size(); i++) {
            FocusTextView tagView = new FocusTextView(getContext());
            tagView.setText(subTitleList.get(i));
            tagView.setIncludeFontPadding(false);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
            tagView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            tagView.setLayoutParams(subTitleParam);
            tagLayout.addView(tagView);
            // A divider follows every tag but the last. For example, ["A","B","C"] gives three
            // tags and two dividers: A | B | C.
            if (i != subTitleList.size() - 1) {
                View dividerLine = new View(getContext());
                dividerLine.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_60));
                dividerLine.setLayoutParams(dividerParam);
                tagLayout.addView(dividerLine);
            }
        }
        mSubTitleLayout.addView(tagLayout);
    }

    public void setAllData(StarBaseInfo detailInfo,Drawable bgDrawable,List<String> subTitleList) {
        if (null == detailInfo) {
            return;
        }
        // Removes the views of any earlier call before rebuilding.
        removeAllViews();
        mDetailInfo = detailInfo;
        // A null background keeps whatever background was set before.
        if (bgDrawable != null) {
            setBackgroundDrawable(bgDrawable);
        }
        mTitleView = addTitleView();
        mSubTitleLayout = addTagsView();
        mTitleView.setText(mDetailInfo.actorName);
        initSubTitleView(subTitleList);
        addInfoView(mDetailInfo.intro);

    }

    public void setData(String summary) {
        // Only null returns early and keeps the existing views; an empty string still rebuilds the
        // panel and shows the fallback text.
        if (summary == null) {
            return;
        }
        removeAllViews();
        mTitleView = addTitleView();
        mSubTitleLayout = addTagsView();
        addInfoView(summary);
    }

    private void addInfoView(String summary) {
        // Empty text is replaced with a resource string, so the summary is never blank.
        if(TextUtils.isEmpty(summary)) {
            summary = ResManager.getInstance().getString(R.string.detail_no_summary);
        }
        FocusTextView infoTv = new FocusTextView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(INFO_VIEW_WIDTH, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ScaleUtil.scale(36), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        infoTv.setMaxLines(MAX_LINE_COUNT);
        infoTv.setEllipsize(TextUtils.TruncateAt.END);
        infoTv.setLineSpacing(spacingadd, 1.0f);
        infoTv.setTextColor(ResManager.getInstance().getColor(R.color.white_70));
        infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(32));
        // Making the summary focusable gives D-pad focus a target inside the panel.
        infoTv.setFocusable(true);
        FocusParams focusParams = new FocusParams(1, 1, 0, 1);
        infoTv.setFocusParams(focusParams);
        mFocusView = infoTv;
        // The summary is measured with the text view's paint after its text size has been set.
        // Text that fits on one line of INFO_VIEW_WIDTH is centered; longer text keeps the default
        // gravity.
        int lineCount = getLineCount(summary, infoTv);
        if (lineCount == 1) {
            infoTv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        addView(infoTv, params);
        infoTv.setText(summary);
    }

    public View getFirstFocusableItemView() {
        // Both branches return mFocusView, which is null until setAllData or setData has built a
        // summary.
        return mFocusView == null ? null : mFocusView;
    }

    private int getLineCount(String msg, TextView textView) {
        if (!TextUtils.isEmpty(msg)) {
            // Lays the text out at INFO_VIEW_WIDTH with a line multiplier of 1 and spacingadd as
            // extra spacing, without font padding. It returns 0 for empty text.
            StaticLayout staticLayout = new StaticLayout(msg, textView.getPaint(), INFO_VIEW_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1f, spacingadd, false);
            return staticLayout.getLineCount();
        }
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Defaults to true, so BACK and the D-pad keys are reported as handled.
        boolean isProcessed = true;
        boolean dispathKey = true;
        // BACK never reaches the children. Both its down and up events are consumed, and dismiss
        // fires only on the up event, so one press dismisses once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDismissListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                mDismissListener.dismiss();
            }
        } else {
            dispathKey = super.dispatchKeyEvent(event);
            // The D-pad cases return true even when no child moved focus; every other key returns
            // the result from super.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
                default:
                    isProcessed = dispathKey;
                    break;
            }
        }
        return isProcessed;
    }

    /**
     * The listener may be null, in which case BACK is still consumed but does nothing.
     */
    public void setOnDismissClickListener(StarInfoViewManager.OnDismissClickListener dismissListener) {
        this.mDismissListener = dismissListener;
    }
}
