/*
 * Routes each resource request to a registered IRes, chosen by the id's top byte. For example,
 * 0x7f0a0055 & 0xff000000 = 0x7f000000. registerRes keys each provider by its package number
 * shifted left 24 bits, and the 0x7f provider also becomes defaultRes. getColor and getDrawable
 * fall back to defaultRes when no provider matches. Drawables are held in two static caches, by id
 * and by file name, as weak references to ConstantState. A hit returns a fresh newDrawable(), and
 * a cleared reference is removed on lookup.
 */
package com.plugin.res;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 对资源的几类操作提供同一管理，通过ID的高位去区分是属于哪个插件里面提供的
 */
public class ResManager implements IRes {

    private IRes            defaultRes;
    /**
     * Keys are the top-byte masks produced by registerRes and compared by findRes.
     */
    private Map<Integer, IRes> resMap         = new ConcurrentHashMap<>();
    private static          ResManager instance;
    /**
     * Static, so both caches are shared by every caller and filled by the providers through
     * cacheDrawable.
     */
    private static SparseArray<WeakReference<Drawable.ConstantState>> drawableCache = new SparseArray<>();
    private static Map<String, WeakReference<Drawable.ConstantState>> drawableCacheByPath = new HashMap<>();

    private ResManager() {
    }

    /**
     * Creates the single instance lazily. The class lock guards creation when two threads race on
     * first use.
     */
    public static ResManager getInstance() {
        if (null == instance) {
            synchronized (ResManager.class) {
                if (null == instance) {
                    instance = new ResManager();
                }
                return instance;
            }
        }
        return instance;
    }

    public static void clearCache() {
        if (drawableCache != null) {
            int N = drawableCache.size();
            // Live entries are nulled first, and clear() then empties the map. Only the id cache
            // is touched; path-keyed entries remain.
            for (int i = 0; i < N; i++) {
                WeakReference<Drawable.ConstantState> weakRef = drawableCache.valueAt(i);
                if (weakRef != null) {
                    Drawable.ConstantState ds = weakRef.get();
                    if (ds != null) {
                        drawableCache.setValueAt(i, null);
                    }
                }
            }
            drawableCache.clear();
        }
    }

    public static void removeCachedDrawable(int id){
        if (drawableCache != null) {
            // Check the old entry for the same resource
            int index = drawableCache.indexOfKey(id);
            if (index >= 0) {
                WeakReference<Drawable.ConstantState> weakRef = drawableCache.valueAt(index);
                if (weakRef != null && weakRef.get() != null) {
                    try {
                        drawableCache.setValueAt(index, null);
                    } catch (Exception e) {
                        Log.e("Res"," recycle bitmap get error ");
                    }
                }
                // Removes the id's entry whether or not its reference was still live.
                drawableCache.remove(id);
            }
        }
    }


    public void setScale(double scale) {
        ResourceLoader.setScale(scale);
    }

    public void registerRes(Integer id, IRes res) {
        // Multiplication binds tighter than the shift, so this equals id << 24. For example, 0x7f
        // gives 0x7f000000.
        id = id * 1 << 24;
        if (0x7f000000 == id) {
            defaultRes = res;
        }
        // Registering the same package number again replaces the earlier provider.
        resMap.put(id, res);
    }

    @Override public synchronized View inflate(int resId, ViewGroup root, boolean enable) {
        // Requires a registered provider for the id's top byte, because the result is dereferenced
        // without a check.
        IRes res = findRes(resId);
        return res.inflate(resId, root, enable);
    }

    @Override public synchronized int getColor(int colorId) {
        int color = 0;

        IRes res = findRes(colorId);

        if (null == res) {
            try {
                // Any Throwable from the fallback, including one raised when defaultRes was never
                // registered, is logged, and the method returns 0.
                color = defaultRes.getColor(colorId);
            } catch (Throwable e) {
                Log.v("Res", "get color is null");
            }
        } else {
            color = res.getColor(colorId);
        }
        return color;
    }

    @Override public synchronized Drawable getDrawable(int drawableId) {
        return getDrawable(drawableId, null);
    }

    @Override public Drawable getDrawable(int drawableId, Bitmap.Config config) {
        Drawable drawable = null;
        // Ids of zero or below return null. Ids whose top byte is 0x80 or higher are negative in
        // an int, so they also return null.
        if (drawableId > 0){
            // The cache is consulted first. DefaultRes and PluginRes store their decoded drawables
            // back into it.
            Drawable cachedDrawable = getCachedDrawable(drawableId);
            if (cachedDrawable != null ) {
                drawable = cachedDrawable;
            }else {
                IRes res = findRes(drawableId);
                if (null == res) {
                    try {
                        drawable = defaultRes.getDrawable(drawableId, config);
                    } catch (Throwable e) {
                        Log.v("Res", "get drawable is null");
                    }
                } else {
                    drawable = res.getDrawable(drawableId, config);
                }
            }
        }
        return drawable;
    }

