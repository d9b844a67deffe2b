/*
 * Vertical container for title, message and button row that turns D-pad keys into dialog actions.
 * LEFT and RIGHT move a drawn focus flag between the visible ShadowTextView buttons in the row,
 * and ENTER clicks the button carrying that flag. All other keys go first to the message view for
 * scrolling, then to normal dispatch. The three public fields are assigned by DialogRootLayout
 * after it adds the children, and each handler checks its field for null.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Dialog Decorator with title,content,button
 */
public class DialogDecorLayout extends LinearLayout {

    public TextView mTitleTextView;
    public DialogContentView mMessageContentView;
    public LinearLayout mFocusLayout;

    public DialogDecorLayout(Context context) {
        super(context);
    }

    public DialogDecorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogDecorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch;
        int keyCode = KeyEventUtil.getKeyCode(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dispatch = moveFocus(true,event.getAction());
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dispatch = moveFocus(false,event.getAction());
                break;
            case KeyEvent.KEYCODE_ENTER:
                dispatch = clickOk(event.getAction());
                break;
            default:
                if (mMessageContentView != null && mMessageContentView.dispatchKeyEvent(event)) {
                    dispatch = true;
                } else {
                    dispatch = super.dispatchKeyEvent(event);
                }
                break;
        }
        return dispatch;
    }

    /**
     * Returns true for both the down and up halves so neither reaches other views; only
     * ACTION_DOWN moves the flag.
     */
    private boolean moveFocus(boolean isLeft,int action) {
        if (action != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if(mFocusLayout != null) {
            int count = mFocusLayout.getChildCount();
            ShadowTextView oldFocus = null;
            // Buttons are gathered in child order and hidden ones are skipped, so GONE buttons are
            // never focus targets.
            List<ShadowTextView> shadowTextViewList = new ArrayList<ShadowTextView>();
            for (int i = 0; i < count; i++) {
                View child = mFocusLayout.getChildAt(i);
                if (child.getVisibility() == VISIBLE && child instanceof ShadowTextView) {
                    shadowTextViewList.add((ShadowTextView) child);
                    if (((ShadowTextView) child).getDrawFocus()) {
                        oldFocus = (ShadowTextView) child;
                    }
                }
            }
            // If no visible button carries the flag, nothing moves.
            if (oldFocus != null && shadowTextViewList.size() > 0 ) {
                int index = shadowTextViewList.indexOf(oldFocus);
                if (isLeft) {
                    index--;
                } else {
                    index++;
                }
                // Moving past either end is ignored rather than wrapping. For example, with two
                // visible buttons and focus on index 1, RIGHT gives index 2, which fails this
                // check.
                if (index >= 0 && index <= shadowTextViewList.size()-1) {
                    oldFocus.setFocusStatus(false);
                    ShadowTextView newFocus = shadowTextViewList.get(index);
                    newFocus.setFocusStatus(true);
                }
            }
        }
        return true;
    }


    /**
     * Clicks on key release only; the down half is still consumed so nothing else acts on it.
     */
    private boolean clickOk(int action) {
        if (action != KeyEvent.ACTION_UP) {
            return true;
        }
        if(mFocusLayout != null) {
            int count = mFocusLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mFocusLayout.getChildAt(i);
                if (child.getVisibility() == VISIBLE && child instanceof ShadowTextView) {
                    if (((ShadowTextView) child).getDrawFocus()) {
                        child.performClick();
                        break;
                    }
                }
            }
        }
        return true;
    }


}
