/*
 * Serves as the fallback material: always ready, shown for 5000 ms, with no URL, MD5 or jump
 * target, and with exposure and click callbacks that do nothing.
 */
package com.quadarix.android.service.impl.screen.saver;

import android.graphics.drawable.Drawable;

import com.lib.ad.util.IMaterial;
import com.lib.entry.R;
import com.plugin.res.ResManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class PresetMaterial implements IMaterial {
    /**
     * Held weakly so the resource drawable can be reclaimed under memory pressure; loadAsDrawable
     * reloads it once cleared.
     */
    private WeakReference<Drawable> cachedDrawable;

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setReady() {
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public long getDuration() {
        return 5000L;
    }

    @Override
    public String getFileName() {
        return "preset material";
    }

    @Override
    public boolean canJump() {
        return false;
    }

    @Override
    public String getJumpTip() {
        return null;
    }

    /**
     * The directory argument is ignored; the image always comes from the bundled screen_default
     * resource.
     */
    @Override
    public Drawable loadAsDrawable(File directory) {
        if (null != cachedDrawable) {
            Drawable drawable = cachedDrawable.get();
            if (null != drawable)
                return drawable;
        }
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.screen_default);
        cachedDrawable = new WeakReference<>(drawable);
        return drawable;
    }

    @Override
    public void clearExposeFlag() {

    }

    @Override
    public void expose() {

    }

    @Override
    public void click() {

    }
}
