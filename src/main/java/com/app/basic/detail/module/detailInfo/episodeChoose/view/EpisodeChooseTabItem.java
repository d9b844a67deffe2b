/*
 * Renders one tab of the episode chooser as a text label with three looks: white and bold when
 * focused, brighter when selected or marked as a reverse button, and dimmer otherwise. The
 * selected and reverse flags are kept in fields, and setSelectedStatus, setData and the focus
 * callback each recompute the title color from them. dispatchDraw uses the same two flags to
 * decide whether a background drawable is painted behind the label, reaching past the view's
 * edges.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class EpisodeChooseTabItem extends EpisodeChooseItemView {
    private FocusTextView mTitle;
    private boolean mSelected;
    /**
     * Set only by setData; a reverse tab keeps the brighter look and the background even when it
     * is not selected.
     */
    private boolean mIsReverseButton;

    private Drawable mShadowDrawable;
    private Rect mShadowPaddingRect;
    private Rect mShadowRect = new Rect();

    public EpisodeChooseTabItem(Context context) {
        super(context);
        initView();
    }

    /**
     * Keeps the platform selected state and the item's own flag in step, but only the flag drives
     * the colors and the background.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setSelectedStatus(selected);
    }

    /**
     * Focus takes priority: while the item is focused the title stays white whatever the flag is,
     * and the new flag only shows once focus leaves through onItemFocusChange.
     */
    public void setSelectedStatus(boolean selected) {
        this.mSelected = selected;
        if (hasFocus()) {
            mTitle.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (mSelected || mIsReverseButton) {
                mTitle.setTextColor(getResources().getColor(R.color.white_80));
            } else {
                mTitle.setTextColor(getResources().getColor(R.color.white_40));
            }
        }
    }

    @Override
    public void clearPlayingAnim() {
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_tab_item_view, this, true);
        // Outward extents of the background in scaled units: 16 left and right, 6 above and 36
        // below; setFocusPadding below uses the same four numbers.
        mShadowPaddingRect = new Rect(ScaleUtil.scale(16), ScaleUtil.scale(6), ScaleUtil.scale(16), ScaleUtil.scale(36));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);

        mTitle = (FocusTextView) findViewById(R.id.variety_show_tab_item_text_view);

        setFocusPadding(16, 6, 16, 36);
        setDrawFocusAboveContent(false);
        FocusParams focusParams = new FocusParams(1f, 1f, 0, 1,
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg)));
        setFocusParams(focusParams);
        setFocusable(true);
    }

    /**
     * Picks the color from the reverse flag alone, so a selected tab rebound here shows the dim
     * color until setSelectedStatus or a focus change runs again.
     */
    public void setData(String title, boolean isReverseButton) {
        mIsReverseButton = isReverseButton;
        mTitle.setText(title);
        if (mIsReverseButton) {
            mTitle.setTextColor(getResources().getColor(R.color.white_80));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.white_40));
        }
    }

    @Override
    public void onItemFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            mTitle.setTextColor(getResources().getColor(R.color.white));
            setFakeBoldText(true);
        } else {
            if (mSelected || mIsReverseButton) {
                mTitle.setTextColor(getResources().getColor(R.color.white_80));
            } else {
                mTitle.setTextColor(getResources().getColor(R.color.white_40));
            }
            setFakeBoldText(false);
        }
    }

    /**
     * Changes the title's paint directly, so invalidate is needed for the view to redraw with the
     * new weight.
     */
    public void setFakeBoldText(boolean fakeBoldText) {
        mTitle.getPaint().setFakeBoldText(fakeBoldText);
        invalidate();
    }

    @Override
    protected int getRealWidth() {
        return ScaleUtil.scale(153);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // For a view W by H pixels the drawable spans from minus scale(16), minus scale(6) to W
        // plus scale(16), H plus scale(36); it is painted before super.dispatchDraw so the title
        // lands on top.
        if (mSelected || mIsReverseButton) {
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
