package com.plugin.res;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmap drawables from resources, streams and files, scaled by the screen factor that
 * ResManager passes on (the UI is drawn for 1920x1080). Results are null when nothing decodes.
 */
public final class ResourceLoader {

    private static double scale = 1.0;

    private ResourceLoader() {
    }

    public static void setScale(double value) {
        if (value > 0) {
            scale = value;
        }
    }

    public static Drawable decodeResource(Resources resources, int id, Bitmap.Config config) {
        BitmapFactory.Options options = options(config);
        // Density scaling is left out; the screen factor alone sizes the bitmap.
        options.inScaled = false;
        return toDrawable(resources, BitmapFactory.decodeResource(resources, id, options));
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static Drawable decodeStream(InputStream inputStream, Bitmap.Config config) {
        if (inputStream == null) {
            return null;
        }
        try {
            return toDrawable(null, BitmapFactory.decodeStream(inputStream, null, options(config)));
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.w("ResourceLoader", "close stream failed", e);
            }
        }
    }

    public static Drawable createDrawable(InputStream inputStream) {
        return decodeStream(inputStream, null);
    }

    /**
     * Loads an image file; null for an empty path or a missing file.
     */
    public static Drawable loadDrawable(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return decodeStream(new FileInputStream(file), null);
        } catch (IOException e) {
            Log.w("ResourceLoader", "open " + path + " failed", e);
            return null;
        }
    }

    private static BitmapFactory.Options options(Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (config != null) {
            options.inPreferredConfig = config;
        }
        return options;
    }

    private static Drawable toDrawable(Resources resources, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (scale != 1.0) {
            int width = Math.max(1, (int) Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(bitmap.getHeight() * scale));
            if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
        }
        return resources == null ? new BitmapDrawable(bitmap) : new BitmapDrawable(resources, bitmap);
    }
}
