/*
 * Loads a poster image into a NetFocusImageView with universal image loader, or draws a
 * placeholder when no URL results. A call tags the view for recycling and resolves medusa_default:
 * keys through the given IConverter. It then picks display options from the corner sizes, forces
 * RGB_565 decoding and hands the load to the shared ImageLoader with an optional listener. The two
 * shorter overloads fill in a null listener or full rounding.
 */
package com.lib.baseView.rowview.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.baseView.rowview.templete.poster.base.SizedImageViewAware;
import com.lib.common.R;
import com.lib.service.ServiceManager;
import com.lib.tc.image.DisplayOptionsFactory;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

public class PosterImageLoader {

    private final static String TAG = "posterimg";

    /**
     * @param view  承载图片的imageView
     * @param url   加载图片的url
     * @param tag   用做imageview的tag标签
     * @param sizes 图片的圆角大小，传递int[]{Integer.Max_VALUE}｜int[4]{lefttop,
     *              righttop,BottomLeft,BottomRight} 输入其他值，则无圆角
     */

    public static void display(IConverter converter, NetFocusImageView view, String url, String tag,
                               int[] sizes) {
        display(converter, view, url, tag, sizes, null);
    }


    public static void display(IConverter converter, NetFocusImageView view, final String url, String tag,
                               final ImageLoadingListener imageLoadingCallback) {
        // Integer.MAX_VALUE in slot 0 asks for full rounding in the main overload.
        display(converter, view, url, tag, new int[]{Integer.MAX_VALUE}, imageLoadingCallback);
    }


    public static void display(IConverter converter, NetFocusImageView view, final String url, String tag,
                               int[] sizes, final ImageLoadingListener imageLoadingCallback) {
        //设置recycle tag
        view.setTag(R.id.img_cache_tag, tag);

        // Plain URLs pass through unchanged. Empty input, or a key the converter cannot map, gives
        // null or empty, which leads to the placeholder branch below.
        String loadUrl = resolveUrl(converter, url);

        SizedImageViewAware imageAware = new SizedImageViewAware(view);

        //创建图片显示参数
        //在imgurl为null这种情况下，我们将显示placeholder image
        if (TextUtils.isEmpty(loadUrl)) {

            Drawable placeholderImg = createPlaceholder(sizes);
            view.setImageDrawable(placeholderImg);
            //发送log
            ServiceManager.getLogService().publish(TAG, "load url is empty");

        } else {

            DisplayImageOptions baseDisplayOption = null;
            // A non-null sizes is read at index 0 before its length is checked, so it must hold at
            // least one element. For example, {MAX_VALUE} gives full rounding, {8, 8, 0, 0} gives
            // per-corner radii, and {8, 8} matches neither and falls back to the defaults.
            if (sizes != null) {
                if (sizes[0] == Integer.MAX_VALUE) {
                    //指定圆角
                    baseDisplayOption = DisplayOptionsFactory.getInstance()
                            .createOptions(0, 0, 0, Integer.MAX_VALUE, false);
                } else if (sizes.length == 4) {
                    CornerAdapterBitmapDisplayer roundBitmapDisplayer = new CornerAdapterBitmapDisplayer(
                            sizes[0], sizes[1], sizes[2], sizes[3]);
                    baseDisplayOption = DisplayOptionsFactory.getInstance()
                            .createOptions(0, 0, 0, roundBitmapDisplayer, false);
                }
            }
            //未指定圆角时使用默认显示Option
            if (baseDisplayOption == null) {
                // Reached when sizes is null or neither pattern matched.
                baseDisplayOption = DisplayOptionsFactory.getInstance().getDefaultOptions();
            }


            //解码采用RGB_565，不使用ARGB_8888
            baseDisplayOption.getDecodingOptions().inPreferredConfig = Bitmap.Config.RGB_565;

            ImageLoader.getInstance().displayImage(loadUrl, imageAware, baseDisplayOption, imageLoadingCallback);
        }
    }


    /**
     * 创建占位drawable
     *
     * @param sizes 圆角大小
     */
    public static Drawable createPlaceholder(int[] sizes) {
        return new PlaceholderDrawable(sizes);
    }

    /**
     * 将原来的相对地址转换成现在真正地址
     */
    private static String resolveUrl(IConverter converter, String originalUrl) {
        String url = originalUrl;
        // Empty input becomes null. Only the medusa_default: prefix is rewritten, so http URLs and
        // other schemes are returned as given.
        if (TextUtils.isEmpty(originalUrl))
            url = null;
        else if (originalUrl.startsWith("medusa_default:")) {
            // For medusa_default:launcher_user_bg_default.png, the key handed to the converter is
            // launcher_user_bg_default.png.
            String imageKey = originalUrl.substring("medusa_default:".length());
            url = convertUrl(converter, imageKey);
        }
        return url;
    }

    /**
     * 将传递进来imagekey作为真正的图片链接
     */
    private static String convertUrl(IConverter converter, String key) {
        // A null converter yields null, so a prefixed URL then shows the placeholder.
        String url = null;
        if (converter != null) {
            url = converter.convert(key);
        }
        return url;
    }



}
