package com.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * A copy of the bitmap with its corners rounded by radius pixels (at most half the shorter
     * side, so Integer.MAX_VALUE gives round ends); outside the corners it is transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = Math.min(Math.max(radius, 0), Math.min(w, h) / 2f);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        return out;
    }
}
