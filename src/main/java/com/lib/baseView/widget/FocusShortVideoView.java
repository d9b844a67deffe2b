/*
 * Lays out a focusable short-video tile from an inflated poster, badge, time, title and sub-title
 * layout. The title, sub-title and time views are handed to a HeaderLayoutHelper, which the base
 * class drives through its fade-in and fade-out frame callbacks. useRealTitleSize measures a
 * title, sizes the sub-title strip for a short or long title, and passes that choice to the same
 * helper. While the tile is unfocused, dispatchDraw paints a shadow around a fixed scaled 361 by
 * 263 area beneath the children, and onFocusChanged records focus so the shadow stops while the
 * tile is focused.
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
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.lib.util.HeaderLayoutHelper;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class FocusShortVideoView extends FocusRelativeLayout {
    private NetFocusImageView mImageView;
    private NetFocusImageView mCornerView;
    private NetFocusImageView mVipView;
    private FocusTextView mTimeView;
    private FocusTextView mTitleView;
    private FocusTextView mTitleSubView;

    int moveOffset = ScaleUtil.scale(40);
    /**
     * Updated by onFocusChanged and read by dispatchDraw; starts false, so the shadow shows until
     * the tile is focused.
     */
    private boolean mIsFocused = false;
    private HeaderLayoutHelper mAnimHelper;
    private Drawable mShadowDrawable;
    private Rect mShadowPaddingRect;
    private Rect mShadowRect = new Rect();

    public FocusShortVideoView(Context context) {
        super(context);
        initView(context);
    }

    public FocusShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusShortVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onDrawFadeInAnimation(int frame, int total) {
        // The helper gets the same frame and total the base class received, after the base has run
        // its own step.
        super.onDrawFadeInAnimation(frame, total);
        // mAnimHelper is created in initView, which each constructor calls, so it is set before
        // any animation frame arrives.
        mAnimHelper.show(frame,total);
    }

    @Override
    public void onDrawFadeOutAnimation(int frame, int total) {
        super.onDrawFadeOutAnimation(frame, total);
        mAnimHelper.hide(frame,total);
    }

    private void initView(Context context) {
        setClipChildren(false);
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.focus_short_video_view, this, true);
        mImageView = (NetFocusImageView) findViewById(R.id.focus_short_video_view_poster);
        mVipView = (NetFocusImageView) findViewById(R.id.focus_short_video_view_vip);
        mTitleView = (FocusTextView) findViewById(R.id.focus_short_video_view_title);
        mTimeView = (FocusTextView) findViewById(R.id.focus_short_video_view_time);
        mCornerView = (NetFocusImageView) findViewById(R.id.focus_short_video_view_corner_image);
        mTitleSubView = (FocusTextView) findViewById(R.id.focus_short_video_view_title_sub);
        int radius = ScaleUtil.scale(0);
        // Radius pairs run clockwise from the top-left corner, so only the bottom two corners take
        // the radius; the same arrays serve both the title shape and the sub-title shape.
        float[] outerRadius  = {0,0,0,0, radius,radius,radius,radius };
        RectF inset = new RectF(0, 0, 0, 0);
        float[] innerRadius  = {0,0,0,0, radius,radius,radius,radius };

        RoundRectShape titleShape = new RoundRectShape( outerRadius, inset, innerRadius );

        ShapeDrawable titleDrawable = new ShapeDrawable(  titleShape );
        titleDrawable.getPaint().setColor( Color.parseColor("#16ffffff") );
        titleDrawable.getPaint().setAntiAlias(true);
        titleDrawable.getPaint().setStyle(Paint.Style.FILL);

        mTitleView.setBackgroundDrawable(titleDrawable);

        RoundRectShape subTitleShape = new RoundRectShape( outerRadius, inset, innerRadius );
        ShapeDrawable subTitleDrawable = new ShapeDrawable(  subTitleShape );
        // The sub-title strip gets an opaque white fill, unlike the translucent title strip.
        subTitleDrawable.getPaint().setColor( Color.parseColor("#ffffff") );
        subTitleDrawable.getPaint().setAntiAlias(true);
        subTitleDrawable.getPaint().setStyle(Paint.Style.FILL);
        mTitleSubView.setBackgroundDrawable(subTitleDrawable);


        // Built only after all three views are looked up, since the helper is handed these view
        // references.
        mAnimHelper = new HeaderLayoutHelper(mTitleView,mTitleSubView,mTimeView);

        FocusParams focusParams = new FocusParams(1.1f,1.1f,
                0,1,0,0,12,200);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setFocusDrawable(focusDrawable);

        this.setFocusPadding(new Rect(46, 16,46,88));
        this.setFocusParams(focusParams);

        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
        mShadowPaddingRect = new Rect(ScaleUtil.scale(12),ScaleUtil.scale(4),ScaleUtil.scale(12),ScaleUtil.scale(20));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mIsFocused){
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            // Uses fixed scaled sizes rather than getWidth and getHeight, so the shadow keeps a
            // 361 by 263 footprint whatever the measured size; if scale returned its input,
            // paddings 12, 4, 12 and 20 give bounds -12, -4, 373, 283.
            mShadowRect.right = ScaleUtil.scale(361) + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = ScaleUtil.scale(263) + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            // Painted before the children so they cover it.
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Only measures the text and never sets it on a view, so callers set the title separately and
     * pass the same string here.
     */
    public void useRealTitleSize(String text){
        int mMaxTitleWidth = ScaleUtil.scale(325);
        boolean expanded = false;
        // The width of the text measured at a scaled size of 30 is compared with a scaled 325; a
        // width exactly equal to the limit takes the expanded branch.
        if( UiHelper.measureTextWidth(text,(float) ScaleUtil.scale(30)) < mMaxTitleWidth ){
            // The cast needs the sub-title's parent to supply RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
            ll.height = ScaleUtil.scale(60);
            // In both branches the top margin plus the height comes to 263 scaled units (203 + 60
            // and 163 + 100), so the strip's bottom edge stays put while the taller strip grows
            // upward.
            ll.setMargins(0,ScaleUtil.scale(203),0,0);
            mTitleSubView.setLayoutParams( ll );
            expanded = false;
        }else{
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
            ll.height = ScaleUtil.scale(100);
            ll.setMargins(0,ScaleUtil.scale(163),0,0);
            mTitleSubView.setLayoutParams( ll );
            expanded = true;
        }
        // The helper is told which of the two heights was applied.
        mAnimHelper.setExpanded(expanded);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only the shadow depends on this; unlike FocusShortDoubleVideoView, no title colour
        // changes here.
        mIsFocused = focused;
    }

    @Override
    public boolean canInside() {
        return false;
    }
}
