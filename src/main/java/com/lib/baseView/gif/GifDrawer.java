/*
 * Plays a GIF on an ImageView frame by frame. setData parses the bytes into a decoder, and start
 * posts drawNextFrame to the main thread. Each run decodes the next frame, shows it and reposts
 * itself after that frame's delay, until stop, release or the loop limit ends it. The decoder and
 * the flags are shared under this object's lock, while the ImageView is touched outside the lock,
 * on the main thread.
 */
package com.lib.baseView.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

/**
 * 在ImageView上逐帧播放GIF：解码交给glide的GifDecoder，帧按GIF里的间隔在主线程切换
 */
public class GifDrawer {

    /** 每解出一帧回调一次，返回要显示的Drawable；返回null时这一帧不显示 */
    public interface OnFrameAvailable {
        Drawable onFrameAvailable(Bitmap bitmap);
    }

    /**
     * Hands the decoder a fresh bitmap for every frame.
     */
    private static final GifDecoder.BitmapProvider BITMAP_PROVIDER = new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            // a released frame may still be on screen: leave it to the garbage collector
        }
    };

    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GifDecoder mDecoder;
    private OnFrameAvailable mOnFrameAvailable;
    /** 播放的遍数，小于0时一直循环 */
    private int mLoopCount = -1;
    /**
     * Counts the passes that reached the last frame since the last start.
     */
    private int mLoopsDone;
    private boolean mRunning;

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            drawNextFrame();
        }
    };

    public GifDrawer(ImageView imageView) {
        mImageView = imageView;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public void setOnFrameAvailable(OnFrameAvailable onFrameAvailable) {
        mOnFrameAvailable = onFrameAvailable;
    }

    /**
     * 解析GIF数据，替换之前的数据并停止播放
     *
     * @throws IllegalArgumentException 数据不是可解码的GIF
     */
    public synchronized void setData(byte[] data) {
        // The old data is dropped first, so a throw below leaves the drawer with no data.
        release();
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IllegalArgumentException("not a gif, status " + header.getStatus());
        }
        GifDecoder decoder = new GifDecoder(BITMAP_PROVIDER);
        decoder.setData(header, data);
        mDecoder = decoder;
    }

    public synchronized boolean hasData() {
        return mDecoder != null;
    }

    public synchronized boolean isRunning() {
        return mRunning;
    }

    public synchronized void start() {
        if (mDecoder == null || mRunning) {
            return;
        }
        mRunning = true;
        mLoopsDone = 0;
        // The first frame is drawn on the next main-loop pass, not after a delay.
        mHandler.post(mFrameRunnable);
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrameRunnable);
    }

    /** 停止播放并丢弃数据 */
    public synchronized void release() {
        stop();
        if (mDecoder != null) {
            mDecoder.clear();
            mDecoder = null;
        }
    }

    private void drawNextFrame() {
        Bitmap frame;
        int delay;
        synchronized (this) {
            if (!mRunning || mDecoder == null) {
                return;
            }
            // Decoding happens inside the lock, so release cannot clear the decoder midway.
            mDecoder.advance();
            frame = mDecoder.getNextFrame();
            delay = mDecoder.getNextDelay();
            // A pass counts when its last frame is shown. With 3 frames and a loop count of 2,
            // frames 0,1,2,0,1,2 are drawn, the count reaches 2 and playback stops on the last
            // frame.
            if (mDecoder.getCurrentFrameIndex() == mDecoder.getFrameCount() - 1) {
                mLoopsDone++;
            }
        }
        // A null drawable from the callback skips showing this frame but keeps the timing.
        if (frame != null) {
            Drawable drawable = mOnFrameAvailable != null ? mOnFrameAvailable.onFrameAvailable(frame)
                    : new BitmapDrawable(mImageView.getResources(), frame);
            if (drawable != null) {
                mImageView.setImageDrawable(drawable);
            }
        }
        // stop may have run while the frame was being drawn, so the flag is checked again before
        // reposting.
        synchronized (this) {
            if (!mRunning) {
                return;
            }
            // A loop count of 0 stops right after the first frame; a negative count never stops
            // here.
            if (mLoopCount >= 0 && mLoopsDone >= mLoopCount) {
                mRunning = false;
                return;
            }
            // Delays under 10 ms are raised to 10, so a zero delay in the file cannot keep the
            // main thread busy.
            mHandler.postDelayed(mFrameRunnable, Math.max(delay, 10));
        }
    }
}
