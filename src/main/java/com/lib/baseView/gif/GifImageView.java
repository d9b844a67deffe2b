/*
 * Shows a placeholder and downloads a GIF through GifFileLoader, then hands the bytes to a
 * GifDrawer that plays them, turning each frame into a drawable rounded by the chosen radius. Each
 * loadGif call first releases the previous animation and records the new URL, so a download that
 * finishes late for an older URL is dropped. Playback stops when the view leaves the window and
 * restarts when it returns, but only if a GIF had already started.
 */
package com.lib.baseView.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lib.util.BitmapUtil;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadParams;

/**
 * 播放网络GIF的ImageView：先显示占位图，下载完成后按圆角播放
 */
public class GifImageView extends ImageView {

    private final GifDrawer mDrawer;
    /**
     * URL of the latest loadGif call; download results for any other URL are ignored.
     */
    private String mGifUrl;
    private int mRound;
    /**
     * True once a GIF has been decoded and started; onAttachedToWindow reads it to decide whether
     * to restart playback.
     */
    private boolean mStarted;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawer = new GifDrawer(this);
        mDrawer.setOnFrameAvailable(new GifDrawer.OnFrameAvailable() {
            @Override
            public Drawable onFrameAvailable(Bitmap bitmap) {
                // A radius of 0 or less keeps the frame as it is.
                Bitmap frame = mRound > 0 ? BitmapUtil.toRoundBitmap(bitmap, mRound) : bitmap;
                return new BitmapDrawable(getResources(), frame);
            }
        });
    }

    public GifDrawer getDrawer() {
        return mDrawer;
    }

    public void loadGif(String url, Drawable placeHolder, int round) {
        mDrawer.release();
        mStarted = false;
        mGifUrl = url;
        mRound = round;
        setImageDrawable(placeHolder);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GifFileLoader.load(getContext(), url, null, new FileDownLoadListener() {
            @Override
            public void onFileLoad(boolean isSuccess, FileDownLoadParams params) {
                // Drops failed downloads, empty data and results that a newer loadGif call has
                // made stale.
                if (!isSuccess || params.getBytes() == null || !params.getUrl().equals(mGifUrl)) {
                    return;
                }
                try {
                    mDrawer.setData(params.getBytes());
                    mDrawer.start();
                    mStarted = true;
                } catch (IllegalArgumentException e) {
                    // not a gif: the placeholder stays
                }
            }

            @Override
            public void onFileLoadEnd(boolean isSuccess, FileDownLoadParams params) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            mDrawer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDrawer.stop();
    }
}
