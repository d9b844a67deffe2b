/*
 * Shows one review clip as a focusable card in the detail screen's list: a network image, a title
 * on a background with rounded bottom corners, and a tag that marks a full-match replay. Each
 * constructor calls init, which inflates the layout, looks up the children and sets up the title
 * background, focus style and shadow. setData fills the card for one item. dispatchDraw paints the
 * shadow outside the card's bounds before the children are drawn.
 */
package com.app.basic.sport.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.util.TextEllipsizeUtil;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;
import com.plugin.res.ResManager;

public class ReviewMatchItemView extends FocusRelativeLayout {

    private Drawable mShadowDrawable;
    private Rect mShadowRect = new Rect();
    /**
     * Scaled distances by which the shadow reaches past each edge of the card. It is set once in
     * init and read on every draw.
     */
    private Rect mShadowPaddingRect;

    private NetFocusImageView mImageView;
    private FocusTextView mTxtView;
    //全场重播标签
    private FocusImageView mTagView;


    public ReviewMatchItemView(Context context) {
        super(context);
        init();
    }

    public ReviewMatchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReviewMatchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.sport_detail_review_match_item_view, this, true);
        mImageView = (NetFocusImageView) findViewById(R.id.sport_detail_review_match_item_img_view);
        mTxtView = (FocusTextView) findViewById(R.id.sport_detail_review_match_item_txt_view);
        mTagView = (FocusImageView) findViewById(R.id.sport_detail_review_match_tag_img_view);
        mTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_sport_full_match));

        int radius = ScaleUtil.scale(8);
        RectF border = new RectF(0, 0, 0, 0);
        // Radii come in pairs for the top-left, top-right, bottom-right and bottom-left corners.
        // The first four zeros keep the top corners square, and the bottom corners get radius
        // scale(8).
        float[] outerRect = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        float[] innerRect = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(outerRect, border, innerRect);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(ResManager.getInstance().getColor(R.color.white_10));
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        mTxtView.setBackgroundDrawable(drawable);


        FocusParams searchResultParams = new FocusParams(1.1f, 1.1f,
                0f, 1.0f,
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        this.setFocusParams(searchResultParams);
        this.setFocusPadding(48, 16, 48, 90);
        // Taking a 336 by 200 card at scale 1, the shadow bounds run from (-12, -4) to (348, 220).
        // That is 12 past each side, 4 above and 20 below.
        mShadowPaddingRect = new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.vod_common_item_shadow);

        this.setFocusable(true);
        // The shadow is painted outside the card's own bounds, so it is visible only where the
        // parent does not clip. The review list in the detail manager also turns clipping off.
        this.setClipChildren(false);
        this.setDrawFocusAboveContent(false);

    }

    public void setData(boolean isFullMatch, String imgUrl, String title) {
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(null);
        CornerAdapterBitmapDisplayer cornerBitmapDisplayer = new CornerAdapterBitmapDisplayer(ScaleUtil.scale(8), ScaleUtil.scale(8), 0, 0);
        mImageView.loadNetImg(imgUrl, placeholderDrawable, placeholderDrawable, placeholderDrawable, cornerBitmapDisplayer);
        // An empty or null title leaves the text view unchanged. Other titles are cut to at most
        // two lines before they are shown.
        if (!TextUtils.isEmpty(title)) {
            title = TextEllipsizeUtil.ellipsizeToLines(title, 28.0f, 336.0f, 2);
            mTxtView.setText(title);
        }

        // INVISIBLE keeps the tag's space when it is hidden, so the layout is the same for full
        // and partial matches.
        if (isFullMatch) {
            mTagView.setVisibility(View.VISIBLE);
        } else {
            mTagView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // shadow is drawn around the item, outside its bounds, before the children
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        // The bounds are recomputed from getWidth and getHeight on each draw, so the shadow
        // follows any change in the card's size.
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;

        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        // The children are drawn after the shadow, so the image and title always cover it.
        super.dispatchDraw(canvas);

    }
}
