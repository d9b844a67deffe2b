/*
 * Supplies a do-nothing implementation of the player's PublicPlayerInterface callbacks. Every void
 * method has an empty body, and the three boolean callbacks (loadNetLow, onInfo and onError) each
 * return false. An instance can be passed wherever that interface is expected, and a subclass can
 * override only the callbacks it needs.
 */
package com.melsanix.common.Ad.Interface;

import android.media.MediaPlayer;

import com.video.player.common.PublicPlayerInterface;

public class PlayerInterface implements PublicPlayerInterface {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPlayPreparing() {

    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHieght) {

    }

    @Override
    public void onPlayBegin() {

    }

    @Override
    public void onReceiveFirstFrame() {

    }

    @Override
    public void onProgressUpdate(int currentTime, int duration, int progress) {

    }

    @Override
    public void onVideoPlayerLog(int mode, String message) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public boolean loadNetLow(int reason) {
        // Returns false for every reason code; a subclass overrides this to answer otherwise.
        return false;
    }

    @Override
    public void onPlayModeChanged(int playMode) {

    }

    @Override
    public boolean onInfo(int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public boolean onError(int code, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferFinish() {

    }
}
