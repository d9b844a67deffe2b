/*
 * Draws plugin loading progress in one of two layouts, chosen once by initView. Cycle mode centers
 * the view in its parent and stacks a rotating circular progress image, a text line shared by
 * percentage and speed, and a smaller tip line. Normal mode centers it horizontally and shows only
 * a tip line far below, with the percentage appended to the title. PluginLoadingModule drives it
 * through setProgress, addProgress and setSpeed. Changing visibility starts or stops the rotation.
 */
package com.hm.playsdk.viewModule.tips.pluginloadtip;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.PlayProgressView;

public class PluginLoadingView extends FocusRelativeLayout implements IPlayView {
    private PlayProgressView mProgressView;
    private FocusTextView mTextView;
    private FocusTextView mTipView;
    private String mTips;
    /**
     * Holds the last progress value, capped at 100; addProgress counts on from it.
     */
    private int mProgress;

    public PluginLoadingView(Context context) {
        super(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        if (mProgress > 100)
            mProgress = 100;
        // Normal mode has no mTextView, so the percentage follows the title in the tip line: title
        // T with 30 gives "T 30%". In cycle mode it replaces whatever setSpeed last wrote to
        // mTextView. initView must have run first, because mTipView is used here.
        if (mTextView == null)
            mTipView.setText(mTips + " " + progress + "%");
        else
            mTextView.setText(progress + "%");
    }

    public boolean addProgress(int progress) {
        // Returns false once the stored value reaches 100, which ends the module's 200 ms advance
        // loop. From 99, one call sets 100 and returns true; the next returns false.
        if (mProgress >= 100)
            return false;
        mProgress += progress;
        setProgress(mProgress);
        return true;
    }

    public void setLoadMessage(String message) {
        // Only cycle mode creates mTextView, so this must not be called in normal mode.
        mTextView.setText(message);
    }


    public void initView(boolean isCycle) {
        // A non-null mTipView marks the layout as built, so only the first call takes effect and a
        // later change of isCycle is ignored.
        if (mTipView == null) {
            if (isCycle)
                initCycle(getContext());
            else
                initVod(getContext());
        }
    }

    private void initCycle(Context context) {
        initLayout(context, true);
        initProgressView(context);
        initSpeedView(context);
        initTipsView(context, true);
    }

    private void initVod(Context context) {
        initLayout(context, false);
        initTipsView(context, false);
    }

    private void initLayout(Context context, boolean isCycle) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isCycle)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        else
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        setLayoutParams(layoutParams);
    }

    private void initProgressView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        // The circular background is a fixed scaled 180 by 180 square, and the progress image
        // fills it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(180), ScaleUtil.scale(180));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(layout, layoutParams);

        PlayViewHelper.setDrawable(context, layout, "playing_loading_bg.png");

        mProgressView = new PlayProgressView(context);
        PlayViewHelper.setDrawable(context, mProgressView, "playing_loading_progress.png");
        layout.addView(mProgressView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void initSpeedView(Context context) {
        mTextView = PlayViewHelper.createTextView(context, PlayResColor.play_loading_text_color, "", ScaleUtil.scale(36));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The speed text starts 72 units down, overlapping the 180-unit circle above it.
        layoutParams.topMargin = ScaleUtil.scale(72);
        addView(mTextView, layoutParams);
    }

    private void initTipsView(Context context, boolean isCycle) {
        if (isCycle)
            mTipView = PlayViewHelper.createTextView(context, PlayResColor.white_60, "", ScaleUtil.scale(28));
        else
            mTipView = PlayViewHelper.createTextView(context, PlayResColor.white_40, "", ScaleUtil.scale(30));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Cycle mode puts the tip at 210, just under the 180-unit circle; normal mode places it at
        // 676.
        if (isCycle)
            layoutParams.topMargin = ScaleUtil.scale(210);
        else
            layoutParams.topMargin = ScaleUtil.scale(676);
        addView(mTipView, layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only cycle mode has mProgressView, so only there does visibility start or stop the
        // rotation.
        if (mProgressView != null)
            if (visibility == View.VISIBLE)
                mProgressView.startRotateAnimation();
            else
                mProgressView.stopRotateAnimation();
    }

    public void setTitle(String title) {
        mTips = title;
        if (mTipView != null)
            mTipView.setText(title);
    }

    @Override
    public void onShow() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(View.GONE);
    }

    @Override
    public void release() {
        if (mProgressView != null)
            mProgressView.releaseAnimation();
        if (mTextView != null)
            mTextView.setText("");
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }

    public void setSpeed(long lSpeed) {
        if (mTextView != null) {
            // The unit labels treat lSpeed as kilobytes per second, and integer division
            // truncates. 500 gives "500KB/S"; 3000 gives 3000/1024 = 2, so "2MB/S"; 2,100,000
            // gives l = 2050, then 2050/1024 = 2, so "2GB/S". Any value below 1024, negatives
            // included, keeps the raw number with KB/S.
            long l = (lSpeed / 1024);
            String sSpeedUnit = "KB/S";
            String string;
            if (0 >= l)
                string = "" + lSpeed;
            else if (l < 1024) {
                string = "" + l;
                sSpeedUnit = "MB/S";
            } else if (l < 1024 * 1024) {
                string = "" + l / 1024;
                sSpeedUnit = "GB/S";
            } else {
                string = "" + l / (1024 * 1024);
                sSpeedUnit = "GB/S";
            }
            SpannableString speedStr = new SpannableString(string + sSpeedUnit);
            // The unit suffix is drawn at 78 percent of the number's text size.
            speedStr.setSpan(new RelativeSizeSpan(0.78f), string.length(), speedStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTextView.setText(speedStr);
        }
    }


}
