/*
 * A short-video poster variant with a title strip under the image. The strip is 60 design units
 * tall plus a 40-unit overlap, and it starts pushed 40 units down. setTitle keeps both a full and
 * an ellipsized title, and the focus flag picks between them. On each focus-animation frame,
 * postDrawerAndItem uses the inherited fade progress to make the strip background more opaque and
 * to slide the strip up when the text was shortened. It also swaps to the two-line full title once
 * a threshold is passed.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.RoundedColorDrawable;
import com.lib.common.R;

public class ShortVideoMultiProxyView extends ShortVideoProxyView {
    /**
     * Single-line form shown while unfocused; it equals fullTitle when the title fits.
     */
    private CharSequence ellipsizedTitle = "";
    private String fullTitle = "";
    private int bgColor;
    private int focusedBgColor;
    private boolean focused;
    /**
     * Used as the vertical shift, the background corner radius and the extra line spacing.
     */
    private static final int TITLE_OFFSET = 40;
    private static final int TITLE_HEIGHT = 60;

    public ShortVideoMultiProxyView(Context context) {
        super(context);
    }

    @Override
    protected void initColors(Context context) {
        unfocusedTextColor = context.getResources().getColor(R.color.white_60);
        focusedTextColor = context.getResources().getColor(R.color.black_80);
        bgColor = context.getResources().getColor(R.color.white_10);
        focusedBgColor = Color.parseColor("#FFF5F5F5");
    }

    @Override
    protected void initTitleView(Context context) {
        titleView = new FocusTextView(context);
        titleView.setPadding(ScaleUtil.scale(18), ScaleUtil.scale(15), ScaleUtil.scale(18), 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        titleView.setGravity(Gravity.TOP);
        titleView.setTextColor(unfocusedTextColor);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLineSpacing(ScaleUtil.scale(TITLE_OFFSET), 0);
        titleView.setBackgroundDrawable(new RoundedColorDrawable(bgColor, ScaleUtil.scale(TITLE_OFFSET)));
        // Height is TITLE_HEIGHT plus the offset, 100 design units before scaling, bottom-aligned
        // in the container and then shifted down by the offset.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ScaleUtil.scale(getFocusPaddingHeight() + TITLE_OFFSET));
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        container.addView(titleView, titleParams);
        titleView.setTranslationY(ScaleUtil.scale(TITLE_OFFSET));
    }

    /**
     * Gives the title height used to size the title view above.
     */
    @Override protected int getFocusPaddingHeight() {
        return TITLE_HEIGHT;
    }

    @Override
    protected void setTitle(String title) {
        // A null or empty title clears both forms.
        if (TextUtils.isEmpty(title)) {
            ellipsizedTitle = "";
            fullTitle = "";
        } else {
            TextPaint paint = titleView.getPaint();
            int width = (int) paint.measureText(title);
            // Available width is the view width minus the title padding; at scale 1, a width of
            // 400 with 18 + 18 padding leaves 364. Longer text is ellipsized to that width.
            int maxWidth = this.width - titleView.getPaddingLeft() - titleView.getPaddingRight();
            if (width > maxWidth) {
                ellipsizedTitle = TextUtils.ellipsize(title, paint, maxWidth, TextUtils.TruncateAt.END);
            } else {
                ellipsizedTitle = title;
            }
            fullTitle = title;
        }
        // A focused view shows the full title straight away.
        titleView.setText(focused ? fullTitle : ellipsizedTitle);
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item) {
        super.postDrawerAndItem(drawer, item);
        if (item != null) {
            // Lines swap at 0.6 while fading in but at 0.4 while fading out, so the switch points
            // differ by direction.
            if (fadeInActive ? fadeProgress >= 0.6f : fadeProgress <= 0.4f) {
                refreshTitleLines();
            }
            int bgColor;
            bgColor = this.bgColor;
            // A fade progress of 0.5 gives alpha 127 over the 245 gray; at 0.1 or below, the
            // unfocused background stays.
            if (fadeProgress > 0.1f) {
                bgColor = Color.argb((int) (fadeProgress * 255), 245, 245, 245);
            }
            float trans = ScaleUtil.scale(TITLE_OFFSET);
            if (ellipsizedTitle != null && fullTitle != null) {
                // The strip slides up only when the title was shortened: with scale 1, a progress
                // of 0.5 gives a shift of 20, while an unshortened title stays at 40.
                if (!ellipsizedTitle.equals(fullTitle)) {
                    trans = ScaleUtil.scale(TITLE_OFFSET) * (1 - fadeProgress);
                }
            }
            titleView.setBackgroundDrawable(new RoundedColorDrawable(bgColor, (int) trans));
            // Multiplied by scaleY so the shift follows the title view's own scale.
            titleView.setTranslationY(trans * titleView.getScaleY());
        }
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Read by setTitle and refreshTitleLines to choose between the full and the ellipsized
        // title.
        focused = hasFocus;
    }

    /**
     * Changes the text view only when its text or line mode differs, since this runs on animation
     * frames.
     */
    private void refreshTitleLines() {
        if (focused) {
            // Focused: up to two lines with the full title.
            if (!fullTitle.equals(titleView.getText()) || titleView.getMaxLines() != 2) {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
                if (fullTitle != null) {
                    titleView.setText(fullTitle);
                }
            }
        } else {
            // Unfocused: one line with the ellipsized title.
            if (!ellipsizedTitle.equals(titleView.getText())) {
                titleView.setMaxLines(1);
                titleView.setSingleLine(true);
                if (ellipsizedTitle != null) {
                    titleView.setText(ellipsizedTitle);
                }
            }
        }
    }
}
