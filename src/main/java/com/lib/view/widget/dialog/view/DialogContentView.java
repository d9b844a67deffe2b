/*
 * Hosts one ScrollBarView that carries the dialog's message text, forwarding text, size, boldness
 * and color to its inner text view. Vertical D-pad keys go to the scroll view only while it can
 * still move that way; otherwise they fall through to the parent.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;

public class DialogContentView extends RelativeLayout {

    private ScrollBarView mScrollBarView;

    public DialogContentView(Context context) {
        super(context);
        init();
    }
    public DialogContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mScrollBarView = new ScrollBarView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScaleUtil.scale(16);
        params.rightMargin = ScaleUtil.scale(16);
        addView(mScrollBarView, params);
    }

    /**
     * Alignment is chosen in a posted task because the line count is only known after layout:
     * wrapped text is left-aligned and a single line is centered.
     */
    public void setContentText(CharSequence text) {
        mScrollBarView.mContentTextView.setText(text);
        mScrollBarView.mContentTextView.post(new Runnable() {
            @Override
            public void run() {
                if (mScrollBarView.mContentTextView.getLineCount() > 1) {
                    mScrollBarView.mContentTextView.setGravity(Gravity.LEFT);
                } else {
                    mScrollBarView.mContentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
    }

    /**
     * The size is taken in raw pixels, so callers pass an already scaled value.
     */
    public void setContentTextSize(int px) {
        mScrollBarView.mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setContentTextBold(boolean isBold) {
        mScrollBarView.mContentTextView.getPaint().setFakeBoldText(isBold);
    }

    public void setContentTextColor(int color) {
        mScrollBarView.mContentTextView.setTextColor(color);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.getKeyCode(event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DOWN is forwarded while the bottom flag is false. That flag changes only when the
            // view scrolls, so before any scroll it reads false.
            if (!mScrollBarView.isScrollInBottom()) {
                return mScrollBarView.dispatchKeyEvent(event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // UP is forwarded only while the view is scrolled away from the top.
            if (mScrollBarView.getScrollY() != 0) {
                return mScrollBarView.dispatchKeyEvent(event);
            }
        }
        // Other keys, and vertical keys at a scroll limit, return false so the caller decides.
        return false;
    }

}
