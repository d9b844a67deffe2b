/*
 * Static helpers for views: setDrawable loads an image from the app's assets under playdrawable
 * through Universal Image Loader, and createTextView builds a FocusTextView that applyTextStyle
 * styles with colour, text, single line and pixel size.
 */
package com.hm.playsdk.resource;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.log.PlayUtil;
import com.lib.tc.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

public class PlayViewHelper {

    /**
     * 统一设置图片
     *
     * @param resId 图片资源名称（assets/playdrawable 下）
     */
    public static void setDrawable(Context context, View view, String resId) {
        try {
            String imgUri = "assets://playdrawable/" + resId;
            ImageAware imageAware = view instanceof ImageView ? new ImageViewAware((ImageView)view) : new NormalViewAware(view);
            DisplayImageOptions displayImageOptions = DisplayOptionsFactory.getInstance().getDefaultOptions();
            ImageLoader.getInstance().displayImage(imgUri, imageAware, displayImageOptions);
        } catch (Exception e) {
            PlayUtil.logThrowable("set img error", e);
        }
    }

    /**
     * 创建应用了文字样式的FocusTextView
     */
    public static FocusTextView createTextView(Context con, int color, String text, int textSize) {
        FocusTextView tv = new FocusTextView(con);
        applyTextStyle(tv, color, text, textSize);
        return tv;
    }

    /**
     * 对已有的TextView对象应用文字样式，
     *
     * @see PlayViewHelper#createTextView(android.content.Context, int, String, int)
     */
    public static void applyTextStyle(FocusTextView tv, int color, String text, int textSize) {
        tv.setTextColor(color);
        tv.setIncludeFontPadding(false);
        tv.setSingleLine();
        tv.setText(text);
        // COMPLEX_UNIT_PX treats textSize as raw pixels, so 30 stays 30 pixels on every screen
        // density.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }


}
