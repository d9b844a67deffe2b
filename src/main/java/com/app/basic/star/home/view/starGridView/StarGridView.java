/*
 * A focus grid that, after it handles a key, may smoothly scroll a newly selected first-row item
 * toward the preview top, and sets edge handling for the next key.
 */
package com.app.basic.star.home.view.starGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusGridView;

public class StarGridView extends FocusGridView {
    public StarGridView(Context context) {
        super(context);
    }

    public StarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean processed = super.onKeyDown(keyCode, event);
        if (processed) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Only selections from the first header position through getNumColumns() qualify.
                // For example, with 1 header and 5 columns, positions 1 to 5 qualify.
                if (getSelectedItemPosition() >= getHeaderViewsCount() && getSelectedItemPosition() <= getNumColumns()) {
                    final int offset = getSelectedView().getTop() - getPreviewTopLength();
                    // The offset is computed now, but the scroll is posted to run on a later pass
                    // of the message loop instead of inside the key handler.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollBy(offset, 300);
                        }
                    });
                }
            }
        }
        // Edge ignoring is turned off only when a handled UP key leaves focus in the header; every
        // other key turns it back on.
        if (processed && keyCode == KeyEvent.KEYCODE_DPAD_UP && focusedInHeaderView()) {
            setIgnoreEdge(false);
        } else {
            setIgnoreEdge(true);
        }
        return processed;
    }
}
