/*
 * Module view that stacks detail-info child views in one vertical FocusLinearLayout, which init
 * creates and callers fill through addChildView. It keeps no focus memory. It overrides
 * disParentSearch to return true when a D-pad move reaches its left or right edge within mEdgeGap.
 */
package com.app.basic.detail.module.detailInfo;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.detail.module.BaseDetailModuleView;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

public class DetailInfoView extends BaseDetailModuleView {

    private FocusLinearLayout detailInfoContaner; // 详情信息子View容器

    private float mEdgeGap = ScaleUtil.scale(20);

    public DetailInfoView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        Context context = getContext();
        detailInfoContaner = new FocusLinearLayout(context);
        detailInfoContaner.setClipChildren(false);
        detailInfoContaner.setOrientation(LinearLayout.VERTICAL);
        addView(detailInfoContaner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 添加子View布局
     */
    public void addChildView(View childView,RelativeLayout.LayoutParams params){
        // A null params falls back to full width and content height.
        params = params==null?new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT):params;
        detailInfoContaner.addView(childView,params);
    }

    @Override
    public void onFocusStore(Bundle focusMemory) {
    }

    @Override
    public void onFocusRestore(Bundle focusMemory) {
    }

    @Override
    public String getFocusMemoryTag() {
        return "";
    }

    @Override
    protected boolean disParentSearch(Rect scrollBounds, int keyCode){
        FocusManagerLayout focusLayout = DirectionUtils.findFocusManagerLayout(this);
        if (focusLayout != null) {
            View currentFocus = focusLayout.getFocusedView();
            if (currentFocus != null) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // getRight() is measured in the focused view's parent coordinates. With a
                    // width of 1000, a right of 990 leaves a gap of 10, which is below an unscaled
                    // mEdgeGap of 20, so the method returns true.
                    float left = currentFocus.getRight();
                    // 焦点View的右边贴近本View的右边
                    if (getWidth() - left < mEdgeGap) {
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // 目标区域的左边贴近本View的左边
                    if (scrollBounds != null && scrollBounds.left < mEdgeGap) {
                        return true;
                    }
                }
            }
        }
        // Any other key, a missing focus manager layout, no focused view or a null scrollBounds on
        // the left key all return false.
        return false;
    }

}
