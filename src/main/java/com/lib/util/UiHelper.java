/*
 * Android view helpers for a focus-driven UI: they attach a zoom-and-highlight focus effect to
 * focus widgets, build gradient backgrounds, toggle a video watermark, measure text width, render
 * zxing QR codes into bitmaps and size network images from dimensions in their file names.
 * FocusParamsBuilder holds focus settings with defaults; create() returns a fresh builder, the
 * chained setters overwrite single settings, and applyTo turns them into a FocusParams and a
 * padding Rect on the target view. loadSizedNetImage relies on parseImageSize, and
 * createQrCodeSized relies on trimMatrix to strip the border before pixels are copied.
 */
package com.lib.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lib.common.R;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.util.Hashtable;

/**
 * ui help
 */
public class UiHelper {

    /**
     * setupFocusImage
     *
     * @param image 图片
     */
    public static void setupFocusImage(FocusImageView image) {
        // FIT_XY stretches the image to the view bounds, and then the builder defaults attach the
        // focus effect.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        FocusParamsBuilder.create()
                .applyTo(image);
    }

    /**
     * setupFocusLayout
     *
     * @param layout layout
     */
    public static void setupFocusLayout(FocusRelativeLayout layout) {
        // Applies the builder defaults unchanged: the common focused drawable, 1.1 scale, 200 ms
        // duration and the default padding.
        FocusParamsBuilder.create()
                .applyTo(layout);
    }

    /**
     * 渐变背景
     *
     * @param startColor start color
     * @param endColor   end color
     * @return drawable
     */
    public static GradientDrawable createGradient(int startColor, int endColor) {
        // Colors run from startColor at the top to endColor at the bottom, and each call returns a
        // new drawable.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
    }

