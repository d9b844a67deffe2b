/*
 * Builds a titled overlay: a single-line scrolling title and a fainter, ellipsized subtitle
 * stacked in a RelativeLayout, plus two edge shadow images created on the first setText. Behind
 * the text it paints a background sized by bgHeight, which callers set, and bgWidth, which is
 * resynced to the view width on every draw. The background is a gradient drawable, or a hand-built
 * path when drawWithDrawable is false. setTextColorAplha fades both texts and stores mainAlpha,
 * which the drawable branch reuses for the mask, so text and background fade together.
 */
package com.lib.baseView.rowview.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.drawable.GradientMaskFactory;
import com.lib.common.R;
import com.lib.util.TextEllipsizeUtil;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class TitleTextView extends FocusRelativeLayout {
    
    private Paint           paint        = new Paint();
    private Paint           clipPaint    = new Paint();
    private Paint           linePaint;
    private Path            clipPath;
    private Path            mainPath     = new Path();
    private ScrollingTextView mTitleView;
    private FocusTextView   mSubTitleView;
    private int             titleAlpha   = 255;
    /**
     * Base alpha for the subtitle, half the title's 255; setTextColorAplha scales both bases by
     * the same factor.
     */
    private int             subTitleAlpha = 0x80; // 50%
    /**
     * Path.op in drawPath needs KitKat, so this flag chooses between it and the line-and-arc
     * fallback.
     */
    private boolean         drawKitkat   = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    /**
     * When true, its initial value, init skips initPaint and onDraw draws the gradient drawable;
     * the paint and path fields serve only the false branch.
     */
    private boolean         drawWithDrawable = true;
    /**
     * Requested background height; getDrawBgHeight treats 40 or less as no background.
     */
    private float           bgHeight;
    /**
     * onDraw overwrites this with getWidth() whenever they differ, so a value from setBgWidth
     * lasts only until the next draw at a different width.
     */
    private float           bgWidth;
    /**
     * Title alpha from the last fade, reused as the mask alpha in drawDrawable.
     */
    private int             mainAlpha    = 255;
    private NetFocusImageView mShadowLeft;
    private NetFocusImageView mShadowRight;

    public TitleTextView(Context context) {
        super(context);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Children are drawn in the order added, so the shadows, added later by initShadow, sit on top
     * of the title and subtitle.
     */
    private void init() {
        if (!drawWithDrawable) {
            initPaint();
        }
        addTitleView();
        addSubTitleView();
    }

    /**
     * Sets up the path-mode paints: an opaque white fill, a CLEAR-mode paint that erases the
     * previous path, and either a clip path for Path.op or a stroke paint for the pre-KitKat
     * fallback.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setARGB(0xff, 0xff, 0xff, 0xff);
        
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clipPaint.setColor(0x00000000);
        
        if (drawKitkat) {
            clipPath = new Path();
        } else {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(1.0f);
            paint.setARGB(0xff, 0xff, 0xff, 0xff);
        }
    }
    
    private void addTitleView() {
        mTitleView = new ScrollingTextView(getContext());
        mTitleView.setGravity(Gravity.CENTER);
        // Sizes and margins go through ScaleUtil.scale; this row sits at top margin 16 and the
        // subtitle row at 54.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mTitleView.setIncludeFontPadding(true);
        mTitleView.setSingleLine();
        mTitleView.setTextColor(Color.rgb(0, 0, 0));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScaleUtil.scale(16);
        params.leftMargin = ScaleUtil.scale(10);
        params.rightMargin = ScaleUtil.scale(10);
        addView(mTitleView, params);
    }

    private void addSubTitleView() {
        mSubTitleView = new FocusTextView(getContext());
        mSubTitleView.setGravity(Gravity.CENTER);
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(23));
        mSubTitleView.setTextColor(Color.argb(subTitleAlpha, 0x00, 0x00, 0x00));
        mSubTitleView.setIncludeFontPadding(true);
        mSubTitleView.setSingleLine();
        mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScaleUtil.scale(54);
        params.leftMargin = ScaleUtil.scale(10);
        params.rightMargin = ScaleUtil.scale(10);
        addView(mSubTitleView, params);
    }

    /**
     * Two 27 by 36 mask images at the title's top margin, one at the left edge and one aligned
     * right, laid over the ends of the title row.
     */
    private void initShadow() {
        mShadowLeft = new NetFocusImageView(getContext());
        mShadowLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScaleUtil.scale(27), ScaleUtil.scale(36));
        params.topMargin = ScaleUtil.scale(16);
        addView(mShadowLeft, params);

        mShadowLeft.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_poster_title_mask_left));

        mShadowRight = new NetFocusImageView(getContext());
        mShadowRight.setScaleType(ImageView.ScaleType.FIT_XY);
        params = new RelativeLayout.LayoutParams(ScaleUtil.scale(27), ScaleUtil.scale(36));
        params.topMargin = ScaleUtil.scale(16);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(mShadowRight, params);

        mShadowRight.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_poster_title_mask_right));
    }
    
    /**
     * A null title becomes empty text; the subtitle is cut to the subtitle view's width at call
     * time, and the shadows are created on the first call and shown each time.
     */
    public void setText(String title, String subTitle) {
        mTitleView.setText(title != null ? title : "");
        mSubTitleView.setText(TextEllipsizeUtil.ellipsizeToWidth(subTitle, mSubTitleView.getWidth(), mSubTitleView.getTextSize()));
        showShadow(true);
    }

    /**
     * Creates the shadows on first show; hiding before they exist does nothing.
     */
    private void showShadow(boolean show) {
        if (show) {
            if (mShadowLeft == null) {
                initShadow();
            }
            mShadowLeft.setVisibility(View.VISIBLE);
            mShadowRight.setVisibility(View.VISIBLE);
        } else if(mShadowLeft != null){
            mShadowLeft.setVisibility(View.INVISIBLE);
            mShadowRight.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Scales both text alphas by aplha, from 0 to 1: 0.5 gives title 127 and subtitle 64. With no
     * drawable background, height 40 or less, the factor is forced to 0 and both texts vanish.
     */
    public void setTextColorAplha(float aplha) {
        if (getDrawBgHeight() <= 0) {
            aplha = 0.0f;
        }
        mainAlpha = (int) (titleAlpha * aplha);
        int subTitleTextAlpha = (int) (subTitleAlpha * aplha);
        mTitleView.setTextColor(Color.argb(mainAlpha, 0x00, 0x00, 0x00));
        mSubTitleView.setTextColor(Color.argb(subTitleTextAlpha, 0x00, 0x00, 0x00));
        if (!drawWithDrawable) {
            paint.setARGB((int) (aplha * 255f), 0xff, 0xff, 0xff);
            if (!drawKitkat) {
                linePaint.setARGB((int) (aplha * 255f), 0xff, 0xff, 0xff);
            }
        }
    }

    /**
     * postInvalidate queues a redraw and may be called from a non-UI thread.
     */
    public void setBgHeight(float bgHeight) {
        this.bgHeight = bgHeight;
        postInvalidate();
    }

    public float getBgHeight() {
        return this.bgHeight;
    }

    public float getBgWidth() {
        return this.bgWidth;
    }

    /**
     * Rebuilds the top clip strip only in path mode; onDraw still replaces bgWidth with the view
     * width.
     */
    public void setBgWidth(float bgWidth) {
        this.bgWidth = bgWidth;
        if (!drawWithDrawable) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, bgWidth, 8), new float[] { 0, 0, 0,
                    0, 8, 8, 8, 8 }, Path.Direction.CCW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Keeps the background as wide as the view, rebuilding the KitKat clip strip when the
        // width changes.
        if (bgWidth != getWidth()) {
            bgWidth = getWidth();
            if (!drawWithDrawable && drawKitkat) {
                clipPath.reset();
                clipPath.addRoundRect(new RectF(0, 0, bgWidth, 8), new float[] { 0, 0, 0,
                        0, 8, 8, 8, 8 }, Path.Direction.CCW);
            }
        }
        
        if (drawWithDrawable) {
            drawDrawable(canvas);
        } else {
            drawPath(canvas);
        }
    }
    
    private void drawDrawable(Canvas canvas) {
        float drawBgHeight = getDrawBgHeight();
        // Each draw builds a new mask from the truncated width and height and the current
        // mainAlpha.
        if (drawBgHeight > 0) {
            Drawable drawable = GradientMaskFactory.create((int)bgWidth, (int)drawBgHeight, mainAlpha);
            drawable.draw(canvas);
        }
    }

    /**
     * 40 gives 0 and 41 gives 41; drawDrawable and setTextColorAplha both use this to decide
     * whether a background exists.
     */
    public float getDrawBgHeight() {
        return bgHeight > 40 ? bgHeight : 0;
    }

    @SuppressLint("NewApi")
    private void drawPath(Canvas canvas) {
        // Erases the previous frame's path with the CLEAR paint before mainPath is rebuilt.
        canvas.drawPath(mainPath, clipPaint);
        canvas.save();
        mainPath.reset();
        // Radii run top-left, top-right, bottom-right, bottom-left as x,y pairs, so only the
        // bottom corners get radius 8; before KitKat the body starts 8 px lower and the fallback
        // fills the top strip.
        mainPath.addRoundRect(
                new RectF(0, drawKitkat ? 0 : 8, bgWidth, bgHeight),
                new float[] { 0, 0, 0, 0, 8, 8, 8, 8 }, Path.Direction.CCW);
        if (drawKitkat) {
            // Subtracting the 8 px strip with its rounded bottom corners leaves, in the top 8 px,
            // only the two corner slivers outside those arcs.
            mainPath.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(mainPath, paint);
        } else {
            // Without Path.op, the rounded top corners are drawn by hand with lines and arcs
            int round = 8;
            float step = 0.2f;
            // Skipped when the background is no taller than the 8 px strip.
            if (bgHeight > round) {
                // Each line runs from the left edge to the circle of radius 8 centred at (8, 0):
                // for y = 4, x = 8 - sqrt(48) ≈ 1.07. The loop starts at y = 2 because round / 4
                // is integer division, and the arc strokes the curved edge.
                for (float y = round / 4; y < round; y += step) {
                    canvas.drawLine(0, y, round - (float)Math.sqrt(round * round - y * y) - step, y, linePaint);
                }
                canvas.drawArc(0, -round, round * 2, round, 90, 90, false, linePaint);
                for (float y = round / 4; y < round; y += step) {
                    float x = round - (float) Math.sqrt(round * round - y * y);
                    // Mirror of the left pass, measured back from bgWidth.
                    canvas.drawLine(bgWidth - x + 0.5f, y, bgWidth, y, linePaint);
                }
                canvas.drawArc(bgWidth - round * 2, -round, bgWidth, round, 0, 90, false, linePaint);
                canvas.drawPath(mainPath, paint);
            }
        }
    }

    public void start() {
        mTitleView.start();
    }

    public void finish() {
        mTitleView.finish();
    }

    /**
     * A title that can scroll is left-aligned and vertically centred; otherwise it is centred.
     */
    public void checkGravity() {
        if (mTitleView.canScroll()) {
            mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            mTitleView.setGravity(Gravity.CENTER);
        }
    }

}