    public Drawable loadDrawableFromDir(String filename, String dir) {
        // The bare filename is the cache key, so the same name in two directories shares one
        // entry.
        Drawable drawable = getCachedDrawableByPath(filename);
        if (drawable == null){
            if (!TextUtils.isEmpty(filename)){
                boolean exists = false;
                // dir is joined directly, so it must end with a separator. For example,
                // "/sdcard/skin/" and "bg" try "/sdcard/skin/bg.png", then "bg.jpg".
                String inputFile = dir+ filename +".png";
                File file = new File(inputFile);
                if (file.exists()){
                    exists = true;
                }else {
                    inputFile = dir+ filename +".jpg";
                    file = new File(inputFile);
                    if (file.exists()){
                        exists = true;
                    }
                }

                // If neither a .png nor a .jpg file exists, the method returns null and caches
                // nothing.
                if (exists){
                    InputStream inputStream = openFile(file);
                    drawable = ResourceLoader.createDrawable(inputStream);
                    ResManager.getInstance().cacheDrawableByPath(filename, drawable);
                }
            }
        }

        return drawable;
    }


    private InputStream openFile(File file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    @Override public synchronized String getString(int stringId) {
        String value;

        IRes res = findRes(stringId);

        if (null == res) {
            // Ids with no registered provider resolve to an empty string rather than an error.
            value = "";
        } else {
            value = res.getString(stringId);
        }

        return value;
    }

    @Override
    public InputStream openRawResource(int id) {
        IRes res = findRes(id);
        // Like inflate, this requires a registered provider for the id's top byte.
        return res.openRawResource(id);
    }

    @Override
    public synchronized InputStream openAssets(Integer integer, String resourceName) {
        // Here the argument is a package number, not a full id, so it is shifted into the top byte
        // before lookup.
        integer = integer << 24;

        IRes res = findRes(integer);

        if (null == res) {
            // An unregistered package falls back to the provider under 127 << 24 = 0x7f000000.
            integer = 127;
            integer = integer << 24;
            res = findRes(integer);
        }

        // The shifted key is passed on. DefaultRes and PluginRes both ignore it and use only
        // resourceName.
        return res.openAssets(integer, resourceName);
    }

    @Override public String getResPath(Integer integer) {
        integer = integer << 24;
        IRes res = findRes(integer);
        // An unknown package maps to the APK assets URL. Otherwise the provider's directory is
        // used, e.g. "/data/p" becomes "/data/p/assets/".
        return null == res ? "file:///android_asset/" : res.getResPath(integer) + "/assets/";
    }

    public String getResUri(int resId) {
        IRes res = findRes(resId);
        String resUri;
        if (res == null) {
            resUri = "";
        } else {
            String resPath = res.getResPath(resId);
            String drawablePath = ((PluginRes) res).getDrawablePath(resId);
            resUri = "file://" + resPath + File.separator + drawablePath;
        }

        return resUri;
    }

    /**
     * Ids of zero or below and null drawables are skipped. Only a weak reference to the
     * ConstantState is kept, so the entry lasts only while that state is reachable elsewhere.
     */
    void cacheDrawable(int id, Drawable drawable) {
        if (id > 0 && drawable != null) {
            drawableCache.put(id, new WeakReference<>(drawable.getConstantState()));
        }
    }

    void cacheDrawableByPath(String key, Drawable drawable) {
        if (!TextUtils.isEmpty(key) && drawable != null) {
            drawableCacheByPath.put(key, new WeakReference<>(drawable.getConstantState()));
        }
    }

    private Drawable getCachedDrawableByPath(String key) {
        WeakReference<Drawable.ConstantState> wr = drawableCacheByPath.get(key);
        if (null != wr) {
            Drawable.ConstantState entry = wr.get();
            if (null != entry) {
                return entry.newDrawable();
            } else {
                drawableCacheByPath.remove(key);
            }
        }
        return null;
    }

    private IRes findRes(int resId) {
        resId = and(resId);
        return resMap.get(resId);
    }

    private int and(int resId) {
        // Keeps only the top byte, the same form registerRes uses for its keys.
        return resId & 0xff000000;
    }

    private Drawable getCachedDrawable(int id) {

        WeakReference<Drawable.ConstantState> wr = drawableCache.get(id);
        if (null != wr) {
            Drawable.ConstantState entry = wr.get();

            if (null != entry) {
                return entry.newDrawable();
            } else {
                // A cleared reference is deleted, so the next lookup goes to the provider again.
                drawableCache.delete(id);
            }
        }
        return null;
    }
}
