/*
 * Draws a single key of the digit keyboard by painting text straight onto the canvas. The key's
 * index picks the style. Index 0 draws one string on a fixed baseline, index 9 draws one string
 * centred vertically, and indexes 10 and 11 draw a centred label at a smaller size. Any other
 * index draws its last value low on the key and the remaining values joined above it. A click
 * passes the key's values and index to an OnKeyDigitItemClickCallback. The focus scale, focus
 * drawable, padding and item rect are handed to FocusRelativeLayout's focus handling, and the
 * measured size always equals the KeyInfo size.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

public class DigitKeyBoardItemView extends FocusRelativeLayout {

    private KeyInfo mKeyInfo;

    private Paint mPaint;

    private int mIndex;
    /**
     * These indexes are the positions of keys in the list that DigitKeyBoardView builds, and they
     * select the drawing style in drawItemView.
     */
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_FIRST = 0;
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_ZERO = 9;
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_DELE = 11;
    private static final int DIGIT_KEYBOARD_ITEM_TYPE_CLEAR = 10;
    private FocusParams mFocusParams;
    private FocusDrawable mFocusDrawable;
    /**
     * A single Rect is reused and returned by getPaddingRect on every call.
     */
    protected final Rect mFocusPadding = new Rect(0, 0, 0, 0);

    public interface OnKeyDigitItemClickCallback {
        public void clickKeyDigitItem(String[] values, int index);
    }

    private OnKeyDigitItemClickCallback mKeyItemClickListener;

    public DigitKeyBoardItemView(Context context, int index, KeyInfo keyInfo) {
        super(context);
        init(index, keyInfo);
    }

    private void init(int index, KeyInfo keyInfo) {
        mIndex = index;
        mKeyInfo = keyInfo;

        // Layouts skip onDraw by default; without this call none of the key text would be painted.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);


        // A focused key is scaled to 1.1 times its size, and the focus drawable fades in with an
        // ease-in-out curve.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f,
                1f);
        mFocusParams.setFadeInInterpolator(new AccelerateDecelerateInterpolator());
        mFocusDrawable = new FocusDrawable(ResManager.getInstance()
                .getDrawable(R.drawable.search_keyboard_digitkey_item_focused_bg));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mKeyItemClickListener != null){
                    // The click is dropped when no callback has been set.
                    mKeyItemClickListener.clickKeyDigitItem(mKeyInfo.getValues(),mIndex);
                }
            }
        });

        // The focus background is drawn under the content, so the painted text stays visible on
        // top of it.
        setDrawFocusAboveContent(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItemView(canvas, mIndex);
    }

    private void drawItemView(Canvas canvas, int index) {
        if (hasFocus()) {
            mPaint.setColor(ResManager.getInstance().getColor(
                    R.color.notif_color));
        } else {
            mPaint.setColor(ResManager.getInstance().getColor(
                    R.color.white_40));
        }
        if(mKeyInfo.getValues() != null){
            String[] strings =  mKeyInfo.getValues();
            StringBuilder stringBuilder = new StringBuilder();
            // Joins every value except the last one, for example {"A","B","C","2"} gives "ABC". A
            // key with a single value yields an empty string.
            for(int i = 0;i<strings.length-1;i++){
                stringBuilder.append(strings[i]);
            }
            mPaint.setTextSize(ScaleUtil.scale(32));
            switch (index){
                case DIGIT_KEYBOARD_ITEM_TYPE_FIRST:
                    // Index 0 uses the fixed digit baseline of scale(106) with a 2-pixel right
                    // shift, instead of the vertical centring used for index 9.
                    canvas.drawText(strings[0],mKeyInfo.getWidth()/2 + 2,ScaleUtil.scale(106), mPaint);
                    break;
                case DIGIT_KEYBOARD_ITEM_TYPE_ZERO:
                    canvas.drawText(strings[0], mKeyInfo.getWidth()/2,getTextBaseY(mKeyInfo.getHeight()) , mPaint);
                    break;
                case DIGIT_KEYBOARD_ITEM_TYPE_DELE:
                case DIGIT_KEYBOARD_ITEM_TYPE_CLEAR:
                    // The two label keys use a smaller size of 30 and a brighter unfocused colour
                    // than the digits.
                    mPaint.setTextSize(ScaleUtil.scale(30));
                    if (hasFocus()) {
                        mPaint.setColor(ResManager.getInstance().getColor(
                                R.color.notif_color));
                    } else {
                        mPaint.setColor(ResManager.getInstance().getColor(
                                R.color.white_60));
                    }
                    canvas.drawText(strings[0], mKeyInfo.getWidth()/2,getTextBaseY(mKeyInfo.getHeight()) , mPaint);
                    break;
                default:
                    if (hasFocus()) {
                        mPaint.setColor(ResManager.getInstance().getColor(
                                R.color.notif_color));
                    } else {
                        mPaint.setColor(ResManager.getInstance().getColor(
                                R.color.white_40));
                    }
                    // The digit sits on baseline scale(106), the lower part of the key, and the
                    // joined letters sit on baseline scale(56) above it.
                    canvas.drawText(strings[strings.length-1], mKeyInfo.getWidth()/2,ScaleUtil.scale(106) , mPaint);
                    if (hasFocus()) {
                        mPaint.setColor(ResManager.getInstance().getColor(
                                R.color.notif_color));
                    } else {
                        mPaint.setColor(ResManager.getInstance().getColor(
                                R.color.white_60));
                    }
                    canvas.drawText(stringBuilder.toString(), mKeyInfo.getWidth()/2,ScaleUtil.scale(56) , mPaint);
                    break;
            }
        }
    }

    /**
     * 计算文本在给定高度区域内垂直居中时的基线 Y 坐标
     */
    private float getTextBaseY(int rectHeight) {
        // Font metrics depend on the text size, so the size must be set before this method is
        // called.
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Example: height 128, top -30 and bottom 8 give a text height of 38. The spare space is
        // (128-38)/2 = 45, so the baseline is 128-45-8 = 75.
        return rectHeight - ((rectHeight - (fontMetrics.bottom - fontMetrics.top)) / 2) - fontMetrics.bottom;
    }

    public void setOnKeyItemClickListener(
            OnKeyDigitItemClickCallback callback) {
        mKeyItemClickListener = callback;
    }

    @Override
    public Rect getPaddingRect(){
        // These padding values are raw pixels and, unlike the text sizes, are not passed through
        // ScaleUtil.
        mFocusPadding.left = 20;
        mFocusPadding.right = 20;
        mFocusPadding.top = 43;
        mFocusPadding.bottom = 43;
        return mFocusPadding;
    }

    @Override
    public FocusParams getFocusParams() {
        // The drawable is attached again each time the parameters are requested.
        mFocusParams.setFocusDrawable(mFocusDrawable);
        return mFocusParams;
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public Rect getItemRect() {
        Rect rect = new Rect();
        // The rect is in the view's own drawing coordinates, not in parent coordinates.
        getDrawingRect(rect);
        return rect;
    }

    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        super.onMeasure(wMeasureSpec, hMeasureSpec);
        // Whatever measure specs arrive, the key always takes exactly its KeyInfo width and
        // height.
        setMeasuredDimension(mKeyInfo.getWidth(), mKeyInfo.getHeight());
    }

    @Override
    protected void onFocusChanged(boolean isFocused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(isFocused, direction, previouslyFocusedRect);
        // An explicit redraw on focus change is requested only for the letter keys, meaning
        // indexes other than 0, 9, 10 and 11.
        if (mIndex != DIGIT_KEYBOARD_ITEM_TYPE_FIRST &&
                mIndex != DIGIT_KEYBOARD_ITEM_TYPE_CLEAR &&
                mIndex != DIGIT_KEYBOARD_ITEM_TYPE_ZERO &&
                mIndex != DIGIT_KEYBOARD_ITEM_TYPE_DELE) {
            invalidate();
        }
    }

}
