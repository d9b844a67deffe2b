/*
 * Supplies one fixed focus and shadow style for poster items through IConverter. A lazily created
 * shared instance returns ResManager drawables and padding rects picked by the circle flag, a
 * scaled corner radius of 8 for every item, and an empty string for every key. The padding getters
 * return the same Rect fields on each call, so a caller that changes one changes it for all later
 * callers.
 */
package com.lib.baseView.rowview.imageloader;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.common.R;
import com.quadarix.rowreuse.data.IRowItemData;
import com.plugin.res.ResManager;

public class FocusShadowConverter implements IConverter {

    private static FocusShadowConverter instance = null;
    /**
     * These values go out unscaled, unlike getRound, which passes its value through ScaleUtil.
     */
    private Rect focusRectNormal = new Rect(48, 16, 48, 90);
    private Rect shadowRectNormal = new Rect(15, 7, 15, 24);

    private Rect focusRectRound = new Rect(45, 13, 45, 87);
    private Rect shadowRectRound = new Rect(15, 7, 15, 24);


    private FocusShadowConverter() {
    }

    public static FocusShadowConverter getInstance() {
        if (instance == null) {
            instance = new FocusShadowConverter();
        }
        return instance;
    }

    @Override
    public boolean isOnResume() {
        return true;
    }

    @Override
    public String convert(String key) {
        // With this converter, PosterImageLoader turns every medusa_default: URL into an empty
        // string and shows its placeholder instead.
        return "";
    }

    @Override
    public int getRound(IRowItemData bean) {
        return ScaleUtil.scale(8);
    }

    @Override
    public Drawable getFocusDrawable(boolean circle) {
        Drawable drawable;
        if (circle) {
            drawable = ResManager.getInstance().getDrawable(R.drawable.star_item_highlighted);
        } else {
            drawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_focused);
        }
        return drawable;
    }

    @Override
    public Drawable getShadowDrawable(boolean circle) {
        Drawable drawable;
        if (circle) {
            drawable = ResManager.getInstance().getDrawable(R.drawable.star_item_shadow);
        } else {
            drawable = ResManager.getInstance().getDrawable(R.drawable.common_item_shadow);
        }
        return drawable;
    }

    @Override
    public Rect getFocusPaddingRect(boolean circle) {
        return circle ? focusRectRound : focusRectNormal;
    }

    @Override
    public Rect getShadowPaddingRect(boolean circle) {
        return circle ? shadowRectRound : shadowRectNormal;
    }

}
