/*
 * Builds a focusable video tile by inflating a poster, badge, time and title layout into itself
 * and styling the title and time backgrounds. While the tile is unfocused, dispatchDraw paints a
 * shadow drawable around the tile's measured size beneath the children. When focus arrives,
 * onFocusChanged records it so the shadow is skipped, and the FocusParams focus drawable is set up
 * for the base layout. Focus also switches the title text between opaque and translucent white.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class FocusShortDoubleVideoView extends FocusRelativeLayout {

    private NetFocusImageView mImageView;
    private NetFocusImageView mCornerView;
    private NetFocusImageView mVipView;
    private FocusTextView mTimeView;
    private FocusTextView mTitleView;
    /**
     * Written by onFocusChanged and read by dispatchDraw on the next draw; it starts false, so a
     * fresh tile draws its shadow.
     */
    private boolean mIsFocused = false;
    private Drawable mShadowDrawable;
    private Rect mShadowPaddingRect;
    /**
     * Reused on every unfocused draw instead of allocating a new rectangle per frame.
     */
    private Rect mShadowRect = new Rect();
    public FocusShortDoubleVideoView(Context context) {
        super(context);
        initView(context);
    }

    public FocusShortDoubleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusShortDoubleVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Stops this layout from clipping its children to their own bounds.
        setClipChildren(false);
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.focus_short_double_video_view, this, true);
        mImageView = (NetFocusImageView) findViewById(R.id.focus_short_video_view_poster);
        mVipView = (NetFocusImageView) findViewById(R.id.focus_short_video_view_vip);
        mTitleView = (FocusTextView) findViewById(R.id.focus_short_video_view_title);
        mTimeView = (FocusTextView) findViewById(R.id.focus_short_video_view_time);

        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg);
        mTimeView.setBackgroundDrawable(drawable);
        mCornerView = (NetFocusImageView) findViewById(R.id.focus_short_video_view_corner_image);
        int radius = ScaleUtil.scale(0);
        // RoundRectShape reads these as x/y radius pairs clockwise from the top-left corner, so
        // only the two bottom corners take the radius that ScaleUtil.scale returns for 0.
        float[] outerR  = {0,0,0,0, radius,radius,radius,radius };
        RectF inset = new RectF(0, 0, 0, 0);
        float[] innerR  = {0,0,0,0, radius,radius,radius,radius };

        RoundRectShape titleShape = new RoundRectShape( outerR, inset, innerR );

        ShapeDrawable titleBgDrawable = new ShapeDrawable(  titleShape );
        // Fills the title strip with a translucent white behind the text.
        titleBgDrawable.getPaint().setColor( Color.parseColor("#16ffffff") );
        titleBgDrawable.getPaint().setAntiAlias(true);
        titleBgDrawable.getPaint().setStyle(Paint.Style.FILL);

        mTitleView.setBackgroundDrawable(titleBgDrawable);

        FocusParams focusParams = new FocusParams(1.1f,1.1f,
                0,1,0,0,12,200);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setFocusDrawable(focusDrawable);
        setOverlayRoundedConnerRadius(4);
        this.setFocusPadding(new Rect(46, 16,46,88));
        this.setFocusParams(focusParams);

        // Both shadow fields must be set here because dispatchDraw dereferences them whenever the
        // tile is unfocused.
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
        mShadowPaddingRect = new Rect(ScaleUtil.scale(12),ScaleUtil.scale(4),ScaleUtil.scale(12),ScaleUtil.scale(20));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mIsFocused){
            // The shadow reaches past the tile by the padding on each side; for a 300 by 200 tile
            // with paddings 12, 4, 12 and 20 the bounds become left -12, top -4, right 312, bottom
            // 220.
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            // Drawn before super.dispatchDraw so the children paint over the shadow.
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Stored after super so the next dispatchDraw sees the new state and draws or drops the
        // shadow.
        mIsFocused = focused;
        if(focused){
            // Focused titles are fully opaque white; the unfocused branch uses the same white with
            // a lower alpha.
            mTitleView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            mTitleView.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    @Override
    public boolean canInside() {
        return false;
    }
}
