/*
 * Renders a fixed-size loading box: a rotating progress image fills it, and a speed or message
 * text is centred on top. The box is centred either in the parent for full screen or over a given
 * rectangle through margins. Its rotation follows visibility, starting on VISIBLE and stopping
 * otherwise. The tip feeds it a speed value each second and calls updateRect when the screen mode
 * changes.
 */
package com.hm.playsdk.viewModule.tips.loading;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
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

public class LoadingView extends FocusRelativeLayout implements IPlayView {

    private PlayProgressView mProgressView;
    private FocusTextView mTextView;
    private Rect mRect;
    private LayoutParams mRectParams;
    private LayoutParams mFullParams;

    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, Rect rect) {
        super(context);
        init(context, rect);
    }

    public void setSpeed(final long lSpeed) {
        String text = "";
        String speedSymbol = "KB/S";
        // The byte count is divided by 1024 here and again in some branches; for example, 500
        // gives lKbSpeed 0, so the text is "500" with the "KB/S" suffix.
        long lKbSpeed = lSpeed / 1024;
        if (0 >= lKbSpeed) {
            text = lSpeed + "";
        } else if (lKbSpeed < 1024) {
            text = lKbSpeed + "";
            speedSymbol = "MB/S";
        } else if (lKbSpeed < 1024 * 1024) {
            text = lKbSpeed / 1024 + "";
            speedSymbol = "GB/S";
        } else {
            text = lKbSpeed / (1024 * 1024) + "";
            speedSymbol = "GB/S";
        }
        SpannableString ss = new SpannableString(text + speedSymbol);
        // This shrinks only the unit suffix, from the end of the number to the end of the string,
        // to 78% of the text size.
        ss.setSpan(new RelativeSizeSpan(0.78F), text.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(ss);
    }

    public void setLoadMessage(String loadMessage) {
        mTextView.setText(loadMessage);
    }

    private void init(Context context, Rect rect) {
        initLayout(context, rect);
        // The progress view is added before the text, so the text is drawn above it.
        initProgressView(context);
        initSpeedView(context);
    }

    private void initLayout(Context context, Rect rect) {
        updateRect(rect);
        PlayViewHelper.setDrawable(context, this, "playing_loading_bg.png");
    }

    private void initProgressView(Context context) {
        mProgressView = new PlayProgressView(context);
        PlayViewHelper.setDrawable(context, mProgressView, "playing_loading_progress.png");

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mProgressView, params);
    }

    private void initSpeedView(Context context) {
        mTextView = PlayViewHelper.createTextView(context, PlayResColor.play_loading_text_color, "", ScaleUtil.scale(36));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout's TRUE value for a rule with no anchor view.
        params.addRule(CENTER_IN_PARENT, -1);
        addView(mTextView, params);
    }

    public void updateRect(Rect rect) {
        if (rect == null) {
            setFullScreen();
        } else {
            updateScale(rect);
        }
    }

    private void updateScale(Rect rect) {
        // New params are built only on first use or when the rectangle changes; an equal rectangle
        // reuses the cached margins.
        if (mRect == null || mRectParams == null || !mRect.equals(rect)) {
            mRectParams = new LayoutParams(ScaleUtil.scale(180), ScaleUtil.scale(180));
            // Centres the box on the rectangle. Taking scale as identity with rect (0,0,800,450),
            // left = 400 - 90 = 310 and top = 225 - 90 = 135.
            int left = rect.left + (rect.right - rect.left) / 2 - ScaleUtil.scale(90);
            int top = rect.top + (rect.bottom - rect.top) / 2 - ScaleUtil.scale(90);
            mRectParams.setMargins(left, top, 0, 0);
        }
        // Keeping a copy means later changes to the caller's Rect cannot affect the next equality
        // check.
        mRect = new Rect(rect);
        setLayoutParams(mRectParams);
    }

    private void setFullScreen() {
        if (mFullParams == null) {
            mFullParams = new LayoutParams(ScaleUtil.scale(180), ScaleUtil.scale(180));
        }
        // The cached params already carry this rule, so repeating addRule leaves the same
        // centring.
        mFullParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        setLayoutParams(mFullParams);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // This guards calls made before initProgressView has built the progress view.
        if (mProgressView != null) {
            if (visibility == View.VISIBLE) {
                mProgressView.startRotateAnimation();
            } else {
                mProgressView.stopRotateAnimation();
            }
        }
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        // GONE takes the box out of the layout while hidden, and through the setVisibility
        // override it also stops the rotation.
        setVisibility(GONE);
    }

    @Override
    public void release() {
        if (mProgressView != null) {
            mProgressView.releaseAnimation();
        }
        if (mTextView != null) {
            mTextView.setText("");
        }
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }

}
