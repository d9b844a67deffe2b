/*
 * An image view that swallows down-presses of DPAD left and DPAD down while setHasViewBelow(false)
 * is in effect, which is the default, so those keys cannot move focus away from it. All other
 * events take the normal path.
 */
package com.module.subject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusImageView;

public class PlayBgView extends FocusImageView {

    private boolean mHasViewBelow = false;
    public PlayBgView(Context context) {
        super(context);
    }

    public PlayBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHasViewBelow(boolean hasViewBelow){
    	mHasViewBelow = hasViewBelow;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down is swallowed; the matching key-up still reaches super.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && !mHasViewBelow) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
