/*
 * A focusable list row showing a title and a right arrow, with the list background and the
 * highlighted cursor as its focus frame. Focus changes swap the title color between white and
 * white_60 and the arrow between its highlighted and normal drawables.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.settings.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class FeedbackItemView extends FocusRelativeLayout {
    private FocusTextView mTitle;
    private FocusImageView mIcon;

    public FeedbackItemView(Context context) {
        super(context);
        initView();
    }

    public FeedbackItemView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        initView();
    }

    /**
     * Shared by all three constructors. The arrow starts in its normal state, matching the
     * unfocused look set in onFocusChanged; FocusParams and 30 units of padding on each side set
     * up the focus cursor drawn around the row.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_feedback_commonitem, this, true);
        mTitle = (FocusTextView) findViewById(R.id.view_feedback_item_title);
        mIcon = (FocusImageView) findViewById(R.id.view_feedback_icon);
        mIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_normal_right));
        setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_bg_list_normal));
        setFocusable(true);
        mFocusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
        mFocusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_cursor_highlighted)));
        setFocusPadding(30, 30, 30, 30);
    }

    public FeedbackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    //设置标题
    public void setTitle(String title) {
        // Null and empty titles both clear the text.
        if (TextUtils.isEmpty(title)) {
            mTitle.setText("");
        } else {
            mTitle.setText(title);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Calls super first so the FocusRelativeLayout focus handling runs before the colors
        // change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_highlighted_right));

        } else {
            mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_normal_right));
        }
    }
}
