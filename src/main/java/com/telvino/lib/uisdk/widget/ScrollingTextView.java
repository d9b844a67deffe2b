/*
 * A single-line TextView that, once started, scrolls text wider than its content area as an
 * endless marquee. setText keeps the full text in mText, which getText returns, while the TextView
 * itself shows an ellipsized copy whenever canScroll finds the text too wide. Until the view has a
 * width, mCheckRunnable repeats setText later. start sets the scroll flags; each onDraw then draws
 * two copies of the full text offset by mScrollX and posts ScrollRunnable, which moves mScrollX
 * one pixel left and invalidates. Drawing and stepping alternate this way until finish or
 * detaching removes the callbacks, and foreground colour spans become coloured tiles via
 * handleSpannable.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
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

import java.util.ArrayList;

public class ScrollingTextView extends FocusTextView {

    /**
     * Pixels added to mScrollX per step; the negative value moves the text left.
     */
    private static final int DELTA_X = -1;
    /**
     * Pause in ms before scrolling goes on each time a cycle brings mScrollX back to 0.
     */
    private static final int WAIT_MILLIS = 1000;

    /**
     * Width in px of each faded edge strip; TEXT_DISTANCE is the gap in px between the two drawn
     * copies.
     */
    private static final int FADE_LENGTH = 15;
    private static final int TEXT_DISTANCE = 100;

    private boolean mScroll = false;
    /**
     * True until the first frame at mScrollX 0 after start, so the first cycle begins without the
     * WAIT_MILLIS pause.
     */
    private boolean mScrollImmediately = true;
    private int mScrollX;
    private ScrollRunnable mScrollRunnable;
    private Runnable mDelayedTimeRunnable;
    private LinearGradient mShader;
    private Paint mFadePaint;
    private boolean mDrawFade = false;
    private boolean mDrawLeftFade = false;
    private boolean mForceLeft = true;
    private int mLastColor;
    private int mTextColor;

    private boolean mCanScroll = false;
    private boolean isScrolling;
    /**
     * Ellipsized copy made by canScroll, which setText hands to the TextView when the text does
     * not fit.
     */
    private CharSequence mStaticChars;

    private CharSequence mText;

    private Object[] mSpans;
    private int[] mSpanStarts = new int[0];
    private int[] mSpanEnds = new int[0];
    private int[] mSpanFlags = new int[0];

    /**
     * Coloured runs built by handleSpannable. An empty list means drawTexts draws the whole string
     * in mTextColor.
     */
    private ArrayList<TextTile> mSpannableTiles = new ArrayList<TextTile>();

    public ScrollingTextView(Context context) {
        super(context);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // super is called directly because the override below ignores false.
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
    /**
     * 开始滚动
     */
    public void start() {
        // Repeat calls while scrolling do nothing. canScroll is rechecked because width or text
        // may have changed since setText.
        if (!mScroll) {
            mCanScroll = canScroll();
            mScroll = true;
            isScrolling = true;
            mScrollImmediately = true;
            invalidate();
        }
    }

    public void start(int time) {
        if (mDelayedTimeRunnable == null) {
            mDelayedTimeRunnable = new Runnable() {

                @Override
                public void run() {
                    start();
                }
            };
        }
        // Reuses the same runnable, so finish can still cancel a pending delayed start.
        postDelayed(mDelayedTimeRunnable, time);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCanScroll = canScroll();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width sets the text again once laid out, so the shown copy fits that width.
        if (w != oldw) {
            post(mCheckRunnable);
        }
    }
    /**
     * 结束滚动
     */
    public void finish() {
        if (mScroll) {
            mScrollX = 0;
            mScroll = false;
            isScrolling = false;
            if (mScrollRunnable != null) {
                removeCallbacks(mScrollRunnable);
            }
            invalidate();
        }

        if (mDelayedTimeRunnable != null) {
            removeCallbacks(mDelayedTimeRunnable);
        }
    }

    public void setFadeColor(@ColorInt int color) {
        if (color != mLastColor || mShader == null) {
            mLastColor = color;
            if (color != 0) {
                // Builds a gradient on a unit vertical line, which drawFade later scales and
                // rotates. A nonzero colour fades from that colour opaque to that colour
                // transparent and is painted over the text. Colour 0 instead uses opaque black
                // with DST_OUT, which erases the layer's pixels by the gradient's alpha so the
                // text itself fades out.
                mShader = new LinearGradient(0, 0, 0, 1, color | 0xff000000, color & 0xffffff,
                        Shader.TileMode.CLAMP);
                mFadePaint.setShader(mShader);
                mFadePaint.setXfermode(null);
            } else {
                mShader = new LinearGradient(0, 0, 0, 1, 0xff000000, 0, Shader.TileMode.CLAMP);
                mFadePaint.setShader(mShader);
                mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
        }
        // Any call turns fading on, even when the shader is unchanged.
        setDrawFade(true);
    }

    public void setDrawFade(boolean drawFade) {
        mDrawFade = drawFade;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        setFadeColor(color);
    }

    @Override
    public void setSingleLine(boolean ignore) {
        // Only true has an effect; false is ignored.
        if (ignore == true) {
            setMaxLines(1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCanScroll && isScrolling) {
            // The offscreen layer lets the DST_OUT fade erase only this view's text and not what
            // lies beneath it.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG
                            | Canvas.CLIP_SAVE_FLAG
                            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            drawTexts(canvas);
            if (mDrawFade && mScroll) {
                drawFade(canvas);
            }
            canvas.restoreToCount(layer);
        } else {
            super.onDraw(canvas);
        }
    }

    public boolean canScroll() {
        boolean scroll = false;
        CharSequence chars = getText();
        if (!TextUtils.isEmpty(chars)) {
            TextPaint paint = getPaint();
            // Measures the full text against the width between paddings. Before layout, realWidth
            // is 0 or less and the result is false. When the text is too wide, this also stores
            // the ellipsized copy in mStaticChars.
            int textWidth = (int) paint.measureText(chars.toString());
            int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if (realWidth > 0 && textWidth > realWidth) {
                mStaticChars = TextUtils.ellipsize(chars, paint, realWidth, TextUtils.TruncateAt.END);
                scroll = true;
            }
        }
        return scroll;
    }

    private void drawTexts(Canvas canvas) {
        CharSequence chars = getText();
        if (!TextUtils.isEmpty(chars)) {
            TextPaint paint = getPaint();
            // sc is the full text width. The second copy starts sc + TEXT_DISTANCE after the
            // first, so it follows the first across the view.
            int sc = (int) paint.measureText(chars.toString());
            float dx = computeDrawTextX();
            float dy = computeDrawTextY();
            String s = String.valueOf(chars);

            canvas.save(Canvas.CLIP_SAVE_FLAG);

            paint.setColor(mTextColor);
            // Clipping to the padding box keeps scrolled text off the padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth()
                    - getPaddingRight(), getHeight() - getPaddingBottom());

            if (mSpannableTiles.size() > 0) {
                for (TextTile tile : mSpannableTiles) {
                    if (!TextUtils.isEmpty(tile.text)) {
                        int oldColor = paint.getColor();
                        paint.setColor(tile.color);
                        canvas.drawText(tile.text.toString(), dx + mScrollX + tile.offset, dy, paint);
                        canvas.drawText(tile.text.toString(), dx
                                + mScrollX
                                + TEXT_DISTANCE + sc + tile.offset, dy,
                                paint);
                        paint.setColor(oldColor);
                    }

                }
            } else {
                canvas.drawText(s, dx + mScrollX, dy, paint);
                canvas.drawText(s, dx
                        + mScrollX
                        + TEXT_DISTANCE + sc, dy,
                        paint);
            }

            canvas.restore();
            int delay = 0;
            // A frame at mScrollX 0 schedules the next step WAIT_MILLIS later, except the first
            // such frame after start, which goes straight on.
            if (mScrollX == 0) {
                if (!mScrollImmediately) {
                    delay = WAIT_MILLIS;
                } else {
                    mScrollImmediately = false;
                }
            }
            // Posting from onDraw makes each frame schedule the next step, and ScrollRunnable's
            // invalidate brings the next onDraw.
            if (mScroll || mScrollX != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postOnAnimationDelayed(mScrollRunnable, delay);
                } else {
                    postDelayed(mScrollRunnable, delay);
                }
            }
            // Once the first copy has fully left, jump ahead by one copy plus the gap. Example:
            // with dx 10 and sc 300, at mScrollX -310 the second copy is at 10 - 310 + 400 = 100.
            // mScrollX then becomes 90, which draws the first copy at 100 as well, so the picture
            // does not jump.
            if (mScrollX <= -(dx + sc)) {
                mScrollX += TEXT_DISTANCE + sc;
                mDrawLeftFade = false;
            }
        }
    }

    private void drawFade(Canvas canvas) {
        if (mShader == null) {
            // Without a colour set, falls back to the erase style, which also turns fading on.
            setFadeColor(0);
        }
        Matrix matrix = new Matrix();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();

        if (mDrawLeftFade) {
            // The unit gradient is stretched to 20 px and rotated, so it runs from opaque at the
            // left edge toward transparent going right. The strip is only FADE_LENGTH wide.
            matrix.setScale(1, 20, 0, 0);
            matrix.postRotate(-90);
            matrix.postTranslate(left, top);
            mShader.setLocalMatrix(matrix);
            mFadePaint.setShader(mShader);
            canvas.drawRect(left, top, left + FADE_LENGTH, bottom, mFadePaint);
        }
        matrix.setScale(1, 20, 0, 0);
        // Rotating by 90 instead runs the gradient from the right edge leftward.
        matrix.postRotate(90);
        matrix.postTranslate(right, top);
        mShader.setLocalMatrix(matrix);
        mFadePaint.setShader(mShader);
        canvas.drawRect(right - FADE_LENGTH, top, right, bottom, mFadePaint);
    }

    private float computeDrawTextX() {
        float dx = 0;
        if (mForceLeft) {
            dx = getPaddingLeft();
        } else {
            CharSequence chars = getText();
            if (TextUtils.isEmpty(chars)) {
                return dx;
            }
            TextPaint paint = getPaint();
            int textWidth = (int) paint.measureText(chars.toString());
            int totalWidth = getWidth();
            switch (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.END:
                    dx = totalWidth - textWidth - getPaddingRight();
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    dx = (totalWidth - getPaddingLeft() - getPaddingRight() - textWidth) / 2
                            + getPaddingLeft();
                    break;
                case Gravity.LEFT:
                default:
                    dx = getPaddingLeft();
                    break;
            }
        }
        return dx;
    }

    @Override
    public CharSequence getText() {
        // Returns the full text rather than the ellipsized copy the TextView shows, so canScroll
        // and drawTexts measure the real content.
        return mText;
    }

    private float computeDrawTextY() {
        TextPaint paint = getPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float topY = metrics.ascent;
        float bottomY = metrics.descent;
        int totalHeight = getHeight();
        float dy = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                dy = totalHeight - bottomY - getPaddingBottom();
                break;
            case Gravity.CENTER_VERTICAL:
                // Gives a baseline y; ascent is negative. Example: height 40, no padding, ascent
                // -16, descent 4 gives (40 + 16 - 4) / 2 = 26, so the glyphs span 10 to 30.
                dy = (totalHeight - getPaddingBottom() - getPaddingTop() - topY - bottomY) / 2
                        + getPaddingTop();
                break;
            case Gravity.TOP:
            default:
                dy = -topY + getPaddingTop();
                break;
        }
        return dy;
    }

    private class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            if (mScroll) {
                // Leaving 0 turns the left fade on, since the text is now cut at the left edge.
                if (mScrollX == 0) {
                    mDrawLeftFade = true;
                }
                mScrollX += DELTA_X;
                invalidate();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mScrollRunnable != null) {
            removeCallbacks(mScrollRunnable);
        }
        if (mDelayedTimeRunnable != null) {
            removeCallbacks(mDelayedTimeRunnable);
        }
    }

    @Override
    public void setTextColor(int tc) {
        super.setTextColor(tc);
        // Cached because drawTexts sets the paint colour itself before drawing.
        mTextColor = tc;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        mText = text;
        // 尚未布局时先直接显示，待有宽度后再重新设置
        if (getWidth() <= 0) {
            mCanScroll = false;
            super.setText(text, type);
            post(mCheckRunnable);
        } else {
            // Tiles are rebuilt before canScroll so that drawing matches the new text.
            handleSpannable(text);
            mCanScroll = canScroll();
            if (mCanScroll) {
                super.setText(mStaticChars, type);
            } else {
                super.setText(text, type);
            }
        }
    }

    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Goes back through setText, which reaches the two-argument override, now that a width
            // is known.
            if ((getWidth() > 0) && !TextUtils.isEmpty(mText)) {
                setText(mText);
            }
        }
    };

    /**
     * One run of text in one colour; offset is its x distance in px from the start of the full
     * text.
     */
    private class TextTile {
        public int color;
        public float offset;
        public CharSequence text;
        public int start;
        public int end;

        public TextTile() {
        }

        public TextTile(CharSequence text, float offset, int start, int end) {
            this.text = text;
            this.offset = offset;
            this.start = start;
            this.end = end;
        }
    }


    private void handleSpannable(CharSequence text) {
        if (mSpannableTiles == null) {
            mSpannableTiles = new ArrayList<TextTile>();
        }
        if (mSpannableTiles.size() > 0) {
            mSpannableTiles.clear();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Only a SpannableStringBuilder is split; any other text leaves no tiles.
        if (!(text instanceof SpannableStringBuilder)) {
            return;
        }
        SpannableStringBuilder sbuilder = (SpannableStringBuilder) text;
        mSpans = sbuilder.getSpans(0, text.length(), ForegroundColorSpan.class);
        if (mSpans != null && mSpans.length > 0) {
            mSpanStarts = new int[mSpans.length];
        }
        int lastSpanEnd = 0;
        // Each ForegroundColorSpan, in getSpans order, gets a tile in its colour, with the width
        // of the text before it as offset. Plain text between spans and after the last span gets
        // tiles in the current text colour.
        for (int i = 0; i < mSpans.length; i++) {
            int spanStart = sbuilder.getSpanStart(mSpans[i]);
            int spanEnd = sbuilder.getSpanEnd(mSpans[i]);
            sbuilder.getSpanFlags(mSpans[i]);
            ForegroundColorSpan colorSpan = (ForegroundColorSpan) mSpans[i];

            TextTile tile = new TextTile();
            tile.text = text.subSequence(spanStart, spanEnd);
            TextPaint paint = getPaint();
            if (spanStart == 0) {
                tile.offset = 0;
            } else {
                tile.offset = paint.measureText(text, 0, spanStart);
            }
            tile.color = colorSpan.getForegroundColor();
            if (i <= 0) {
                lastSpanEnd = 0;
            }
            mSpannableTiles.add(tile);

            if (lastSpanEnd >= text.length()) {
                break;
            }
            // Example: for text abcdef with one span over cd, the tile cd sits at width(ab), the
            // tail ef at width(ab) + width(cd), and the gap ab at 0.
            if ((i == mSpans.length - 1) && (spanEnd < text.length())) {
                TextTile nspace = new TextTile();
                nspace.text = text.subSequence(spanEnd, text.length());
                float offset = paint.measureText(tile.text, 0, tile.text.length());
                nspace.offset = tile.offset + offset;
                nspace.color = getCurrentTextColor();
                mSpannableTiles.add(nspace);
            }
            // lastSpanEnd is the end of the previous span, or 0 on the first pass, so text ahead
            // of the first span is covered.
            if (lastSpanEnd < spanStart) {
                TextTile space = new TextTile();
                space.text = text.subSequence(lastSpanEnd, spanStart);
                space.offset = paint.measureText(text, 0, lastSpanEnd);
                space.color = getCurrentTextColor();
                mSpannableTiles.add(space);
            }
            lastSpanEnd = spanEnd;
        }
    }
}
