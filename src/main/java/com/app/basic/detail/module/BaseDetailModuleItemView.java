/*
 * Base class for detail-page row items that adds shake behaviour and tells the focus-scrolling
 * logic how much space to keep around a focused item. The four getPreview*Length methods centre
 * the item in a scaled 1920×1080 area. The vertical ones switch to special rules when the
 * enclosing module, found through getParentView, reports position 1. getPreviewBottomLength stores
 * that module's top in a view tag, and getPreviewTopLength later reads it back, so the tag is
 * state shared between the two calls. Subclasses only have to name their module class.
 */
package com.app.basic.detail.module;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.R;
import com.app.basic.detail.util.ViewFinder;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.util.ShakeUtils;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.quadarix.rowreuse.baseview.RowItemView;
import com.quadarix.rowreuse.data.IRowItemData;

/**
 * TD: 详情页RowItemView基类
 */

public abstract class BaseDetailModuleItemView<E extends IRowItemData> extends RowItemView implements IItemFocusPositionListener, IShakeView {

    public BaseDetailModuleItemView(Context context) {
        super(context);
    }

    public BaseDetailModuleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseDetailModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return mFocusParams;
    }

    @Override
    public void onShakeCancle() {
        // Puts scale and translation back to their resting values so a cancelled shake leaves no
        // offset behind.
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    public boolean isShakeAble(int keyCode) {
        // Up and down always shake. Other keys shake unless the tag is explicitly Boolean.FALSE,
        // so an item with no tag counts as shakeable.
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP ? true : !Boolean.FALSE.equals(getTag(R.id.detail_item_shakeable));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Stops any running shake when focus leaves, so an item that is no longer focused is not
        // left displaced.
        if (!gainFocus) {
            ShakeUtils.cancelShake(this);
        }
    }

    @Override
    public int getPreviewTopLength() {
        BaseDetailModuleView moduleView = getParentView();
        // By default the item is centred vertically. For example, if scale leaves numbers
        // unchanged and the height is 300, this gives (1080 - 300) / 2 = 390.
        int preViewLength = (ScaleUtil.scale(1080) - getHeight()) / 2;
        // Only the module at position 1 uses custom rules. A missing parent keeps the centred
        // value.
        if (moduleView != null && 1 == moduleView.getPosition()) {
            Object saveStorage = moduleView.getTag(R.id.detail_module_item_top);
            if (saveStorage instanceof Integer && ((Integer) saveStorage).intValue() > 0 && ((Integer) saveStorage).intValue() + getHeight() < ScaleUtil.scale(980))
                preViewLength = ScaleUtil.scale(1080);
            else if (moduleView.getTop() < 0) {
                // Applies when the module has scrolled above the top. With no title this gives
                // int(0.8 * 48) = 38, and with a title it gives int(1.8 * 48) = 86, assuming
                // scale(48) returns 48.
                preViewLength = (int) ((TextUtils.isEmpty(moduleView.getModuleTitle()) ? 0.8f : 1.8f) * ScaleUtil.scale(48));
            } else {
                preViewLength = 0;
            }
        }
        return preViewLength;
    }

    @Override
    public int getPreviewBottomLength() {
        BaseDetailModuleView moduleView = getParentView();
        int preViewLength = (ScaleUtil.scale(1080) - getHeight()) / 2;
        if (moduleView != null && 1 == moduleView.getPosition()) {
            int superTop = moduleView.getTop();
            // Records the module's top only when it is below the scaled 576 mark.
            // getPreviewTopLength reads this value later.
            if (superTop > ScaleUtil.scale(576)) {
                moduleView.setTag(R.id.detail_module_item_top, superTop);
            }
            // If the module's top plus the item's bottom fits within 1080, no bottom space is
            // reserved.
            if (moduleView.getTop() + getBottom() < ScaleUtil.scale(1080)) {
                preViewLength = 0;
            } else {
                float dotCount = TextUtils.isEmpty(moduleView.getModuleTitle()) ? 0.8f : 1.5f;
                // For example, with a height of 300 and a title, this gives 1080 - 300 - int(1.5 *
                // 48) = 708.
                preViewLength = ScaleUtil.scale(1080) - getHeight() - (int) (dotCount * ScaleUtil.scale(48));
            }
        }
        return preViewLength;
    }

    @Override
    public int getPreviewLeftLength() {
        // Centres the item horizontally. Subclasses can change the width used by overriding
        // getRealWidth.
        return (ScaleUtil.scale(1920) - getRealWidth()) / 2;
    }

    @Override
    public int getPreviewRightLength() {
        return (ScaleUtil.scale(1920) - getRealWidth()) / 2;
    }

    protected int getRealWidth() {
        return getWidth();
    }

    private BaseDetailModuleView getParentView() {
        // Walks up the view tree to the module class the subclass names. The result can be null,
        // and both vertical preview methods check for that.
        return (BaseDetailModuleView) ViewFinder.findViewOfClass(this, getModuleViewClass());
    }

    /**
     * @return 返回item 所在的module class
     */
    protected abstract Class<? extends BaseDetailModuleView> getModuleViewClass();
}
