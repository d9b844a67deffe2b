/*
 * Image converter for home-screen row items. It maps image names to asset or file URIs under the
 * current resource path, and supplies the corner radius, the focus and shadow drawables and their
 * paddings, choosing the round or normal variant by a flag. One lazily created instance is shared,
 * and its resume flag is set from outside.
 */
package com.app.launcher.viewpresenter.base;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.entry.R;
import com.quadarix.rowreuse.data.IRowItemData;
import com.plugin.res.ResManager;

public class HomeImageConverter implements IConverter {

    private boolean onResume;
    private static HomeImageConverter instance;

    private HomeImageConverter() {
    }

    public static HomeImageConverter getInstance() {
        if (instance == null) {
            instance = new HomeImageConverter();
        }
        return instance;
    }

    @Override
    public String convert(String imgUrl) {
        // 首页图片所在的资源路径
        String resPath = ResManager.getInstance().getResPath(34);
        String imagePath;
        if (resPath.startsWith("file:///android_asset/")) {
            imagePath = "assets://home_img/" + imgUrl;
        } else {
            imagePath = resPath + "/" + "assets/home_img/" + imgUrl;
            imagePath = "file://" + imagePath;
        }
        return imagePath;
    }

    /**
     * Paddings are Rect(left, top, right, bottom) values that are not passed through ScaleUtil,
     * unlike the corner radius. The same instances are returned on every call, so callers must not
     * modify them.
     */
    private Rect normalFocusPadding = new Rect(48, 16, 48, 90);
    private Rect normalShadowPadding = new Rect(15, 7, 15, 24);
    private Rect roundFocusPadding = new Rect(45, 13, 45, 87);
    private Rect roundShadowPadding = new Rect(15, 7, 15, 24);

    @Override
    public int getRound(IRowItemData item) {
        // Every item gets the same scaled radius; the item argument is not read.
        return ScaleUtil.scale(8);
    }

    @Override
    public Drawable getFocusDrawable(boolean round) {
        return round ? ResManager.getInstance().getDrawable(R.drawable.star_item_highlighted)
                : ResManager.getInstance().getDrawable(R.drawable.common_normal_focused);
    }

    @Override
    public Drawable getShadowDrawable(boolean round) {
        return round ? ResManager.getInstance().getDrawable(R.drawable.star_item_shadow)
                : ResManager.getInstance().getDrawable(R.drawable.common_item_shadow);
    }

    @Override
    public Rect getFocusPaddingRect(boolean round) {
        return round ? roundFocusPadding : normalFocusPadding;
    }

    @Override
    public Rect getShadowPaddingRect(boolean round) {
        return round ? roundShadowPadding : normalShadowPadding;
    }

    @Override
    public boolean isOnResume() {
        return onResume;
    }

    public void setOnResume(boolean onResume) {
        this.onResume = onResume;
    }

}
