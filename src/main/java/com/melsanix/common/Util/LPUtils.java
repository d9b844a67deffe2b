/*
 * Scales pixel values designed for one reference screen size to the real screen. init measures the
 * display and stores a single shared ratio in static state, and every convertIn overload
 * multiplies by that ratio. The padding and layout-params helpers rewrite a view's values in place
 * using the int overload. Call init first: until then the ratio is 1, and values pass through
 * unchanged.
 */
package com.melsanix.common.Util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

public class LPUtils {

    public static double sRatio = 1;
    public static int sScreenWidth;
    public static int sScreenHeight;

    /**
     * If either design size is zero or negative, the ratio is reset to 1 and the screen-size
     * fields keep their old values.
     */
    public static void init(Context context, double width, double height) {
        if (width <= 0 || height <= 0) {
            sRatio = 1;
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("the context is null, can not init LPUtils");
        }
        int currentWidth, currentHeight;
        // On API 17 and above, getRealSize includes system bars. Older releases fall back to
        // DisplayMetrics.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            Point outSize = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay().getRealSize(outSize);
            currentWidth = outSize.x;
            currentHeight = outSize.y;
        } else {
            currentWidth = context.getResources().getDisplayMetrics().widthPixels;
            currentHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        // Compares the two axis ratios by cross-multiplying instead of dividing, then keeps the
        // smaller one so the design fits the screen. Example: a 1920x1080 screen against a
        // 1280x720 design gives 1382400 on both sides. The comparison is not less, so the ratio is
        // 1080/720 = 1.5.
        if (currentWidth * height < currentHeight * width) {
            sRatio = currentWidth / width;
        } else {
            sRatio = currentHeight / height;
        }
        sScreenWidth = currentWidth;
        sScreenHeight = currentHeight;
    }

    /**
     * Mutates the passed object and returns that same object. A null input returns null.
     */
    public static ViewGroup.LayoutParams convertIn(ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams myParams = null;
        if (params != null) {
            myParams = params;
            convertInLayoutParams(myParams);
        }
        return myParams;
    }

    /**
     * The cast truncates toward zero. If a nonzero value truncates to 0 (for example 1 * 0.4), the
     * unscaled pixel is returned so the size does not vanish.
     */
    public static int convertIn(int pixel) {
        int result = (int) (pixel * sRatio);
        if (result == 0) {
            return pixel;
        }
        return result;
    }

    public static float convertIn(float pixel) {
        return (float) (pixel * sRatio);
    }

    public static double convertIn(double pixel) {
        return pixel * sRatio;
    }

    /**
     * Scales the padding the view already has. Calling this twice on one view scales it twice.
     */
    public static void convertInPadding(View target) {
        if (target == null) {
            return;
        }
        int left = target.getPaddingLeft();
        int right = target.getPaddingRight();
        int top = target.getPaddingTop();
        int bottom = target.getPaddingBottom();
        target.setPadding(convertIn(left),
                convertIn(top),
                convertIn(right),
                convertIn(bottom));
    }

    /**
     * AbsoluteLayout params get only x and y scaled, and margin params get all four margins. Width
     * and height are scaled for every params type.
     */
    private static void convertInLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof AbsoluteLayout.LayoutParams) {
            AbsoluteLayout.LayoutParams absoluteParams
                    = (AbsoluteLayout.LayoutParams) params;
            absoluteParams.x = convertIn(absoluteParams.x);
            absoluteParams.y =  convertIn(absoluteParams.y);
        } else if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams
                    = (ViewGroup.MarginLayoutParams) params;
            marginParams.leftMargin= convertIn(marginParams.leftMargin);
            marginParams.topMargin = convertIn(marginParams.topMargin);
            marginParams.rightMargin = convertIn(marginParams.rightMargin);
            marginParams.bottomMargin  = convertIn(marginParams.bottomMargin);
        }
        params.width = convertInWidthHeight(params.width);
        params.height = convertInWidthHeight(params.height);
    }

    /**
     * Negative values are the MATCH_PARENT and WRAP_CONTENT constants, so they must pass through
     * unscaled.
     */
    private static int convertInWidthHeight(int value) {
        if (value >= 0) {
            value = convertIn(value);
        }
        return value;
    }
}
