/*
 * Serves resources straight from the Context and Resources given to the constructor. Layouts go
 * through LayoutInflater, and colors, strings and raw streams come from Resources. Assets are
 * opened through the AssetManager. A drawable that is a color or an .xml file is loaded by
 * Resources. Any other drawable is decoded by ResourceLoader and stored in ResManager's shared id
 * cache, which ResManager.getDrawable checks before it calls back into this class.
 */
package com.plugin.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;

public final class DefaultRes implements IRes {

    private final Context   context;
    private final Resources resources;

    public DefaultRes(Context context, Resources r) {
        this.context = context;
        resources = r;
    }

    @Override public View inflate(int resource, ViewGroup root, boolean attach) {
        return LayoutInflater.from(context).inflate(resource, root, attach);
    }

    @Override public int getColor(int id) {
        return resources.getColor(id);
    }

    @Override public Drawable getDrawable(int id) {
        return getDrawable(id, null);
    }

    @Override public Drawable getDrawable(int id, Bitmap.Config config) {
        Drawable drawable;
        // isXmlDrawable starts at true, so an id whose value lookup throws also goes to
        // Resources.getDrawable rather than the decoder.
        if (isXmlDrawable(id)) {
            drawable = resources.getDrawable(id);
        }else {
            drawable = ResourceLoader.decodeResource(resources, id, config);
            // The decoded result is cached under its id so the next ResManager.getDrawable for the
            // same id is answered from the cache.
            ResManager.getInstance().cacheDrawable(id, drawable);
        }
        return drawable;
    }

    @Override public String getString(int stringId) {
        return resources.getString(stringId);
    }

    @Override public InputStream openRawResource(int id) {
        return resources.openRawResource(id);
    }

    @Override public InputStream openAssets(Integer integer, String resourceName) {
        InputStream inputStream = null;
        try {
            String name = resourceName;
            // Strips an "assets/" prefix because the AssetManager expects paths relative to the
            // assets root, e.g. "assets/img/a.png" becomes "img/a.png".
            if (resourceName.contains("assets")) {
                name = resourceName.replace("assets/", "");
            }
            // If the open fails, the stack trace is printed and null is returned to the caller.
            inputStream = resources.getAssets().open(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    @Override public String getResPath(Integer integer) {
        return null;
    }

    /**
     * 颜色值和 xml 资源直接交给 Resources 加载
     */
    private boolean isXmlDrawable(int id) {
        boolean isXml = true;
        try {
            TypedValue value = new TypedValue();
            resources.getValue(id, value, true);

            // Color values carry no file name, so isXml stays true for them.
            if (value.type < TypedValue.TYPE_FIRST_COLOR_INT ||
                value.type > TypedValue.TYPE_LAST_COLOR_INT) {
                // For file-backed resources, value.string holds the packaged path, e.g.
                // "res/drawable/a.png" gives false and is decoded as a bitmap.
                isXml = value.string.toString().endsWith(".xml");
            }
        } catch (Exception e) {
            Log.e("DefaultRes","drawable invalid error : "+e +",,,resId = "+id);
        }
        return isXml ;
    }
}
