/*
 * Sets an image on a view from the first source that works: a resource id, then a PNG in assets,
 * then a file in a directory registered under an alias. An ImageView gets the drawable as its
 * image content; any other view gets it as its background. registerResource fills the
 * alias-to-directory map that the last fallback reads.
 */
package com.lib.external.resource;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.plugin.res.ResManager;
import com.plugin.res.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DrawableLoader {
    /**
     * One map per loader; registering the same symbol again replaces its directory.
     */
    private Map<String, String> resourceMap = new HashMap<>();

    public void registerResource(String symbol, String resourceDir) {
        resourceMap.put(symbol, resourceDir);
    }

    /**
     * 优先使用资源id，其次assets中的图片，最后从已注册的资源目录加载
     */
    public void loadImage(View view, String background, int backResId, String alias) {
        // A positive resource id wins, and background and alias are then ignored.
        if (backResId > 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(backResId);
            } else {
                view.setBackgroundResource(backResId);
            }
        } else if (!loadFromAssets(view, background)) {
            // Null when the alias was never registered.
            String resourceDir = resourceMap.get(alias);
            if (!TextUtils.isEmpty(background)) {
                Drawable backgroundDrawable = ResManager.getInstance().loadDrawableFromDir(background, resourceDir);
                if (backgroundDrawable != null) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(backgroundDrawable);
                    } else {
                        view.setBackgroundDrawable(backgroundDrawable);
                    }
                }
            }
        }
    }

    /**
     * 从assets中加载png图片
     */
    private boolean loadFromAssets(View view, String fileName) {
        try {
            // The asset name is the given name plus ".png", e.g. "logo" opens "logo.png".
            InputStream is = view.getContext().getAssets().open(fileName + ".png");
            Drawable drawable = ResourceLoader.createDrawable(is);
            if (drawable != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on an IOException, such as a missing asset, which sends loadImage to the
        // directory fallback.
        return false;
    }
}
