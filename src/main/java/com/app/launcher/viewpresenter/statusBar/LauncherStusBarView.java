/*
 * Draws the launcher's top status strip, 120 scaled pixels tall, made of a background mask, a
 * logo, a thin divider and a clock text. init attaches this view to the parent and then adds the
 * children. The presenter pushes time strings into updateClock and logo images through getLogoImg.
 * The scroll callbacks fade the background mask in when scrolling starts and out when a scroll
 * ends far enough along.
 */
package com.app.launcher.viewpresenter.statusBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.viewpresenter.base.LauncherIView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.data.table.ThemeData;
import com.lib.entry.R;
import com.lib.external.config.AppConfig;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class LauncherStusBarView extends FocusRelativeLayout implements LauncherIView, IScrollStateListener {

    private FocusTextView mClockView;

    private NetFocusImageView mLogoImg;

    private ImageView mBackgroundView;

    /**
     * True from the scrolling call that starts a fade-in until the next finishScroll, so the
     * fade-in animation starts only once per scroll.
     */
    private boolean mIsScrolling;

    public LauncherStusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LauncherStusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherStusBarView(Context context) {
        super(context);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showData(Object data, AppConfig.DefinitionOption configData) {

    }

    @Override
    public void init(ViewGroup parentView) {
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(120)));
        // Children draw in the order they are added, so the background goes first to sit behind
        // the logo, line and clock.
        addBackgroundView();
        addLogo();
        addLine();
        addClock();
    }

    /**
     * Before scaling, the divider at x 1764 sits between the logo, which spans 1586 to 1744, and
     * the clock starting at 1786.
     */
    private void addLine() {
        View view = new View(getContext());
        LayoutParams lp = new LayoutParams(ScaleUtil.scale(2), ScaleUtil.scale(20));
        lp.leftMargin = ScaleUtil.scale(1764);
        lp.topMargin = ScaleUtil.scale(33);
        view.setBackgroundColor(Color.parseColor("#b2b2b2b2"));
        addView(view, lp);
    }

    private void addLogo() {
        mLogoImg = new NetFocusImageView(getContext());
        mLogoImg.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lp = new LayoutParams(ScaleUtil.scale(158), ScaleUtil.scale(37));
        lp.leftMargin = ScaleUtil.scale(1586);
        lp.topMargin = ScaleUtil.scale(23);
        addView(mLogoImg, lp);
        mLogoImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.launcher_status_logo));
    }

    private void addClock() {
        mClockView = new FocusTextView(getContext());
        mClockView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ScaleUtil.scale(46));
        lp.leftMargin = ScaleUtil.scale(1786);
        lp.topMargin = ScaleUtil.scale(20);
        // Placeholder text, shown until the model's first onTimeChange replaces it.
        mClockView.setText("00:00");
        mClockView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        mClockView.setIncludeFontPadding(false);
        mClockView.setTextColor(Color.parseColor("#b2b2b2b2"));
        mClockView.setShadowLayer(ScaleUtil.scale(3), 0, ScaleUtil.scale(2), 0xff000000);
        addView(mClockView, lp);
    }

    private void addBackgroundView() {
        mBackgroundView = new ImageView(getContext());
        mBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(120));
        addView(mBackgroundView, lp);
        // The mask's visibility is controlled by animating this view's alpha in scrolling and
        // finishScroll.
        mBackgroundView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.launcher_bg_masktop));
    }

    public void updateClock(String timeStr) {
        mClockView.setText(timeStr);
    }

    @Override
    public void onThemeChanged(ThemeData data, boolean defaultBg, boolean isUpdate) {

    }

    public NetFocusImageView getLogoImg() {
        return mLogoImg;
    }

    @Override
    public void finishScroll(int scrollDistance) {
        mIsScrolling = false;
        // Only scrolls of at least 76 scaled pixels fade the mask out; a scroll of 40 leaves the
        // alpha as scrolling set it.
        if (scrollDistance >= ScaleUtil.scale(76)) {
            mBackgroundView.animate().alpha(0f).setDuration(250).setInterpolator(new LinearInterpolator()).start();
        }
    }

    @Override
    public void scrolling() {
        // When launcherFlag is set, the fade-in is skipped and mIsScrolling stays false, so every
        // later scrolling call checks again.
        if (!mIsScrolling && !LauncherInitHelp.getInstance().launcherFlag) {
            mBackgroundView.animate().alpha(1f).setDuration(250).setInterpolator(new LinearInterpolator()).start();
            mIsScrolling = true;
        }
    }

}
