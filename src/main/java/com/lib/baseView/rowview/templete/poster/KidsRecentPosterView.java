/*
 * Kids variant of the recent poster: a rounded logo of the watch-history item on the left and a
 * vertical column to its right holding a bold title and a dimmer progress line. addHistoryView
 * builds the logo first and then the column, so the views exist before setData fills the logo. The
 * title is a scrolling text that starts moving when the poster gains focus and stops when it loses
 * it.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;

public class KidsRecentPosterView extends RecentPosterView {
    private FocusLinearLayout mContainer;

    public KidsRecentPosterView(Context context) {
        super(context);
    }

    public KidsRecentPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KidsRecentPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addLogoView() {
        // Built once; the 96 by 144 logo is vertically centered 75 from the left edge and starts
        // with a placeholder.
        if (mLogoView == null) {
            mLogoView = new NetFocusImageView(getContext());
            mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
            mLogoView.setImageDrawable(PosterImageLoader.createPlaceholder(null));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScaleUtil.scale(96), ScaleUtil.scale(144));
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.leftMargin = ScaleUtil.scale(75);
            addView(mLogoView, params);
        }
    }

    @Override
    protected void addHistoryView() {
        if (mContainer == null) {
            // The logo is created here first so setData can always reach mLogoView.
            addLogoView();
            mContainer = new FocusLinearLayout(getContext());
            mContainer.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Leaves a 45 gap after the logo, which spans 75 to 171 in the same scaled units.
            lp.leftMargin = ScaleUtil.scale(216);
            lp.rightMargin = ScaleUtil.scale(45);
            addView(mContainer, lp);
            // The title is added before the progress line, so it sits on top in the vertical
            // column.
            mHistoryTitle = buildInTextView(true, Color.WHITE, ScaleUtil.scale(33), true, 5);
            mHistoryProgress = buildInTextView(false, Color.parseColor("#90FFFFFF"), ScaleUtil.scale(26), false, 15);
        }
    }

    private FocusTextView buildInTextView(boolean isTitle, int textColor, int textSize, boolean isBold, int topM) {
        FocusTextView textView = null;
        // Only the title is a ScrollingTextView, which onFocusChange relies on to start and stop
        // scrolling.
        if (isTitle)
            textView = new ScrollingTextView(getContext());
        else
            textView = new FocusTextView(getContext());
        textView.setTextColor(textColor);
        textView.setIncludeFontPadding(false);
        // Pixel units are used because the sizes passed in are already scaled.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setSingleLine();
        if (isBold)
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScaleUtil.scale(topM);
        mContainer.addView(textView, lp);
        return textView;
    }

    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);
        // itemBean.getData() must be non-null here.
        CardInfo.InfoHiStory history = itemBean.getData().infoHiStory;
        if(history != null){
            mLogoView.setVisibility(VISIBLE);
            int interval = ScaleUtil.scale(10);
            // Four equal values, so the logo is loaded with the same 10 unit radius throughout.
            int[] rounds = new int[]{interval,interval,interval,interval};
            PosterImageLoader.display(getConverter(), mLogoView, history.imgUrl, getImgRecyleTag(), rounds);
        }else
            mLogoView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFocusChange(boolean gainFocus) {
        super.onFocusChange(gainFocus);
        // The instanceof check guards the cast before starting or finishing the scroll.
        if (mHistoryTitle instanceof ScrollingTextView) {
            if (gainFocus) {
                ((ScrollingTextView) mHistoryTitle).start(500);
            } else {
                ((ScrollingTextView) mHistoryTitle).finish();
            }
        }
    }

}
