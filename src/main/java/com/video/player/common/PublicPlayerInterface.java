package com.video.player.common;

import android.media.MediaPlayer;

/**
 * Callbacks of the video player (SdkPlayerController on Android's MediaPlayer) to its host view.
 * The boolean hooks answer whether the host handled the event.
 */
public interface PublicPlayerInterface {

    void onPrepared(MediaPlayer mediaPlayer);

    void onPlayPreparing();

    void onVideoSizeChange(int videoWidth, int videoHieght);

    void onPlayBegin();

    void onReceiveFirstFrame();

    void onProgressUpdate(int currentTime, int duration, int progress);

    void onVideoPlayerLog(int mode, String message);

    /**
     * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 8 buffering while playing,
     * 9 buffering while paused, 10 completed
     */
    void onStateChanged(int state);

    boolean loadNetLow(int reason);

    void onPlayModeChanged(int playMode);

    boolean onInfo(int what, int extra);

    void onSeekComplete();

    boolean onError(int code, int extra);

    void onBufferingUpdate(int percent);

    void onBufferingStart();

    void onBufferFinish();
}
