/*
 * Turns an image into a gradient drawable. loadDrawableFromUrl loads the bitmap through Universal
 * Image Loader and passes it to generateFromBitmap. That method computes the two colors in a task
 * run by CommonUtil.executeTask and reports through the stored callback when the task's feedback
 * arrives. The callback lives in a single field, so a later call replaces it, and earlier pending
 * work then reports to the newer callback.
 */
package com.lib.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.trans.event.EventParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.michaelevans.colorart.library.ColorArt;

/**
 * Builds a two-color gradient drawable from the ColorArt background and primary colors of an
 * image and reports it through a single callback.
 */
public class PattleHelper {

    private static final String tag = "PattleHelper";
    private OnPattleDrawableCallback callback;

    public void loadDrawableFromUrl(String url, OnPattleDrawableCallback callback) {
        if (TextUtils.isEmpty(url)) {
            notifyFailed();
        } else {
            this.callback = callback;

            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    notifyFailed();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    generateFromBitmap(loadedImage, PattleHelper.this.callback);
                }
            });
        }
    }

    public void generateFromBitmap(Bitmap bitmap, OnPattleDrawableCallback callback) {
        if (bitmap == null) {
            notifyFailed();
        } else {
            this.callback = callback;

            // The result travels through a per-task holder rather than the feedback value.
            final Drawable[] result = new Drawable[1];
            // A one-element array is used because the anonymous classes can only capture
            // effectively final locals; each call creates its own array, so separate calls do not
            // share results.
            CommonUtil.executeTask(new NoOpTask() {
                @Override
                public boolean doTask() {
                    ColorArt colorArt = new ColorArt(bitmap);
                    float hsvB[] = new float[3];
                    Color.colorToHSV(colorArt.getPrimaryColor(), hsvB);
                    // Each color's HSV value is pulled toward the middle by adjustValue before the
                    // two are compared.
                    hsvB[2] = adjustValue(hsvB[2]);

                    float hsvA[] = new float[3];
                    Color.colorToHSV(colorArt.getBackgroundColor(), hsvA);
                    hsvA[2] = adjustValue(hsvA[2]);

                    // When the adjusted values differ, the color with the higher value becomes the
                    // first gradient color and the other the second; adjusted values 0.54 and 0.42
                    // put the 0.54 color first.
                    int newPrimaryColorB = Color.HSVToColor(hsvB[2] > hsvA[2] ? hsvB : hsvA);
                    int newPrimaryColorA = Color.HSVToColor(!(hsvB[2] < hsvA[2]) ? hsvA : hsvB);

                    result[0] = UiHelper.createGradient(newPrimaryColorB, newPrimaryColorA);

                    return true;
                }

            }, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int taskId, String taskName, boolean success, T t) {
                    // The success flag is ignored: result[0] is passed on as is, and it stays null
                    // if doTask did not set it.
                    if (PattleHelper.this.callback != null) {
                        PattleHelper.this.callback.onDrawableCallback(result[0]);
                    }
                }
            });
        }
    }

    private void notifyFailed() {
        if (callback != null) {
            callback.onFailed();
        }
        // Clearing the callback means a failure is reported at most once per stored callback.
        callback = null;
    }

    private float adjustValue(float value) {
        float ret = value;
        // Bright values are darkened and dark ones lightened, checked in this order: 0.9 gives
        // 0.54, 0.6 gives 0.42, 0.1 gives 0.15, 0.2 gives 0.24, and 0.25 to 0.5 pass unchanged.
        if (value > 0.8) {
            ret *= 0.6f;
        } else if (value > 0.5) {
            ret *= 0.7f;
        } else if (value < 0.15) {
            ret *= 1.5f;
        } else if (value < 0.25) {
            ret *= 1.2f;
        }

        return ret;
    }

    public interface OnPattleDrawableCallback {
        void onDrawableCallback(Drawable drawable);
        void onFailed();
    }
}
