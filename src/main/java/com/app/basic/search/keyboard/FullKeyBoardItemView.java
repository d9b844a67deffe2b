/*
 * Draws and handles one key of a 38-key full keyboard, with its size and text taken from a
 * KeyInfo. The label is painted directly in onDraw and centered in both directions, white when
 * focused and 60% white otherwise. A click reports the label together with a mode: delete for
 * index 37, clear for index 36 and normal for every other key. The focus overrides return fixed
 * padding, a shared FocusParams and the view's drawing rect.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

public class FullKeyBoardItemView extends FocusRelativeLayout {

    private KeyInfo mKeyInfo;
    private int mIndex;
    private Paint mPaint;
    /**
     * Total key count; indices mFullKeys-2 and mFullKeys-1 (36 and 37) are the clear and delete
     * keys.
     */
    private int mFullKeys = 38; //QWERTY键盘的按键个数
    private KeyBoardView.OnKeyItemSelectedCallback mKeySelectedCallback;
    private FocusDrawable mFocusDrawable;
    private FocusParams mFocusParams;
    private final Rect mFocusPadding = new Rect(0, 0, 0, 0);
    private static final int FULL_KEYBOARD_ITEM_TYPE_CLEAR = 36;
    private static final int FULL_KEYBOARD_ITEM_TYPE_DELE = 37;
    private static final int KEYSELECTED_MODE_CLEAR = 1003;//清空全部键操作；
    private static final int KEYSELECTED_MODE_DELETE = 1002;////删除键；
    private static final int KEYSELECTED_MODE_NORMANL = 1001;//普通按键设置

    public FullKeyBoardItemView(Context context, int index, KeyInfo keyInfo) {
        super(context);
        init(index, keyInfo);
    }

    public void setKeySelectedCallback(KeyBoardView.OnKeyItemSelectedCallback mKeySelectedCallback) {
        this.mKeySelectedCallback = mKeySelectedCallback;
    }

    private void init(int index, KeyInfo keyInfo) {
        mIndex = index;
        mKeyInfo = keyInfo;
        // ViewGroups skip onDraw by default, and without this line the label would never be
        // painted.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mFocusParams = new FocusParams(1.2f, 1.2f, 0, 1);
        if ((index == FULL_KEYBOARD_ITEM_TYPE_CLEAR) || (index == FULL_KEYBOARD_ITEM_TYPE_DELE)) {
            mFocusDrawable = new FocusDrawable(ResManager.getInstance()
                    .getDrawable(R.drawable.common_normal_focused));
        } else {
            mFocusDrawable = new FocusDrawable(ResManager.getInstance()
                    .getDrawable(R.drawable.common_normal_focused));
        }
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No callback means clicks are ignored; the index, not the text, selects the mode.
                if (mKeySelectedCallback != null) {
                    if(mIndex==37){
                        mKeySelectedCallback.keySelected(KEYSELECTED_MODE_DELETE,mKeyInfo.getText());
                    }else if(mIndex == 36){
                        mKeySelectedCallback.keySelected(KEYSELECTED_MODE_CLEAR,mKeyInfo.getText());
                    }else{
                        mKeySelectedCallback.keySelected(KEYSELECTED_MODE_NORMANL,mKeyInfo.getText());
                    }
                }
            }
        });
        setDrawFocusAboveContent(false);
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItemView(canvas, mIndex);
    }

    private void drawItemView(Canvas canvas, int index) {
        if (hasFocus()) {
            mPaint.setColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            mPaint.setColor(ResManager.getInstance().getColor(R.color.white_60));
        }
        String text = mKeyInfo.getText();
        // The last two keys (clear and delete) use a 30 text size, all others 36, both scaled.
        if ((index == (mFullKeys - 1)) || (index == (mFullKeys - 2))) {
            mPaint.setTextSize(ScaleUtil.scale(30));
            canvas.drawText(text, mKeyInfo.getWidth() / 2,
                    getTextBaseY(mKeyInfo.getHeight()), mPaint);
        } else {
            mPaint.setTextSize(ScaleUtil.scale(36));
            canvas.drawText(text, mKeyInfo.getWidth() / 2,
                    getTextBaseY(mKeyInfo.getHeight()), mPaint);
        }
    }

    /**
     * Centers the text box vertically. With height 100, top -40 and bottom 10, the text is 50
     * tall, giving 100 - 25 - 10 = 65. The glyphs then span 25 to 75.
     */
    private float getTextBaseY(int height) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return height - (height - (fm.bottom - fm.top)) / 2 - fm.bottom;
    }

    @Override
    public Rect getPaddingRect() {
        // The same Rect is overwritten with these fixed values on each call, so a caller's changes
        // to it do not persist.
        mFocusPadding.left = 42;
        mFocusPadding.right = 42;
        mFocusPadding.top = 13;
        mFocusPadding.bottom = 76;
        return mFocusPadding;
    }

    @Override
    public FocusParams getFocusParams() {
        // The focus drawable is attached to the shared params on each call before they are
        // returned.
        mFocusParams.setFocusDrawable(mFocusDrawable);
        return mFocusParams;
    }

    @Override
    public Rect getItemRect() {
        Rect rect = new Rect();
        this.getDrawingRect(rect);
        return rect;
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mKeyInfo.getWidth(), mKeyInfo.getHeight());
    }
}
