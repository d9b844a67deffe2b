/*
 * Supplies the image loader with a target size for an ImageView that may not be laid out yet. A
 * positive size passed to the constructor takes priority. Otherwise the first query reads a
 * positive width or height from the view's layout params, following MATCH_PARENT up through the
 * parents, and caches the result. When nothing positive is found, the superclass ImageViewAware
 * measurement is used instead.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class SizedImageViewAware extends ImageViewAware {

    /**
     * Zero or negative means unknown. Once a positive value is stored, it is never measured again.
     */
    private int width;
    private int height;

    public SizedImageViewAware(ImageView imageView) {
        super(imageView);
    }

    public SizedImageViewAware(ImageView imageView, boolean checkActualViewSize) {
        super(imageView, checkActualViewSize);
    }

    public SizedImageViewAware(ImageView imageView,int w,int h) {
        super(imageView);
        this.width = w;
        this.height = h;
    }

    public SizedImageViewAware(ImageView imageView, boolean checkActualViewSize,int w,int h) {
        super(imageView, checkActualViewSize);
        this.width = w;
        this.height = h;
    }

    @Override
    public int getWidth() {
        if (this.width <= 0) {
            ImageView imageView = getWrappedView();
            if (imageView != null) {
                this.width = measureWidth(imageView);
            }
        }

        return this.width > 0 ? this.width : super.getWidth();
    }

    // 取布局参数中的宽度，MATCH_PARENT 时向上查找父视图
    private int measureWidth(View imageView) {
        // Example: an ImageView with MATCH_PARENT width inside a parent whose layout width is 300
        // returns 300. WRAP_CONTENT, or reaching a view without layout params, returns 0, and
        // getWidth then falls back to the superclass.
        int retW = 0;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            return 0;
        }
        if (lp.width > 0) {
            retW = lp.width;
        }
        if (retW == 0) {
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                ViewParent parent = imageView.getParent();
                if (parent != null && parent instanceof View) {
                    return measureWidth((View) parent);
                }
            }
        }

        return retW;
    }

    @Override
    public int getHeight() {
        if (this.height <= 0) {
            ImageView imageView = getWrappedView();
            if (imageView != null) {
                this.height = measureHeight(imageView);
            }
        }

        return this.height > 0 ? this.height : super.getHeight();
    }

    // 取布局参数中的高度，MATCH_PARENT 时向上查找父视图
    private int measureHeight(View imageView) {
        // Works like measureWidth but reads heights, so MATCH_PARENT climbs to the nearest
        // ancestor with a fixed positive height.
        int resH = 0;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            return 0;
        }
        if (lp.height > 0) {
            resH = lp.height;
        }
        if (resH == 0) {
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                ViewParent parent = imageView.getParent();
                if (parent != null && parent instanceof View) {
                    return measureHeight((View) parent);
                }
            }
        }
        return resH;
    }
}
