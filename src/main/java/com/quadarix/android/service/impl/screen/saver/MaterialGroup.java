/*
 * Picks the material for each screen saver slot by mixing inserted ads from an AmsManager into a
 * rotation of cached CMS materials, and falls back to a bundled preset image. nextMaterial(true)
 * starts a session by reading the insert gap and resetting the slot counter and the cache
 * rotation; later calls with false continue the rotation. The CMS cache exists only after
 * resetCache, so until then every non-ad slot shows the preset. loadDrawable is a static helper
 * that decodes an image file scaled to the screen.
 */
package com.quadarix.android.service.impl.screen.saver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.ad.util.AdAccess;
import com.lib.ad.util.IMaterial;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MaterialGroup {
    private static final String TAG = "MaterialGroup";

    /**
     * Decodes as RGB_565 with a source density of 240 and a target of 240 times min(1,
     * ScaleUtil.scale), so a scale of 0.5 gives density 120 and halves each dimension. Returns
     * null if opening or decoding throws.
     */
    public static Drawable loadDrawable(String path) {
        InputStream inputStream = null;
        Bitmap bp = null;
        Drawable drawable = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            //处理后的图像密度
            opt.inDensity = 240;
            // scale down with the screen, never up
            double matchRate = 1;
            if (!(ScaleUtil.scale > matchRate)) {
                matchRate = ScaleUtil.scale;
            }
            opt.inScreenDensity = (int) (240 * matchRate); //bitmap->dp 密度缩放基准值
            opt.inTargetDensity = (int) (240 * matchRate); //屏幕密度

            inputStream = new FileInputStream(path);
            bp = BitmapFactory.decodeStream(inputStream, null, opt); //,opt解码opt的属性并执行（按着查）计算（因子）的操作
            drawable = new BitmapDrawable(bp);
        } catch (Exception e) {
            Log.d(TAG, "getCompatibleDrawable error,type is filePath, err : " + e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return drawable;
    }

    private IMaterial presetMaterial = new PresetMaterial();
    private File dir;

    private AmsManager insertGroup;
    private CmsManager fileCache;
    private long cacheTimeMs;

    /**
     * Counts regular slots shown in the current session; inserted ads are not counted, and
     * nextMaterial(true) resets it.
     */
    private int showCount = 0;

    /**
     * Number of slots between inserted ads, read from AdAccess at session start; 0 or less
     * disables insertion.
     */
    private int insertGap = -1;

    public MaterialGroup(File dir, long cacheTimeMs) {
        this.dir = dir;
        this.cacheTimeMs = cacheTimeMs;
        if (!dir.exists())
            dir.mkdirs();
        insertGroup = new AmsManager(dir);
    }

    public void setCacheTimeMs(long cacheTimeMs) {
        this.cacheTimeMs = cacheTimeMs;
    }

    public IMaterial nextMaterial(boolean start) {
        if (start) {
            insertGap = AdAccess.ins().obtainScreenSaverInsertAdGap();
            showCount = 0;
            if (insertGap > 0)
                insertGroup.requestAd();
            if (null != fileCache)
                fileCache.resetRotation();
        }
        // every insertGap-th slot shows an inserted ad if one is ready
        if (insertGap > 0 && showCount > 0 && showCount % insertGap == 0 && insertGroup.isReady()) {
            return insertGroup.takeMaterial();
        }
        IMaterial material;
        if (null != fileCache && fileCache.isReady()) {
            material = fileCache.nextMaterial();
        } else {
            material = presetMaterial;
        }
        showCount++;
        // Requests the next ad right after a slot past a gap boundary. With insertGap 3, the ad is
        // taken at showCount 3, the next call raises it to 4, and 4 % 3 == 1, so a new ad is
        // fetched for showCount 6. With insertGap 1, a request follows every slot from the second
        // on.
        if (insertGap > 0 && insertGap < showCount && (1 == insertGap || 1 == showCount % insertGap)) {
            insertGroup.requestAd();
        }
        return material;
    }

    /**
     * Stops the old CmsManager first, then replaces it with a fresh one built with the current
     * cacheTimeMs.
     */
    public void resetCache() {
        if (null != fileCache) {
            fileCache.stop();
        }
        fileCache = new CmsManager(dir, cacheTimeMs);
    }

    /**
     * Stops the cache but keeps the reference, so resetCache will stop this same instance again
     * before replacing it.
     */
    public void stop() {
        if (null != fileCache) {
            fileCache.stop();
        }
    }

}
