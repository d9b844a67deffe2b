/*
 * Tip registered under "time" that shows a clock while at least one caller has asked for it.
 * Callers pass integer bit flags to onResume and onStop, and these are OR-ed into or masked out of
 * showFlags. The base resume runs while the union is non-zero, and the base stop runs once the
 * union falls to zero. The value 8 also makes the view queue its one-minute message, which later
 * calls ViewMessages.showTime(false, 8).
 */
package com.hm.playsdk.viewModule.tips.time;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.tips.PlayTipView;

public class TimeTip extends PlayTipView<TimeTipsView> {

    /**
     * Union of the flags from callers that currently want the clock shown; 0 means none.
     */
    private int showFlags = 0;

    public TimeTip() {
        super("time");
        animated = true;
    }

    @Override
    public void onCreate(Context context, RelativeLayout rLayout, int zIndex) {
        view = new TimeTipsView(context);
        super.onCreate(context, rLayout, zIndex);
    }

    @Override
    public void onResume(Object param) {
        if (param != null) {
            if (param instanceof Integer) {
                // Flag 8 asks the view to queue its 60-second auto-hide message before the flag is
                // recorded.
                if ((Integer) param == 8 && view != null) {
                    view.updateClock();
                }
            }
            // Example: starting from 0, resume(2) gives 2, which is non-zero, so super.onResume
            // runs. A later resume(8) gives 10 and runs it again.
            if (addShowFlag((Integer) param)) {
                super.onResume(param);
            }
        }
    }

    @Override
    public void onStop(Object param) {
        // A null param clears every flag at once and stops without checking them.
        if (param == null) {
            shouldRequestFocus();
            super.onStop(null);
        } else {
            // The base stop runs only when no flag is left. With flags at 10, onStop(2) leaves 8
            // and keeps the clock, while onStop(8) then leaves 0 and stops it.
            if (removeShowFlag((Integer) param)) {
                super.onStop(param);
            }
        }
    }

    @Override
    public void onFullScreen(boolean isFull, Rect rect) {
        if (isActive()) {
            if (view != null) {
                if (isFull) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }


    public boolean addShowFlag(int type) {
        showFlags |= type;
        return hasShowFlag(showFlags);
    }

    public boolean removeShowFlag(int type) {
        showFlags &= ~type;
        return !hasShowFlag(showFlags);
    }

    public void shouldRequestFocus() {
        this.showFlags = 0;
    }

    /**
     * Logs the flags in binary and reports whether any bit is set.
     */
    private boolean hasShowFlag(int status) {
        PlayUtil.logTaggedInfo("TimeTipsPresenter", "checkShowStatus status:" + Integer.toBinaryString(status));
        return status != 0;
    }
}
