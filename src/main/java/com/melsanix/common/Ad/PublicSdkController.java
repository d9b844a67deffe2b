/*
 * Serves as a FrameLayout that carries the playback SDK's callback slots: one public field per
 * listener kind, each filled by its setter. Other code reads these fields and invokes them when an
 * event occurs. Nothing in this class calls a listener itself. Apart from the authorize-result
 * getter, the listeners are reached only through direct field access.
 */
package com.melsanix.common.Ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melsanix.common.Ad.Listener.OnAdCountdownListener;
import com.melsanix.common.Ad.Listener.OnAuthorizeResultListener;
import com.melsanix.common.Ad.Listener.OnBitStreamChangedListener;
import com.melsanix.common.Ad.Listener.OnBitStreamInfoListener;
import com.melsanix.common.Ad.Listener.OnBufferChangedListener;
import com.melsanix.common.Ad.Listener.OnBufferingUpdateListener;
import com.melsanix.common.Ad.Listener.OnErronListener;
import com.melsanix.common.Ad.Listener.OnHeaderTailerInfoListener;
import com.melsanix.common.Ad.Listener.OnSeekCompleteListener;
import com.melsanix.common.Ad.Listener.OnStateChangedListener;
import com.melsanix.common.Ad.Listener.OnTrackInfoListener;
import com.melsanix.common.Ad.Listener.OnVideoSizeChangedListener;

public class PublicSdkController extends FrameLayout {

    /**
     * The fields are public and are read directly at dispatch time. They may be null, so callers
     * check before invoking, as MelsaNix does with onErronListener.
     */
    public OnAdCountdownListener onAdCountdownListener;//广告倒计时
    public OnAuthorizeResultListener onAuthorizeResultListener;//鉴权结果回调
    public OnTrackInfoListener onTrackInfoListener;//语言信息回调
    public OnBitStreamChangedListener onBitStreamChangedListener;//码率变化回调
    public OnErronListener onErronListener;//错误回调信息
    public OnBufferingUpdateListener onBufferingUpdateListener;//缓存变化回调
    public OnSeekCompleteListener onSeekCompleteListener;//seek完成回调
    public  OnVideoSizeChangedListener onVideoSizeChangedListener;//视频宽高
    public OnHeaderTailerInfoListener onHeaderTailerInfoListener;//片头片尾
    public OnBufferChangedListener onBufferChangedListener;//缓存状态回调
    public OnBitStreamInfoListener onBitStreamInfoListener;//码率信息回调
    public OnStateChangedListener onStateChangedListener;//播放状态回调

    /**
     * Each setter keeps a single listener per kind, so a second call replaces the earlier listener
     * and passing null removes it. The field is read at dispatch time, so a change applies to the
     * next event.
     */
    public void setOnAdCountdownListener(OnAdCountdownListener onAdCountdownListener){
        this.onAdCountdownListener = onAdCountdownListener;
    }

    /**
     * The only getter in the class; every other listener is read through its public field.
     */
    public OnAuthorizeResultListener getOnAuthorizeResultListener() {
        return onAuthorizeResultListener;
    }

    /**
     * Replaces any earlier authorize-result listener; the getter above returns whatever was set
     * last, or null if nothing was.
     */
    public void setOnAuthorizeResultListener(OnAuthorizeResultListener onAuthorizeResultListener){
        this.onAuthorizeResultListener = onAuthorizeResultListener;
    }

    public void setOnTrackInfoListener(OnTrackInfoListener onTrackInfoListener){
        this.onTrackInfoListener = onTrackInfoListener;
    }

    public void setOnBitStreamChangedListener(OnBitStreamChangedListener onBitStreamChangedListener){
        this.onBitStreamChangedListener = onBitStreamChangedListener;
    }

    /**
     * Only one error listener is held, so separate components that each want error reports must
     * share a single listener that fans them out.
     */
    public void setOnErronListener(OnErronListener onErronListener){
        this.onErronListener = onErronListener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public  void setOnHeaderTailerInfoListener(OnHeaderTailerInfoListener onHeaderTailerInfoListener) {
        this.onHeaderTailerInfoListener = onHeaderTailerInfoListener;
    }

    public  void setOnBufferChangedListener(OnBufferChangedListener onBufferChangedListener) {
        this.onBufferChangedListener = onBufferChangedListener;
    }

    public  void setOnBitStreamInfoListener(OnBitStreamInfoListener onBitStreamInfoListener) {
        this.onBitStreamInfoListener = onBitStreamInfoListener;
    }

    public  void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    /**
     * Constructor for creating the view in code, with no XML attributes.
     */
    public PublicSdkController(Context context) {
        super(context);
    }
    /**
     * Constructor that the Android layout inflater calls when the view is declared in XML. It
     * passes the tag's attributes on to FrameLayout.
     */
    public PublicSdkController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
