/*
 * Shows a timeline row: it inflates its layout into itself and keeps the scrolling text view,
 * which setData fills with the given string.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.plugin.res.ResManager;

/**
 * 中间时间轴项自定item布局
 */
public class MessageCenterTitleItemView extends FocusRelativeLayout {

    private ScrollingTextView mTitleText;

    public MessageCenterTitleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MessageCenterTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCenterTitleItemView(Context context) {
        super(context);
        init();
    }

    /**
     * Relies on init, which every constructor runs, having found mTitleText.
     */
    public void setData(String s) {
        mTitleText.setText(s);
    }

    private void init() {
        // Turned off before inflating, so children may draw outside their own bounds.
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_message_center_title_item, this, true);
        mTitleText = findViewById(R.id.message_text_timeline);
    }

}