    /**
     * 按条件显示或隐藏视频内容水印
     */
    public static void showLogoMask(FocusImageView logoImg) {
        if (null == logoImg) {
            return;
        }

        // Only CommonUtil.isAppShareTypeA() decides whether the watermark shows; when it is
        // hidden, the drawable is cleared as well, so the view holds no image.
        if (CommonUtil.isAppShareTypeA()) {
            logoImg.setVisibility(View.VISIBLE);
            logoImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.video_logo_mask));
        } else {
            logoImg.setVisibility(View.GONE);
            logoImg.setImageDrawable(null);
        }
    }

    /**
     * 返回字符串text在指定字号下所占的宽度
     */
    public static int measureTextWidth(String text, float textSize) {
        int iRet = 0;
        // Null, empty or whitespace-only text gives 0.
        if (text != null && text.trim().length() != 0) {
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            float[] widths = new float[text.length()];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < widths.length; j++) {
                // The running total is cut to int after each character, so widths of 10.6 and 10.6
                // give 10 and then 20, not 21.
                iRet = (int) (iRet + widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 利用zxing库生成300大小的qr二维码
     */
    public static Bitmap createQrCode(String format) throws Exception {
        // Asks for a 300 by 300 encode; the returned bitmap is smaller because trimming removes
        // the border.
        return createQrCodeSized(format, 300);
    }

    /**
     * 创建正方形二维码
     *
     * @param format 二维码内容
     * @param length 边长
     * @return 二维码图片
     */
    public static Bitmap createQrCodeSized(String format, int length) throws Exception {
        Hashtable hints = new Hashtable();
        // A margin of 1 keeps the quiet zone at one module, and trimMatrix removes what remains,
        // so the bitmap matches the symbol's own extent rather than length.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix = new MultiFormatWriter().encode(format,
                BarcodeFormat.QR_CODE, length, length, hints);

        bitMatrix = trimMatrix(bitMatrix);

        int w = bitMatrix.getWidth();
        int h = bitMatrix.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are stored row by row at index y * w + x, with set bits black and clear bits
        // white; this matches the stride w passed to setPixels.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * w + x] = Color.BLACK;
                } else {
                    pixels[y * w + x] = Color.WHITE;
                }
            }
        }

        // RGB_565 stores no alpha, which is enough for pure black and white.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 去除生成二维码时的空白边
     */
    private static BitMatrix trimMatrix(BitMatrix matrix) {
        // zxing's getEnclosingRectangle returns {left, top, width, height} for the region holding
        // set bits.
        int[] ret = matrix.getEnclosingRectangle();
        // The copy is exactly that rectangle, read from the source starting at left and top.
        int width = ret[2];
        int height = ret[3];

        BitMatrix newMatrix = new BitMatrix(width, height);
        newMatrix.clear();
        // Each set bit at (x + left, y + top) in the source lands at (x, y), which shifts the
        // symbol to the origin.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(x + ret[0], y + ret[1]))
                    newMatrix.set(x, y);
            }
        }
        return newMatrix;
    }

    /**
     * 通用背景创建方法
     */
    public static Drawable createBackgroundDrawable() {
        // Builds a new fixed two-color, top-to-bottom gradient on each call, so changing one
        // caller's drawable does not affect another's.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#08316e"), Color.parseColor("#601226")});
        return drawable;
    }

    /**
     * 按图片地址中带的宽高设置控件尺寸，并加载网络图片
     *
     * @param img_left  图片控件
     * @param url       图片地址
     */
    public static void loadSizedNetImage(NetFocusImageView img_left, String url) {
        // A null view or an empty url does nothing, so the view keeps its earlier size and
        // visibility.
        if ((null != img_left) && !TextUtils.isEmpty(url)) {
            int defaultWidth = 81;
            int defaultHeight = 66;
            int[] size = parseImageSize(url, defaultWidth, defaultHeight);
            // The cast needs the view's layout params to be RelativeLayout.LayoutParams; any other
            // type throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_left.getLayoutParams();
            // One pixel is taken from each dimension before ScaleUtil.scale, so the defaults 81 by
            // 66 scale from 80 and 65, and a name ending in _120x90 scales from 119 and 89.
            params.width = ScaleUtil.scale(size[0] - 1);
            params.height = ScaleUtil.scale(size[1] - 1);
            img_left.setLayoutParams(params);
            img_left.setVisibility(View.VISIBLE);
            img_left.loadNetImg(url);
        }
    }

    /**
     * 从包含了宽和高信息的图片地址中提取出图片宽高信息，如果分析失败则返回默认的宽高
     *
     * @param url 图片地址
     * @return {图片宽, 图片高}，默认值若失败返回
     */
    public static int[] parseImageSize(String url, int defaultWidth, int defaultHeight) {
        // Defaults go in first and are overwritten one at a time, so "img/icon_120xab.png" keeps
        // the parsed width 120 and the default height after parseInt throws.
        int[] size = new int[]{defaultWidth, defaultHeight};
        try {
            if (!TextUtils.isEmpty(url)) {
                // 去掉后缀
                if (url.contains(".")) {
                    // Cuts at the last dot, then splits the part after the last underscore on "x":
                    // "img/icon_120x90.png" gives "120x90" and so {120, 90}. A split that does not
                    // give exactly two parts, such as "120x90x3", leaves both defaults.
                    String name = url.substring(0, url.lastIndexOf('.'));
                    if (!TextUtils.isEmpty(name)) {
                        if (name.contains("_")) {
                            // 分析[最后_]和[分隔符]的位置，分离出来宽高
                            name = name.substring(name.lastIndexOf("_") + 1);
                            String[] actualWH = name.split("x");
                            if (null != actualWH && 2 == actualWH.length) {
                                size[0] = Integer.parseInt(actualWH[0]);
                                size[1] = Integer.parseInt(actualWH[1]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
        return size;
    }

    /**
     * 焦点变化参数构造器
     */
    public static class FocusParamsBuilder {
        private int focusedDrawableRes; // 焦点后图片
        private int duration = 200; // 动画时长
        private float scaleX = 1.1F; // 缩放值x
        private float scaleY = 1.1F; // 缩放值y
        private float offsetX = 0;  // x轴（水平向右为正向）方向偏移
        private float offsetY = 0; // y轴（水平向下为正向）方向偏移
        private float pivotX = 0.0F; // 缩放中心点x
        private float pivotY = 1.0F; // 缩放中心点y
        private int paddingLeft = 48; // 左修正边距
        /**
         * Copies paddingLeft's initial value only once, at construction; later padding() calls set
         * each side on its own.
         */
        private int paddingRight = paddingLeft; // 右修正边距
        private int paddingTop = 16; // 上修正边距
        private int paddingBottom = 90; // 下修正边距

        /**
         * The constructor sets the default drawable, and every other default comes from the field
         * initializers.
         */
        public FocusParamsBuilder() {
            // 默认通用焦点效果
            this.focusedDrawableRes = R.drawable.common_normal_focused;
        }

        /**
         * Each call returns a new builder, so settings never carry over between views.
         */
        public static FocusParamsBuilder create() {
            return new FocusParamsBuilder();
        }

        public FocusParamsBuilder focusedDrawable(@DrawableRes int focusedDrawableRes) {
            this.focusedDrawableRes = focusedDrawableRes;
            return this;
        }

        public FocusParamsBuilder offset(float x, float y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        public FocusParamsBuilder scale(float x, float y) {
            this.scaleX = x;
            this.scaleY = y;
            return this;
        }

        public FocusParamsBuilder pivot(float x, float y) {
            this.pivotX = x;
            this.pivotY = y;
            return this;
        }

        /**
         * Arguments run left, top, right, bottom, the same order as the Rect built in applyToView.
         */
        public FocusParamsBuilder padding(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            return this;
        }

        public FocusParamsBuilder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 应用焦点变化参数
         *
         * @param view 需要设置焦点效果的控件
         */
        public void applyTo(FocusListener view) {
            // Listeners that are not Views are ignored, and no error is raised.
            if (view instanceof View) {
                applyToView((View) view);
            }
        }

        private void applyToView(View view) {
            if (null == view) {
                return;
            }

            // The view is made focusable first, so a View of any other type still ends up
            // focusable but gets no effect.
            view.setFocusable(true);
            // Each application creates a new FocusParams and a new FocusDrawable wrapper around
            // the resource drawable.
            FocusParams params = new FocusParams(scaleX, scaleY, pivotX, pivotY, offsetX, offsetY,
                    12, duration);
            FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(focusedDrawableRes));
            params.setFocusDrawable(focusDrawable);

            Rect focusPadding = new Rect(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // The four widget types share no setter used here, so each is cast separately, and a
            // new focus widget type needs its own branch.
            if (view instanceof FocusRelativeLayout) {
                FocusRelativeLayout l = (FocusRelativeLayout) view;
                l.setFocusParams(params);
                l.setFocusPadding(focusPadding);
            } else if (view instanceof FocusFrameLayout) {
                FocusFrameLayout l = (FocusFrameLayout) view;
                l.setFocusParams(params);
                l.setFocusPadding(focusPadding);
            } else if (view instanceof FocusImageView) {
                FocusImageView img = (FocusImageView) view;
                img.setFocusParams(params);
                img.setFocusPadding(focusPadding);
            } else if (view instanceof FocusTextView) {
                FocusTextView tv = (FocusTextView) view;
                tv.setFocusParams(params);
                tv.setFocusPadding(focusPadding);
            }
        }
    }

}
