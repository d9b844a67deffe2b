/*
 * Row description with a module type, a title and a padding whose sides are scaled when the
 * padding is built.
 */
package com.app.basic.detail.data;

import com.telvino.lib.uisdk.util.ScaleUtil;

public class DetailItemData {
    public DetailPadding padding;
    public int moduleType;
    public String title;

    public static class DetailPadding {
        public int left;
        public int top;
        public int right;
        public int bottom;

        /**
         * Arguments are in unscaled units; each side is passed through ScaleUtil.scale once, here.
         */
        public DetailPadding(int left, int top, int right, int bottom) {
            this.left = ScaleUtil.scale(left);
            this.top = ScaleUtil.scale(top);
            this.right = ScaleUtil.scale(right);
            this.bottom = ScaleUtil.scale(bottom);
        }
    }
}
