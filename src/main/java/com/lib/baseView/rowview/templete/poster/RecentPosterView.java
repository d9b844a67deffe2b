/*
 * Adds a watch-history block to the poster: a vertical container holding a title and a progress
 * line, plus a new-episode tag image at the right edge. addContentView builds these views once
 * through addHistoryView, which creates the tag, then the container, then its two text views
 * through buildInTextView. setData fills them from the bound item's history info and decides
 * whether the tag shows. onFocusChanged starts and stops the title's scrolling. setData uses
 * mHistoryTitle, mHistoryProgress and mLogoView without null checks whenever history info is
 * present, so addContentView must run before such a bind.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.common.R;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * Poster showing a watch-history title, a progress line and a new-episode tag at the right edge.
 */
public class RecentPosterView extends PosterView {

    /**
     * Null until addHistoryView runs, and it serves as the built-once flag for the whole history
     * block.
     */
    private FocusLinearLayout mContainer;
    protected FocusTextView mHistoryTitle;
    protected FocusTextView mHistoryProgress;
    protected NetFocusImageView mLogoView;

    public RecentPosterView(Context context) {
        super(context);
    }

    public RecentPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecentPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addContentView(CardInfo data) {
        super.addContentView(data);

        addHistoryView();
    }

    /**
     * Creates the tag once and starts it INVISIBLE, so only setData's episode branch can reveal
     * it. It is 78 by 26 in design units, vertically centred, and sits scale(26) in from the right
     * edge.
     */
    protected void addLogoView() {
        if (mLogoView == null) {
            mLogoView = new NetFocusImageView(getContext());
            mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
            mLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_history_tag_new));
            mLogoView.setVisibility(INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(78), ScaleUtil.scale(26));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.rightMargin = ScaleUtil.scale(26);
            addView(mLogoView, layoutParams);
        }
    }

    /**
     * The container and both text views are created once; the logo is added first. setData expects
     * mHistoryTitle and mHistoryProgress to exist already.
     */
    protected void addHistoryView() {
        if (mContainer == null) {
            addLogoView();
            mContainer = new FocusLinearLayout(getContext());
            mContainer.setOrientation(LinearLayout.VERTICAL);
            // Fixed width of scale(310) with a scale(36) left inset. Text wider than this is
            // ellipsized or scrolled.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(310), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.leftMargin = ScaleUtil.scale(36);
            addView(mContainer, layoutParams);
            // Child order matters because the vertical LinearLayout stacks views in the order they
            // are added. The title is a scrolling, white, size 30 view with a shadow. The progress
            // line is translucent white, size 26, with no shadow, and sits scale(9) below the
            // title.
            mHistoryTitle = buildInTextView(true, Color.WHITE, 30, true, 0);
            mHistoryProgress = buildInTextView(false, Color.parseColor("#99FFFFFF"), 26, false, 9);
        }
    }

    /**
     * Adds the view to mContainer, so mContainer must be created first.
     */
    private FocusTextView buildInTextView(boolean scrollText, int textColor, int textSize, boolean shadow, int topMargin) {
        FocusTextView history;
        if (scrollText) {
            // Picking ScrollingTextView here is what lets onFocusChanged's instanceof check find
            // the title.
            history = new ScrollingTextView(getContext());
        } else {
            history = new FocusTextView(getContext());
        }

        history.setTextColor(textColor);
        history.setIncludeFontPadding(false);
        // textSize is in design units and is scaled to pixels here. COMPLEX_UNIT_PX stops the
        // system from scaling it a second time.
        history.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(textSize));
        // maxLines, lines and singleLine together pin the view to one line, and the END ellipsis
        // cuts any overflow.
        history.setMaxLines(1);
        history.setEllipsize(TextUtils.TruncateAt.END);
        history.setLines(1);
        history.setSingleLine();
        if (shadow) {
            history.setShadowLayer(ScaleUtil.scale(2), 0, ScaleUtil.scale(2), Color.parseColor("#4CFFFFFF"));
        }
        // MATCH_PARENT makes each text line span the container's full scale(310) width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScaleUtil.scale(topMargin);
        mContainer.addView(history, layoutParams);
        return history;
    }

    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);
        // Read from the element just bound by super.setData. If infoHiStory is null, nothing below
        // runs and the views keep the previous bind's text and tag state.
        CardInfo.InfoHiStory hiStory = getData().getData().infoHiStory;
        if (hiStory != null) {
            mHistoryTitle.setText(hiStory.title);
            // For linkType 84 a fixed label is shown in place of progress. The logo is hidden
            // here and shown again only in the episode branch when there is a new episode.
            mLogoView.setVisibility(INVISIBLE);
            if (84 == getData().getData().linkType) {
                mHistoryProgress.setText("轮播频道");
            } else {
                if ("movie".equals(hiStory.type)) {
                    //电影
                    String text = String.format("观看至 %s ", Math.round(hiStory.viewDuration * 100.0f / hiStory.duration) + "%");
                    // Example: viewDuration 45 and duration 90 give round(50.0) = 50, so the text
                    // is "观看至 50% ". The span from index 4, just after "观看至 ", to the end draws
                    // the percentage in white.
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 4, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mHistoryProgress.setText(spannableString);
                } else {
                    // Example: "观看至第 12 集". The span runs from 5, after "观看至第 ", to length - 2,
                    // which excludes the trailing " 集" or " 期", so only the number is drawn in
                    // white.
                    String text = String.format("观看至第 %s " + (("tv".equals(hiStory.type) || "comic".equals(hiStory.type) || "kids".equals(hiStory.type)) ? "集" : "期"), hiStory.viewEpisode);
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 5, text.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mHistoryProgress.setText(spannableString);

                    // Only the episodic branch checks hasNewEpisode. Movies and linkType 84 leave
                    // the tag hidden by the reset above.
                    if (hiStory.hasNewEpisode) {
                        mLogoView.setVisibility(VISIBLE);
                    } else {
                        mLogoView.setVisibility(INVISIBLE);
                    }
                }

            }

        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only mHistoryTitle is built as a ScrollingTextView; it scrolls while focused and stops when
        // focus is lost.
        if (mHistoryTitle instanceof ScrollingTextView) {
            if (gainFocus) {
                ((ScrollingTextView) mHistoryTitle).start(500);
            } else {
                ((ScrollingTextView) mHistoryTitle).finish();
            }

        }
    }
}
