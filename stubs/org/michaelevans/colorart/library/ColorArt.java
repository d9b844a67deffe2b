/*
 * Stand-in for ColorArt (org.michaelevans.colorart, not served): derives the colours of a picture
 * from its pixels. The background colour is the most common colour of the picture's border, the
 * primary colour the most common colour of the whole picture that stands apart from the
 * background (white or black by the background's brightness when none does). Own code, written
 * from its caller (PattleHelper).
 */
package org.michaelevans.colorart.library;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorArt {
    private static final int MAX_SIDE = 64;
    /** Smallest distance in RGB between the primary and the background colour. */
    private static final double MIN_DISTANCE = 80;

    private final int backgroundColor;
    private final int primaryColor;

    public ColorArt(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
        Bitmap small = scale < 1f
                ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true)
                : bitmap;
        int sw = small.getWidth();
        int sh = small.getHeight();
        int[] pixels = new int[sw * sh];
        small.getPixels(pixels, 0, sw, 0, 0, sw, sh);

        Histogram border = new Histogram();
        Histogram all = new Histogram();
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                int c = pixels[y * sw + x];
                if (Color.alpha(c) < 128) {
                    continue;
                }
                all.add(c);
                if (x == 0 || y == 0 || x == sw - 1 || y == sh - 1) {
                    border.add(c);
                }
            }
        }
        int background = border.mostCommon(-1, 0);
        if (background == Color.TRANSPARENT) {
            background = all.mostCommon(-1, 0);
        }
        backgroundColor = background;
        int primary = all.mostCommon(background, MIN_DISTANCE);
        if (primary == Color.TRANSPARENT) {
            primary = luminance(background) < 0.5 ? Color.WHITE : Color.BLACK;
        }
        primaryColor = primary;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    private static double luminance(int c) {
        return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
    }

    private static double distance(int a, int b) {
        int dr = Color.red(a) - Color.red(b);
        int dg = Color.green(a) - Color.green(b);
        int db = Color.blue(a) - Color.blue(b);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /**
     * Counts colours in buckets of 16 levels per channel and keeps their sums for the average.
     */
    private static class Histogram {
        private final int[] count = new int[4096];
        private final long[][] sum = new long[4096][3];

        void add(int c) {
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            int bucket = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
            count[bucket]++;
            sum[bucket][0] += r;
            sum[bucket][1] += g;
            sum[bucket][2] += b;
        }

        /**
         * The average colour of the fullest bucket at least minDistance away from the colour
         * 'away' (ignored when minDistance is 0), or TRANSPARENT when there is none.
         */
        int mostCommon(int away, double minDistance) {
            int best = Color.TRANSPARENT;
            int bestCount = 0;
            for (int i = 0; i < count.length; i++) {
                if (count[i] <= bestCount) {
                    continue;
                }
                int n = count[i];
                int c = Color.rgb((int) (sum[i][0] / n), (int) (sum[i][1] / n), (int) (sum[i][2] / n));
                if (minDistance > 0 && distance(c, away) < minDistance) {
                    continue;
                }
                best = c;
                bestCount = n;
            }
            return best;
        }
    }
}
