/*
 * Paints focus frames straight onto the canvas passed in, both for items still fading out and for
 * the item that holds focus now. Each pass, drawFadingOutItems walks the fade-out queue under the
 * static lock, and drawFocusedItem handles the current item. Both choose a progress source: the
 * item's own animation, or the shared in or out animation when animation is off. Both push the
 * computed scale and pivot onto the listener's view and paint through drawFocus. Finished fade-out
 * items leave the queue at the end of the pass.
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

public class AnimatedFocusDrawer extends BaseFocusDrawer {

    public AnimatedFocusDrawer(FocusManagerLayout layout, AnimationSetter animationSetter) {
        super(layout, animationSetter);
    }

    @Override
    public void drawFadingOutItems(Canvas canvas) {
    	synchronized (LOCK) {
            ArrayList<FocusItem> removeItems = new ArrayList<FocusItem>();
        	FocusItem fi;
            for (int i = 0; i < items.size(); i++) {
				fi =  items.get(i);
				FocusListener fl = fi.listener;
				FocusAnimation fa = fi.animation;
                // With animation off, the item's own animation is started, and then the shared
                // focusOutAnimation takes over as the progress source for this item.
                if (!fa.isStarted()) {
                    fa.start();
                    if (!animated) {
                        fa.setReverse(false);
                        fa = focusOutAnimation;
                        fa.start();
                    }
                } else if (!animated) {
                    fa.update();
                    fa = focusOutAnimation;
                    fa.update();
                }
                // Finished items are only collected here; removing them after the loop keeps the
                // loop's indices valid.
                if (fa.isFinished()) {
                    removeItems.add(fi);
                } else {
                    if (fl != null && fl instanceof FocusDrawListener) {
                        FocusDrawListener dl = (FocusDrawListener) fl;
                        // Reports the remaining amount, so max 100 and current 30 reach the
                        // listener as 70 of 100.
                        dl.onDrawFadeOutAnimation(fa.getMaxValue() - fa.getCurrentValue(), fa.getMaxValue());
                    }

                    updateFadeOutState(fi);
                    updateFadeOutState(fi);
                    // The listener must be a View for this cast.
                    applyScale((View) fl, fi.scaleX, fi.scaleY, fi.pivotX, fi.pivotY);
                    drawFocus(true, true, canvas, fi);
                }
			}
    		for (int i = 0; i < removeItems.size(); i++) {
				fi = removeItems.get(i);
				removeItem(fi);
			}
    	}
    }

    @Override
    public void drawFocusedItem(Canvas canvas) {
        FocusItem fi = focusItem;
    	if (fi == null) {
            ServiceManager.getLogService().develop(TAG, "FocusItem is null, check your code!!!");
    		return;
    	}
    	FocusAnimation fa = fi.animation;
    	FocusListener fl = fi.listener;
        if (!fa.isStarted()) {
            fa.start();
            if (!animated) {
                fa.setReverse(true);
                fa = focusInAnimation;
                fa.start();
            }
        } else if (!animated) {
            fa.update();

            fa = focusInAnimation;
            fa.update();
        }
        if (!fa.isFinished()) {
            if (fl != null && fl instanceof FocusDrawListener) {
                FocusDrawListener dl = (FocusDrawListener) fl;
                dl.onDrawFadeInAnimation(fa.getCurrentValue(), fa.getMaxValue());
            }

            updateFadeInState(fi);
            applyScale((View) fl, fi.scaleX, fi.scaleY, fi.pivotX, fi.pivotY);
            drawFocus(true, true, canvas, fi);
        } else {
        	// After the fade-in, the frame is still drawn on every pass; a hidden focus is drawn
        	// without asking the layout to redraw.
        	if (fi.isFocusVisible()) {
                drawFocus(true, true, canvas, fi);
            } else {
                drawFocus(false, true, canvas, fi);
        	}
        }
    }


}
