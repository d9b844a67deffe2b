/*
 * Shows a merchandise card made of a poster image and a title. Unlike the other cards, this outer
 * view is itself focusable and carries the focus drawable, padding and params directly, with no
 * inner focus container. setData loads the image URL and sets the title.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.plugin.res.ResManager;

public class FocusMerchandiseView extends FocusRelativeLayout {

    private FocusTextView mTitleView;

    private NetShadowFocusImageView mImageView;

    public FocusMerchandiseView(Context context) {
        super(context);
        initView(context);
    }

    public FocusMerchandiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FocusMerchandiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        setClipChildren(false);
        // This view is the focus target itself, so the focus padding and params below are applied
        // to it rather than to a child.
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.focus_merchandise_view, this, true);
        mImageView = (NetShadowFocusImageView) findViewById(R.id.focus_merchandise_view_poster);
        mTitleView = (FocusTextView) findViewById(R.id.focus_merchandise_view_title);
        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1, 0, -10.0f, 12, 200);
        params.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(4);
        setFocusPadding(new Rect(48, 16, 48, 90));
        setFocusParams(params);
    }

    /**
     * Loads img through loadNetImg with a second argument of 4 and shows title as given; both
     * strings are passed on unchecked.
     */
    public void setData(String img, String title){
        mImageView.loadNetImg(img, 4);
        mTitleView.setText(title);
    }
}
