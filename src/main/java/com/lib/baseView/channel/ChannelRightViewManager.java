/*
 * Base for the right content area of a channel page. It binds the root, the menu title and the
 * content frame from the given view, and turns off child clipping on the root and the frame so
 * their children may draw beyond their bounds. setData does nothing here, so subclasses handle the
 * data.
 */
package com.lib.baseView.channel;

import android.view.View;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.common.R;

public abstract class ChannelRightViewManager extends BasicTokenViewManager {

    protected FocusFrameLayout rootLayout;
    protected FocusTextView menuTitle;
    protected FocusFrameLayout contentView;

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
        rootLayout = (FocusFrameLayout) parent;
        rootLayout.setClipChildren(false);
        menuTitle = (FocusTextView) parent.findViewById(R.id.poster_right_menu_title);
        contentView = (FocusFrameLayout) parent.findViewById(R.id.poster_right_content_view);
        contentView.setClipChildren(false);
    }

    @Override
    public <T> void setData(T data) {

    }

    /**
     * Gives content views a fixed width of 1564 and the full height of their parent.
     */
    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                1564, FrameLayout.LayoutParams.MATCH_PARENT);
        return lp;
    }
}
