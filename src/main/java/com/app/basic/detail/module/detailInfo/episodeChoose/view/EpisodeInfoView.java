/*
 * Displays a single line of episode info text over a background drawable that reaches beyond the
 * view's own bounds. Each of the three constructors runs the same setup, so the view works whether
 * it is created in code or inflated from a layout.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.basic.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class EpisodeInfoView extends FocusRelativeLayout {
    private FocusTextView mInfoView;
    private Drawable mShadowDrawable;

    public EpisodeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EpisodeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EpisodeInfoView(Context context) {
        super(context);
        initView();
    }

    public void setData(String infoText) {
        mInfoView.setText(infoText);
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_info_view, this, true);
        mInfoView = (FocusTextView) findViewById(R.id.variety_episode_info);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.bg_detail_episode_info);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drawable extends scale(15) past the left and right edges and scale(24) above and
        // below, and is drawn before the children so the text stays on top.
        final Rect shadowRect = new Rect();
        shadowRect.left = 0 - ScaleUtil.scale(15);
        shadowRect.right = getWidth() + ScaleUtil.scale(15);
        shadowRect.top = 0 - ScaleUtil.scale(24);
        shadowRect.bottom = getHeight() + ScaleUtil.scale(24);
        mShadowDrawable.setBounds(shadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }
}
