/*
 * Single-line text view that shows an ellipsized copy of overflowing text while idle and, once
 * started, draws the full text itself as a looping marquee with optional faded edges. setText
 * keeps the full text in mText, which getText returns, splits coloured spans into tiles and gives
 * the base TextView the ellipsized text when it overflows. start sets the scrolling flags and
 * invalidates. Each onDraw then draws two copies of the text shifted by mScrollX and posts
 * ScrollRunnable, which moves one pixel left and invalidates again, so drawing and stepping keep
 * each other going until finish or detach removes the runnable.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;

public class MScrollingTextView extends FocusTextView {
    /** fade length */
    private static final int FADE_LENGTH = 15;
    /** text distance */
    private static final int TEXT_DISTANCE = 100;
    /** delta */
    private static final int DELTA_X = -1;
    /** default wait millis */
    private static final int WAIT_MILLIS = 1000;
    /**
     * painter
     */
    private Paint mFadePaint;
    /**
     * Gradient one unit long along y, from the fade colour to transparent; drawFade scales and
     * rotates it onto each edge.
     */
    private LinearGradient mShader;
    /**
     * text
     */
    private CharSequence mText;
    /**
     * Ellipsized form of the text, set by canScroll and shown by the base TextView while not
     * scrolling.
     */
    private CharSequence mStaticChars;
    private int mTextColor;
    /**
     * flag
     */
    private boolean mScroll = false;
    /**
     * True only for the first drawn frame after start, so the first step is posted without the
     * one-second pause.
     */
    private boolean mScrollImmediately = true;

    /**
     * Horizontal offset of the drawn text: it drops by one per step, jumps forward by the text
     * width plus TEXT_DISTANCE on each wrap, and is reset to 0 by finish.
     */
    private int mScrollX;
    private boolean mDrawFade = false;
    /**
     * Set by ScrollRunnable when the text first leaves its start position and cleared on wrap; the
     * left edge fades only while it is set.
     */
    private boolean mDrawLeftFade = false;

    private boolean mForceLeft = true;
    /**
     * True when the full text is wider than the padded content width; otherwise onDraw falls back
     * to plain TextView drawing.
     */
    private boolean mCanScroll = false;
    private boolean isScrolling;
    /**
     * span
     */
    private Object[] mSpans;
    private int[] mSpanStarts = new int[0];
    private int[] mSpanEnds = new int[0];
    private int[] mSpanFlags = new int[0];
    private int mLastColor;
    /**
     * runnable
     */
    private ScrollRunnable mScrollRunnable;
    private Runnable mDelayedTimeRunnable;

    /**
     * Coloured pieces of the text with x offsets from the text start; empty for plain text, which
     * drawTexts draws in one colour.
     */
    private ArrayList<SpanTile> mSpannableTiles = new ArrayList<>();

    public MScrollingTextView(Context context) {
        super(context);
        init();
    }

    public MScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super directly because the override below ignores false; one line with an end
        // ellipsis is what the idle state shows.
        super.setSingleLine(false);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);

        mScrollRunnable = new ScrollRunnable();
        mDelayedTimeRunnable = new Runnable() {
            @Override
            public void run() {
                start();
            }
        };
        mFadePaint = new Paint();
        mTextColor = getCurrentTextColor();
    }

    public void start() {
        // Does nothing while already scrolling; overflow is measured again because the width may
        // have changed since setText.
        if (!mScroll) {
            mCanScroll = canScroll();
            mScroll = true;
            isScrolling = true;
            mScrollImmediately = true;

            // No step is posted here; drawTexts in the next redraw posts the first ScrollRunnable.
            invalidate();
        }
    }

    public void start(int delayTime) {
        if (mDelayedTimeRunnable == null) {
            mDelayedTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    start();
                }
            };
        }
        // Runs start after delayTime ms; finish and onDetachedFromWindow cancel it.
        postDelayed(mDelayedTimeRunnable, delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is 0 before layout, so canScroll returns false until the view is measured.
        mCanScroll = canScroll();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is known only after layout, so overflow is checked again when it changes.
        mCanScroll = canScroll();
    }

    /**
     * stop
     */
    public void finish() {
        // Resetting mScrollX puts the text back at its start, and the invalidate lets onDraw fall
        // back to the ellipsized base drawing.
        if (mScroll) {
            mScrollX = 0;
            mScroll = false;
            isScrolling = false;

            if (mScrollRunnable != null)
                removeCallbacks(mScrollRunnable);

            invalidate();
        }
        // A delayed start is cancelled even when scrolling never began.
        if (mDelayedTimeRunnable != null) {
            removeCallbacks(mDelayedTimeRunnable);
        }
    }

    /**
     * set fade color
     *
     * @param fadeColor fadeColor
     */
    public void setFadeColor(@ColorInt int fadeColor) {
        // The shader is rebuilt only when the colour changes; mLastColor starts at 0, equal to
        // Color.TRANSPARENT, so the null check makes a first transparent call build one too.
        if (fadeColor != mLastColor || mShader == null) {
            mLastColor = fadeColor;
            if (fadeColor != Color.TRANSPARENT) {
                // An opaque colour is painted over the text edge, fading from the colour at full
                // alpha to the same RGB at zero alpha.
                mShader = new LinearGradient(0, 0, 0, 1,
                        0xFF000000 | fadeColor, fadeColor & 0x00FFFFFF, Shader.TileMode.CLAMP);
                mFadePaint.setShader(mShader);
                // Make sure the fade paint does not XFer.
                mFadePaint.setXfermode(null);
            } else {
                // With a transparent colour, DST_OUT erases the text under the gradient instead,
                // so the edge fades into whatever lies behind; this only affects the text because
                // onDraw draws into its own layer.
                mShader = new LinearGradient(0, 0, 0, 1,
                        Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
                mFadePaint.setShader(mShader);
                // Make sure the fade paint does XFer.
                mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
        }
        setDrawFade(true);
    }

    /**
     * set draw fadeInOut or not
     *
     * @param isDrawFade
     */
    public void setDrawFade(boolean isDrawFade) {
        mDrawFade = isDrawFade;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Keeps the edge fade the same colour as the background and turns edge fading on.
        setFadeColor(color);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        // Only true has an effect; false is ignored, so the view stays on one line.
        if (singleLine) {
            setMaxLines(1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Custom drawing happens only when the text overflows and start has set isScrolling;
        // otherwise the base TextView draws the ellipsized text.
        if (mCanScroll && isScrolling) {
            final float startX = 0;
            final float endX = getRight() - getLeft();
            final float startY = 0;
            final float endY = getBottom() - getTop();

            // The layer bounds are the same as the clipping bounds of the View.
            int saveCount = canvas.saveLayer(startX, startY, endX, endY, null, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // clip and draw text
            drawTexts(canvas);

            // draw fade in and fade out
            if (mDrawFade && mScroll) {
                drawFade(canvas);
            }
            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
        }

    }

    public boolean canScroll() {
        boolean canScroll = false;
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            TextPaint textPaint = getPaint();
            int txtWidth = (int) textPaint.measureText(text.toString());
            // Example: text measuring 350 px in a view 220 px wide with 10 px padding on each side
            // gives maxWidth 200, so mStaticChars becomes the text cut to 200 px with an ellipsis
            // and the method returns true.
            int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if (maxWidth > 0 && txtWidth > maxWidth) {
                mStaticChars = TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.END);
                canScroll = true;
            }
        }
        return canScroll;
    }

    private void drawTexts(Canvas canvas) {
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            TextPaint textPaint = getPaint();
            int txtWidth = (int) textPaint.measureText(text.toString());
            // xOffset is the left padding while mForceLeft holds, and yOffset is the baseline from
            // computeDrawTextY.
            float xOffset = computeDrawTextX();
            float yOffset = computeDrawTextY();

            String content = String.valueOf(text);
            canvas.save(Canvas.CLIP_SAVE_FLAG);

            textPaint.setColor(mTextColor);
            canvas.clipRect(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            if (mSpannableTiles.size() > 0) {
                for (SpanTile tile : mSpannableTiles) {
                    if (!TextUtils.isEmpty(tile.text)) {

                        int orgColor = textPaint.getColor();
                        textPaint.setColor(tile.color);

                        float x1 = mScrollX + xOffset + tile.offsetX;
                        String tileText = tile.text.toString();
                        canvas.drawText(tileText, x1, yOffset, textPaint);

                        // Each piece is drawn twice, the second copy one text width plus
                        // TEXT_DISTANCE further right, so the end of one pass is followed by a 100
                        // px gap and then the start of the next.
                        float x2 = mScrollX + xOffset + TEXT_DISTANCE + txtWidth + tile.offsetX;
                        canvas.drawText(tileText, x2, yOffset, textPaint);

                        textPaint.setColor(orgColor);
                    }
                }

            } else {
                float x1 = mScrollX + xOffset;
                canvas.drawText(content, x1, yOffset, textPaint);

                float x2 = mScrollX + xOffset + TEXT_DISTANCE + txtWidth;
                canvas.drawText(content, x2, yOffset, textPaint);
            }
            canvas.restore();

            // A pause of WAIT_MILLIS applies whenever the text is back at its start position,
            // except on the first frame after start.
            int delayTime = 0;
            if (mScrollX == 0) {
                if (!mScrollImmediately) {
                    delayTime = WAIT_MILLIS;
                } else {
                    mScrollImmediately = false;
                }
            }
            // Stepping continues while scrolling; postOnAnimationDelayed ties steps to animation
            // frames on API levels that have it.
            if (mScroll || mScrollX != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postOnAnimationDelayed(mScrollRunnable, delayTime);
                } else {
                    postDelayed(mScrollRunnable, delayTime);
                }
            }
            // Once the first copy has fully passed the left edge, shifting by the text width plus
            // TEXT_DISTANCE puts it where the second copy was. Example with width 300 and xOffset
            // 10: at mScrollX -310 the second copy is at x 100, and after the shift to 90 the
            // first copy also draws at 100.
            if (mScrollX <= -(txtWidth + xOffset)) {
                mScrollX += txtWidth + TEXT_DISTANCE;
                mDrawLeftFade = false;
            }
        }
    }

    /**
     * draw fade
     *
     * @param canvas
     */
    private void drawFade(Canvas canvas) {
        // Builds the erasing transparent fade if no colour has been set yet.
        if (mShader == null) {
            setFadeColor(Color.TRANSPARENT);
        }

        Matrix matrix = new Matrix();

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        if (mDrawLeftFade) {
            // Scaling y by 20 makes the unit gradient 20 px long, and rotating -90 turns it to run
            // rightward from left: full fade colour at the edge and none 20 px in, of which only
            // FADE_LENGTH 15 px are painted.
            matrix.setScale(1.0f, 20.0f);
            matrix.postRotate(-90);
            matrix.postTranslate(left, top);
            mShader.setLocalMatrix(matrix);
            mFadePaint.setShader(mShader);

            canvas.drawRect((float) left, top, left + FADE_LENGTH, bottom, mFadePaint);
        }

        matrix.setScale(1.0f, 20.0f);
        // Rotating 90 makes the gradient run leftward from right, with full colour at the right
        // edge; this right fade is drawn on every fading frame.
        matrix.postRotate(90);
        matrix.postTranslate(right, top);
        mShader.setLocalMatrix(matrix);
        mFadePaint.setShader(mShader);

        canvas.drawRect(right - FADE_LENGTH, top, right, bottom, mFadePaint);
    }

    /**
     * compute x offset
     *
     * @return
     */
    private float computeDrawTextX() {
        float drawX = 0;
        // mForceLeft starts true, so the text begins at the left padding; the gravity branch
        // applies only when it is false.
        if (mForceLeft) {
            drawX = getPaddingLeft();
        } else {
            CharSequence text = getText();
            if (!TextUtils.isEmpty(text)) {
                TextPaint textPaint = getPaint();
                int txtWidth = (int) textPaint.measureText(text.toString());
                int viewWidth = getWidth();

                int hgravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
                switch (hgravity) {
                    case Gravity.LEFT:
                        drawX = getPaddingLeft();
                        break;
                    case Gravity.END:
                        drawX = viewWidth - txtWidth - getPaddingRight();
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        // Example: width 400, 10 px padding on each side and text 200 px wide give
                        // (400 - 20 - 200) / 2 + 10 = 100.
                        drawX = (viewWidth - getPaddingLeft() - getPaddingRight() - txtWidth) / 2 + getPaddingLeft();
                        break;
                    default:
                        drawX = getPaddingLeft();
                }
            }
        }

        return drawX;
    }

    @Override
    public CharSequence getText() {
        // Returns the full text from setText rather than the ellipsized copy the base TextView
        // holds, so measuring and drawing use the whole string.
        return mText;
    }

    /**
     * compute y offset
     *
     * @return
     */
    private float computeDrawTextY() {
        TextPaint textPaint = getPaint();
        Paint.FontMetrics fm = textPaint.getFontMetrics();

        float baseline;
        // ascent is negative. Example with ascent -20, descent 5, height 40 and no padding: top
        // gravity gives baseline 20, bottom 35, and centre (40 + 20 - 5) / 2 = 27.5, which places
        // the glyph box from 7.5 to 32.5.
        float textHeight = fm.ascent;
        float textBottom = fm.descent;
        int wholeHeight = getHeight();
        int vgravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        switch (vgravity) {
            case Gravity.BOTTOM:
                baseline = wholeHeight - textBottom - getPaddingBottom();
                break;
            case Gravity.CENTER_VERTICAL:
                baseline = (wholeHeight - getPaddingBottom() - getPaddingTop() - textHeight - textBottom) / 2f + getPaddingTop();
                break;
            default:
                baseline = -textHeight + getPaddingTop();
        }

        return baseline;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending steps and delayed starts are removed so nothing runs after the view leaves the
        // window; the scrolling flags are left as they are.
        if (mScrollRunnable != null)
            removeCallbacks(mScrollRunnable);
        if (mDelayedTimeRunnable != null) {
            removeCallbacks(mDelayedTimeRunnable);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Stored so drawTexts can set it on the paint before drawing.
        mTextColor = color;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // mText must be set before canScroll runs, because canScroll measures getText().
        mText = text;

        handleSpannable(text);

        // Overflowing text goes to the base view in ellipsized form; the full text is drawn only
        // while scrolling.
        mCanScroll = canScroll();
        if (mCanScroll) {
            super.setText(mStaticChars, type);
        } else {
            super.setText(text, type);
        }
    }

    /***
     * get / save span info
     * @param text
     */
    private void handleSpannable(CharSequence text) {
        if (mSpannableTiles == null) {
            mSpannableTiles = new ArrayList<>();
        }
        if (mSpannableTiles.size() > 0) {
            mSpannableTiles.clear();
        }
        // Only SpannableStringBuilder text is split; any other text leaves the tile list empty and
        // is drawn in a single colour.
        if (TextUtils.isEmpty(text) || !(text instanceof SpannableStringBuilder)) {
            return;
        }
        SpannableStringBuilder spanBuilder = (SpannableStringBuilder) text;
        mSpans = spanBuilder.getSpans(0, text.length(), ForegroundColorSpan.class);
        if (mSpans != null && mSpans.length > 0)
            mSpanStarts = new int[mSpans.length];

        // pos marks the end of the previous span. Each coloured span becomes a tile, the
        // uncoloured gap from pos to its start becomes a tile in the current text colour, and
        // after the last span any tail does too. Example for "ab", coloured "cd", then "ef": tiles
        // "cd" at width("ab"), "ef" at width("ab") + width("cd"), then "ab" at 0.
        for (int i = 0, pos = 0; i < mSpans.length; ++i) {
            int start = spanBuilder.getSpanStart(mSpans[i]);

            int end = spanBuilder.getSpanEnd(mSpans[i]);

            spanBuilder.getSpanFlags(mSpans[i]);

            ForegroundColorSpan colorSpan = (ForegroundColorSpan) mSpans[i];

            SpanTile tile = new SpanTile();
            tile.text = text.subSequence(start, end);
            TextPaint textPaint = getPaint();
            if (start == 0) {
                tile.offsetX = 0;
            } else {
                tile.offsetX = textPaint.measureText(text, 0, start);
            }
            tile.color = colorSpan.getForegroundColor();

            if (i <= 0) {
                pos = 0;
            }
            mSpannableTiles.add(tile);
            // Stops once the previous span has already reached the end of the text.
            if (pos >= text.length()) {
                return;
            }
            if (i == mSpans.length - 1) {
                if (end < text.length()) {
                    SpanTile nexttile = new SpanTile();
                    nexttile.text = text.subSequence(end, text.length());
                    float offsetFirst = textPaint.measureText(tile.text, 0, tile.text.length());
                    nexttile.offsetX = tile.offsetX + offsetFirst;
                    nexttile.color = getCurrentTextColor();
                    mSpannableTiles.add(nexttile);
                }
            }

            if (pos < start) {
                SpanTile nextTile = new SpanTile();
                nextTile.text = text.subSequence(pos, start);
                nextTile.offsetX = textPaint.measureText(text, 0, pos);
                nextTile.color = getCurrentTextColor();
                mSpannableTiles.add(nextTile);
            }
            pos = end;
        }
    }

    /**
     * scroll step
     */
    private class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            // Steps only while scrolling; moving away from 0 is what turns the left fade on.
            if (mScroll) {
                if (mScrollX == 0) {
                    mDrawLeftFade = true;
                }
                mScrollX += DELTA_X;
                invalidate();
            }
        }
    }

    /**
     * drawTexts reads color, offsetX and text, where offsetX is measured from the start of the
     * full text.
     */
    private class SpanTile {
        public int color;
        public float offsetX;
        public CharSequence text;
        public int spanStart;
        public int spanEnd;

        public SpanTile() {
        }

        public SpanTile(CharSequence charSequence, float offsetX, int spanStart, int spanEnd) {
            this.text = charSequence;
            this.offsetX = offsetX;
            this.spanStart = spanStart;
            this.spanEnd = spanEnd;
        }
    }
}
