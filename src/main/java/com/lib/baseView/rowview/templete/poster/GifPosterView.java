/*
 * Plays the animated GIF at the element's gifUrl inside the base image view. loadgif starts the
 * GifDrawer when it already holds bytes, otherwise it asks GifFileLoader to download them;
 * mLoadListener hands the bytes to the drawer and calls loadgif again to start playback. Binding
 * and scroll stop call loadgif and again one second later, while scrolling, recycling and
 * detaching stop it. The frame callback draws the first frame unconditionally, then stops playback
 * if the poster was not on screen, checking once per scroll state.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lib.baseView.gif.GifDrawer;
import com.lib.baseView.gif.GifFileLoader;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.util.BitmapUtil;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadParams;

public class GifPosterView extends PosterView {
    private static final String TAG = "GifPosterView";
    private GifDrawer mGifDrawer;
    private FileDownLoadParams mFileData;
    private boolean hasSetFirstFps;
    private boolean hasCheckVisiable;
    private GifDrawer.OnFrameAvailable onFrameAvailable = new GifDrawer.OnFrameAvailable() {
        @Override
        public Drawable onFrameAvailable(Bitmap bitmap) {
            // stop drawing frames once the poster has left the screen
            if (!hasCheckVisiable && hasSetFirstFps && !visiableOnScreen(true)) {
                if (mGifDrawer != null) {
                    ServiceManager.getLogService().publish(TAG, mImgView.hashCode() + "::" + this + "::" + mScrollState);
                    mGifDrawer.stop();
                }
                return null;
            }
            hasSetFirstFps = true;
            // Once visibility is confirmed, later frames skip the check until onScrollState clears
            // the flag.
            if (!hasCheckVisiable)
                hasCheckVisiable = visiableOnScreen(true);
            Drawable drawable = null;
            // A four-value radius array leaves the bitmap as is; otherwise it is rounded with the
            // first radius.
            if (getRoundArray().length == 4)
                drawable = new BitmapDrawable(bitmap);
            else
                drawable = new BitmapDrawable(BitmapUtil.toRoundBitmap(bitmap, getRoundArray()[0]));
            return drawable;
        }
    };

    public GifPosterView(Context context) {
        super(context);
    }

    public GifPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addContentView(CardInfo itemData) {
        super.addContentView(itemData);
        if (mImgView != null) {
            if (mGifDrawer == null) {
                mGifDrawer = new GifDrawer(mImgView);
                mGifDrawer.setLoopCount(-1);
                mGifDrawer.setOnFrameAvailable(onFrameAvailable);
                // Shows the default poster image until the first GIF frame arrives.
                loadDefaultPosterImg(mImgView);
            }
        }
    }

    private FileDownLoadListener mLoadListener = new FileDownLoadListener() {
        @Override
        public void onFileLoad(boolean isSuccess, FileDownLoadParams data) {
            // Only take the result if this view still shows the gif that was requested; data's url
            // is the gifUrl loadgif asked for.
            if (getData() == null || !TextUtils.equals(data.getUrl(), getData().getData().gifUrl))
                return;
            // The params are kept so recycleImg can release their bytes.
            mFileData = data;
            if (isSuccess) {
                mGifDrawer.setData(mFileData.getBytes());
                loadgif();
            }
        }

        @Override
        public void onFileLoadEnd(boolean isSuccess, FileDownLoadParams data) {

        }
    };

    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            loadgif();
        }
    };

    @Override
    protected void loadImg(ElementInfo itemBean) {
        loadgif();
        // Retries one second later; loadgif does nothing if playback is already running.
        postDelayed(mCheckRunnable, 1000);
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        if (mFileData != null)
            mFileData.setBytes(null);
        mGifDrawer.release();
        loadDefaultPosterImg(mImgView);
        // Lets the next binding's first frame be drawn before any visibility check.
        hasSetFirstFps = false;
        removeCallbacks(mCheckRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mCheckRunnable);
        mGifDrawer.stop();
    }

    /**
     * The isRunning check makes repeated calls harmless, and nothing is loaded when gifUrl is
     * empty.
     */
    private synchronized void loadgif() {
        if (mGifDrawer.isRunning() || getData() == null || TextUtils.isEmpty(getData().getData().gifUrl))
            return;
        if (mGifDrawer.hasData())
            mGifDrawer.start();
        else {
            GifFileLoader.load(getContext(), getData().getData().gifUrl, null, mLoadListener);
        }
    }

    @Override
    public void onScrollState(int state) {
        super.onScrollState(state);
        // Each scroll state change forces the next frames to recheck visibility.
        hasCheckVisiable = false;
        if (mScrollState == 0) {
            loadgif();
            postDelayed(mCheckRunnable, 1000);
        } else {
            removeCallbacks(mCheckRunnable);
            if (mGifDrawer != null)
                mGifDrawer.stop();
        }
    }
}
