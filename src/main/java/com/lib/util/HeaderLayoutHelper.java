package com.lib.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Cross-fades the title strip of a card with its focus: the one-line title fades out while the
 * focused title (which may take two lines) fades in. When the focused title is expanded to two
 * lines it covers the status strip (date, time or playing mark), which then fades out with the
 * title. The steps come from the view's fade animation, step of steps, where steps is the fully
 * focused state.
 */
public class HeaderLayoutHelper {
    private final View titleView;
    private final View focusTitleView;
    private final View statusView;
    private boolean expanded;

    public HeaderLayoutHelper(View titleView, View focusTitleView, View statusView) {
        this.titleView = titleView;
        this.focusTitleView = focusTitleView;
        this.statusView = statusView;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!expanded && statusView != null) {
            statusView.setAlpha(1f);
        }
    }

    /**
     * Expanded when the text does not fit one line of the focused title.
     */
    public void adjustForText(String text) {
        boolean twoLines = false;
        if (focusTitleView instanceof TextView && text != null) {
            TextView view = (TextView) focusTitleView;
            int width = view.getWidth();
            if (width <= 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                width = params != null ? params.width : 0;
            }
            int available = width - view.getPaddingLeft() - view.getPaddingRight();
            twoLines = available > 0 && view.getPaint().measureText(text) > available;
        }
        setExpanded(twoLines);
    }

    public void show(int step, int steps) {
        apply(step, steps);
    }

    public void hide(int step, int steps) {
        apply(step, steps);
    }

    private void apply(int step, int steps) {
        float focused = steps > 0 ? Math.max(0f, Math.min(1f, step / (float) steps)) : 1f;
        if (titleView != null) {
            titleView.setAlpha(1f - focused);
        }
        if (focusTitleView != null) {
            focusTitleView.setAlpha(focused);
        }
        if (statusView != null) {
            statusView.setAlpha(expanded ? 1f - focused : 1f);
        }
    }
}
