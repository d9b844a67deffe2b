/*
 * Stand-in for a class of a modified Universal Image Loader that 1.9.5 lacks: shows the bitmap
 * stretched to the view with each corner rounded by its own radius (top-left, top-right,
 * bottom-left, bottom-right in pixels, as PosterImageLoader passes them; Integer.MAX_VALUE rounds to
 * half the shorter side). Written from its callers.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class CornerAdapterBitmapDisplayer implements BitmapDisplayer {
    private final int[] radii;

    public CornerAdapterBitmapDisplayer(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // Path order: top-left, top-right, bottom-right, bottom-left.
        radii = new int[]{topLeft, topRight, bottomRight, bottomLeft};
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new CornerDrawable(bitmap, radii));
    }

    static class CornerDrawable extends Drawable {
        private final Bitmap bitmap;
        private final int[] radii;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final BitmapShader shader;
        private final Path path = new Path();
        private final RectF rect = new RectF();

        CornerDrawable(Bitmap bitmap, int[] radii) {
            this.bitmap = bitmap;
            this.radii = radii;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect.set(bounds);
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            float half = Math.min(rect.width(), rect.height()) / 2f;
            float[] corners = new float[8];
            for (int i = 0; i < 4; i++) {
                corners[2 * i] = corners[2 * i + 1] = Math.min(radii[i], half);
            }
            path.reset();
            path.addRoundRect(rect, corners, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
