/*
 * Runs the same per-frame focus animation as the canvas-drawing variant, but does not paint the
 * frame itself. On each pass it computes scale, pivot and alpha into the FocusItem and scales the
 * listener's view. It then calls invalidateItem, so the view draws its own focus with the drawer
 * and item it was handed. Fade-out items are walked under the static lock and leave the queue once
 * finished. With animation off, the shared animations are stepped at the end of each pass, after
 * drawing.
 */
package com.telvino.lib.uisdk.focus.animation;

import android.graphics.Canvas;
import android.view.View;

import com.telvino.lib.uisdk.anim.FocusAnimation;
import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;

import java.util.ArrayList;

/**
 * 焦点绘制器,运行时可以通过自定义焦点动画{@link #focusInAnimation}
 * {@link #focusOutAnimation}或者{@link com.telvino.lib.uisdk.focus.FocusListener#getFocusParams()}
 * 返回的{@link com.telvino.lib.uisdk.focus.FocusParams}来改变焦点在一次绘制时候的运动效果,
 * 但是这种方式一般要结合{@link com.telvino.lib.uisdk.anim.FocusAnimation#isFinished()}
 * 来实现一些相对比较复杂的效果 <br>
 * 或者重写{@link #drawFadingOutItems(Canvas)}/{@link #drawFocusedItem(Canvas)}
 * 来实现所有的自定义功能
 */
public class FocusDrawer extends BaseFocusDrawer {


    public FocusDrawer(FocusManagerLayout layout, AnimationSetter animationSetter) {
        super(layout, animationSetter);
    }

    @Override
    public void drawFadingOutItems(Canvas canvas) {
        synchronized (LOCK) {
            ArrayList<FocusItem> removeItems = new ArrayList<FocusItem>();
            FocusItem fi;
            for (int i = 0; i < items.size(); i++) {
                fi = items.get(i);
                FocusListener fl = fi.listener;
                FocusAnimation fa = fi.animation;
                // With animation off, after the item's own animation starts, the shared
                // focusOutAnimation becomes the progress source.
                if (!fa.isStarted()) {
                    fa.start();
                    if (!animated) {
                        fa.setReverse(false);
                        fa = focusOutAnimation;
                        fa.start();
                    }
                }
                if (fa.isFinished()) {
                    // 调用一次来设置为null
                    fl.postDrawerAndItem(null, null);
                    removeItems.add(fi);
                } else {
                    updateFadeOutState(fi);
                    if (fl != null && fl instanceof FocusDrawListener) {
                        FocusDrawListener dl = (FocusDrawListener) fl;
                        // Passes the remaining amount, max minus current: max 100 and current 30
                        // give 70.
                        dl.onDrawFadeOutAnimation(fa.getMaxValue() - fa.getCurrentValue(), fa.getMaxValue());
                    }

                    // The listener must be a View for this cast.
                    applyScale((View) fl, fi.scaleX, fi.scaleY, fi.pivotX, fi.pivotY);
                    invalidateItem(fi);
                }
                // The step happens after drawing, so the next pass reads the advanced value.
                if (!animated) {
                    fa.update();
                    focusOutAnimation.update();
                }
            }
            for (int i = 0; i < removeItems.size(); i++) {
                fi = removeItems.get(i);
                removeItem(fi);
            }
        }
    }

    /**
     * 绘制焦点
     */
    @Override
    public void drawFocusedItem(Canvas canvas) {
        FocusItem fi = focusItem;
        if (fi == null) {
            ServiceManager.getLogService().develop(TAG, "FocusItem is null, check your code!!!");
            return;
        }
        FocusListener fl = fi.listener;
        FocusAnimation fa = fi.animation;
        // A first draw only starts the item's own animation. On each later pass with animation
        // off, the item's animation is set to reverse, and the shared focusInAnimation is started
        // and used instead.
        if (!fa.isStarted()) {
            fa.start();
        } else if (!animated) {
            fa.setReverse(true);
            fa = focusInAnimation;
            fa.start();
        }
        if (!fa.isFinished()) {
            updateFadeInState(fi);
            if (fl != null && fl instanceof FocusDrawListener) {
                FocusDrawListener dl = (FocusDrawListener) fl;
                dl.onDrawFadeInAnimation(fa.getCurrentValue(), fa.getMaxValue());
            }
            applyScale((View) fl, fi.scaleX, fi.scaleY, fi.pivotX, fi.pivotY);
            invalidateItem(fi);
        } else {
            // After the fade-in, a visible focus keeps its view redrawn; a hidden one is only
            // handed the drawer and item, with no redraw.
            if (fi.isFocusVisible()) {
                invalidateItem(fi);
            } else {
                fl.postDrawerAndItem(this, fi);
            }
        }
        if (!animated) {
            fa.update();
            focusInAnimation.update();
        }
    }


}
