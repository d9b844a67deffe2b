/*
 * Header row for a tag page: it inflates a title, an item count and a TagSubscribeButton, fills
 * the title and count from a CollectInfo passed to setData, and forwards the subscriber total and
 * click listener to the embedded button. setQuarterStatus hides that button.
 */
package com.app.basic.tag.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.plugin.res.ResManager;

public class TagSubscribeHeaderView extends FocusRelativeLayout {
    private FocusTextView mSubscribeTitleTV;
    private FocusTextView mSubscribeItemCountTV;
    private TagSubscribeButton mSubscribeButton;
    /**
     * Last CollectInfo given to setData; other data types leave it unchanged.
     */
    GlobalModel.CollectInfo info;

    public TagSubscribeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public TagSubscribeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagSubscribeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        ResManager.getInstance().inflate(R.layout.tag_subscribe_header_view, this, true);
        mSubscribeTitleTV = (FocusTextView) this.findViewById(R.id.tag_subscribe_header_tag_name_text_view);
        mSubscribeItemCountTV = (FocusTextView) findViewById(R.id.tag_subscribe_header_tag_num_text_view);
        mSubscribeItemCountTV.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_numbers_bg_small));
        mSubscribeButton = (TagSubscribeButton) this.findViewById(R.id.tag_subscribe_header_tag_subscribe_btn);
        // Lets children draw into this view's padding.
        setClipToPadding(false);
    }

    /**
     * 设置订阅数量
     */
    public void setSubscribeTotal(int count) {
        // Negative totals are shown as zero, e.g. -3 becomes 0 before formatting into the resource
        // string.
        count = (count >= 0 ? count : 0);
        if (mSubscribeButton != null) {
            mSubscribeButton.setTagText(String.format(ResManager.getInstance().getString(R.string.tag_subscribe_header_total), count));
        }
    }

    public <T> void setData(T data) {
        // Any argument that is not a CollectInfo, including null, is ignored and the views keep
        // their text.
        if (data instanceof GlobalModel.CollectInfo) {
            info = (GlobalModel.CollectInfo) data;
            mSubscribeTitleTV.setText(info.imageUrl);
            mSubscribeItemCountTV.setText(String.format("%d", info.count));
        }
    }

    /**
     * 设置订阅事件
     */
    public void setSubscribeClickListener(OnClickListener listener) {
        // Null listeners are dropped here as well as in the button.
        if (mSubscribeButton != null && listener != null) {
            mSubscribeButton.setSubscribeClickListener(listener);
        }
    }

    public void setQuarterStatus() {
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        mSubscribeButton.setVisibility(View.INVISIBLE);
    }
}
