/*
 * Grid view that notifies an optional listener each time D-pad right goes down on it. The key is
 * then passed to the normal grid handling anyway, so the listener observes the key without
 * consuming it.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lib.baseView.widget.FocusExtGridView;

public class MessgeCenterListView extends FocusExtGridView {

    private OnMessageItemRightKey onMessageItemRightKey;

    public MessgeCenterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MessgeCenterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessgeCenterListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN is checked, so the up event of a press does not notify the listener.
        if (action == KeyEvent.ACTION_DOWN){
            int key = event.getKeyCode();
            if (key == KeyEvent.KEYCODE_DPAD_RIGHT){
                if (onMessageItemRightKey != null){
                    onMessageItemRightKey.onRightKey();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnRightKeyListener(OnMessageItemRightKey onRightKey){
        this.onMessageItemRightKey = onRightKey;
    }
    /**
     * The paid-product list uses this hook to record the selected row and its offset.
     */
    public interface OnMessageItemRightKey{
        void onRightKey();
    }
}
