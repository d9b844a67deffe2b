/*
 * Wraps an Android MediaPlayer and registers itself for all seven of the player's listener
 * callbacks. It keeps its own integer state, and every change made through setCurrentPlayerState
 * is reported to the PublicPlayerInterface callback. The usual order is: constructor (which
 * creates the player), setVideoPlayUrl, setDataSource, then start once onPrepared has set state 2.
 * State becomes 3 on the first rendered frame, 8 or 9 while buffering, 10 on completion, -1 on
 * error, and 0 on stop or resetPlayer. After release() the player is null, so init() must run
 * again before setDataSource or setSurface.
 */
package com.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.video.player.common.BitrateConfig;
import com.video.player.common.LogUtil;
import com.video.player.common.PublicPlayerInterface;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/***
 * MediaPlayer状态：

 Idle：当Url为null时，创建或Reset后进入该状态，该状态下MediaPlayer对象不能做任何操作
 Initialized：在Idle状态，当Url可用的情况下，调用SetDataSource(Context,Uri)方法进入该状态
 Prepared：在Initialized状态下才可以调用Prepare/PrepareAsync操作进入该状态
 Started：在Prepared、Paused和PlaybackCompleted状态下调用Start可进入该状态
 Stopped：在Prepared、Started、Stopped、Paused和PlaybackCompleted状态下可调用Stop进入该状态
 Paused：在Started、Paused和PlaybackCompleted状态下可调用Pause进入该状态
 PlaybackCompleted：在Started、Paused或PlaybackCompleted状态下可播放完毕后进入该状态，如果没有设置循环，在播放到片尾后会自动调用Complete方法
 Error：当调用Protected ()函数出现了错误，MediaPlayer会进入Error状态，如果没有对错误进行处理，会触发OnError事件
 End：调用Release方法后进入该状态，该状态下播放器的资源会被释放
 ***/

public class SdkPlayerController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * Static and public, so one value is shared by every controller; this class only writes it to
     * the log.
     */
    public static String originHost;
    private String videoURL;
    private static String TAG = SdkPlayerController.class.getSimpleName();
    private PublicPlayerInterface playerCallback;
    private int originHeight = 0;
    private int originWidth = 0;
    /**
     * Set by seekTo and cleared at the next buffering end, so buffering caused by a seek is not
     * counted as a stall.
     */
    private boolean seekTo = false;
    /**
     * Change it only through setCurrentPlayerState, so the callback hears about every transition.
     */
    private int currentState = 0;
    private int lagCount = 0; //卡顿次数
    private int mBufferPercentage;
    private int cdnType = 2;
    private BitrateConfig bitrateConfig;
    private static final Executor logIO = Executors.newFixedThreadPool(3);

    public SdkPlayerController(Context context) {
        this.context = context;
        // 初始化bitrate统计对象
        bitrateConfig = BitrateConfig.getDefault();
        init();
    }

    public PublicPlayerInterface getPlayerCallback() {
        return playerCallback;
    }

    public void setPlayerCallback(PublicPlayerInterface playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * 初始化
     */
    public void init() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * 设置播放的视频源
     */
    public void setVideoPlayUrl(String playUrl) {
        videoURL = playUrl;
    }

    /**
     * 设置Cdn类型
     */
    public void setCdnType(int cdnType) {
        this.cdnType = cdnType;
    }


    public String gettVideoPlayUrl() {
        return videoURL;
    }

    /**
     * 获取卡顿次数
     */
    public int getLoadCount() {
        return bitrateConfig == null ? 0 : bitrateConfig.getLoadCount();
    }

    /***
     * 设置链接 自动播放
     * 如果url为空，则不做处理
     * ***/
    public void setDataSource(String url) {
        // Reads the URL stored by setVideoPlayUrl. With no stored URL nothing happens and the
        // state is left as it was.
        if (TextUtils.isEmpty(videoURL)) {
            LogUtil.i(TAG + "-->setDataSource()," + "UrlisEmpty");
        } else {
            LogUtil.i(TAG + "-->setDataSource()," + "UrlIs not empty, continue to set the URL to the player");
            LogUtil.i(TAG + "-->setDataSource(),originHost:" + originHost);
            try {
                // reset() returns the player to idle, so setDataSource is allowed whatever state
                // the player was in before.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, Uri.parse(videoURL));
                // Preparation is asynchronous. onPrepared later sets state 2, and playback does
                // not start until start() is called.
                mediaPlayer.prepareAsync();
                if (playerCallback != null) {
                    playerCallback.onPlayPreparing();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to set or prepare the source moves the state to -1 and reports code
                // 20009 with extra 1 through the callback.
                setCurrentPlayerState(-1);
                if (playerCallback != null) {
                    playerCallback.onError(20009, 1);
                }
            }
        }
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    public void start() {
        if (mediaPlayer == null || isPlaying()) {
            return;
        }
        LogUtil.i(TAG + "-->start() ");
        mediaPlayer.start();
    }

    public void prepareVideo() {
        LogUtil.i(TAG + "-->onPrepared1");
        // prepareAsync needs a player that already holds a data source, such as one that was
        // stopped. State 1 is set right after the request, and onPrepared later moves it to 2.
        mediaPlayer.prepareAsync();
        setCurrentPlayerState(1);
        if (playerCallback != null) {
            playerCallback.onPlayPreparing();
        }
    }

    public void setVolume(boolean mute) {
        LogUtil.i(TAG + "-->mute" + mute);
        if (!mute) {
            // Unmuting switches to the system stream, applies its current volume to both channels
            // and also calls start(), so it resumes a paused player. Muting only sets both
            // channels to 0.
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            mediaPlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            mediaPlayer.start();
        } else {
            mediaPlayer.setVolume(0, 0);
        }
    }

    public void setPlayModeChanged(int mode) {
        LogUtil.i(TAG + "-->setPlayModeChanged" + mode);
        if (playerCallback != null) {
            playerCallback.onPlayModeChanged(mode);
        }
    }

    public int getCurrentPlayerState() {
        return currentState;
    }

    public void setCurrentPlayerState(int state) {
        currentState = state;
        if (playerCallback != null) {
            playerCallback.onStateChanged(currentState);
        }
    }

    /**
     * 指定位置开始播放
     */
    public void seekTo(final int msec) {
        if (mediaPlayer != null) {
            // The flag tells onInfo to leave the buffering that follows this seek out of the stall
            // count.
            seekTo = true;
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * 从暂停中恢复
     */
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 播放器重置
     */
    public void reset() {
        if (mediaPlayer != null) {
            // Unlike resetPlayer, this leaves currentState untouched, so isInPlayState and
            // getDuration still see the old state.
            mediaPlayer.reset();
        }
    }

    /**
     * 资源回收
     */
    public void release() {
        if (mediaPlayer != null) {
            // Listeners are cleared first, so no player event reaches this object during stop and
            // release. stopPlay still notifies playerCallback, because only the player listeners
            // are removed.
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            if (mediaPlayer != null) {
                LogUtil.i(TAG + "--> Player release");
                stopPlay();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 资源重置
     */
    public void resetPlayer() {
        reset();
        // Setting 0 after the reset keeps currentState in step with the idle player.
        setCurrentPlayerState(0);
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Stops only in states 2 through 9; states 10, 0, 1 and -1 skip the stop and keep their
        // value. An exception from stop is swallowed, and the state still becomes 0.
        if (mediaPlayer != null && currentState > 1 && currentState < 10) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setCurrentPlayerState(0);
        }

    }

    /**
     * 设置播放速度
     */
    public boolean setPlaySpeed(float playSpeed) {
        boolean finish = false;
        // PlaybackParams needs API 23, so older devices get false with no change; any exception
        // also yields false.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Log.d(TAG, "setPlaySpeed: " + playSpeed);
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(playSpeed);
                mediaPlayer.setPlaybackParams(params);
                finish = true;
            } catch (Exception e) {
                Log.e(TAG, "setPlaySpeed: " + playSpeed, e);
            }
        }
        return finish;
    }

    public int getDuration() {
        // Returns 0 in states -1, 0 and 10 without asking the player.
        return mediaPlayer != null && isInPlayState() ? mediaPlayer.getDuration() : 0;
    }

    public int getHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }


    public int getWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }


    public int getOriginHeight() {
        // Both sizes come from the last onVideoSizeChanged and stay 0 until the first one arrives.
        return mediaPlayer != null ? originHeight : 0;
    }


    public int getOriginWidth() {
        return mediaPlayer != null ? originWidth : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && isInPlayState() ? mediaPlayer.getCurrentPosition() : 0;
    }


    public boolean isLoop() {
        return mediaPlayer.isLooping();
    }

    public void setLoop(boolean loop) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    public void setMute(boolean mute) {
    }

    public void setRenderMode(int mode) {
    }

    public void setStartTime(int pos) {
        // Unlike seekTo(), this leaves the seek flag unset, so buffering after it is counted as a
        // stall.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * 网络缓冲进度
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercentage = percent;
        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(percent);
        }
    }

    public int getmBufferPercentage() {
        return mBufferPercentage;
    }

    /**
     * 视频播放完闭
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setCurrentPlayerState(10);
        LogUtil.d(TAG + "-->onCompletion ——> STATE_COMPLETED");
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.i(TAG + "-->onError" + what);
        // These codes return early and leave the state, the player and the callback untouched.
        if (what == -38 || what == Integer.MIN_VALUE || extra == -38 || extra == Integer.MIN_VALUE) {
            // These error codes are ignored
            return true;
        }

        // The callback hears the error before the reset and the move to state -1. After the reset,
        // setDataSource must be called again to play.
        if (playerCallback != null) {
            playerCallback.onError(what, extra);
        }

        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        setCurrentPlayerState(-1);


        LogUtil.d(TAG + "-->onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        LogUtil.i(TAG + "-->onSeekComplete");
        if (playerCallback != null) {
            playerCallback.onSeekComplete();
        }
    }


    /**
     * 判断播放器是否处于播放状态
     */
    public boolean isInPlayState() {
        // State 1 is not excluded, so getDuration and getCurrentPosition query the player while it
        // is still preparing.
        return mediaPlayer != null && getCurrentPlayerState() != -1 &&
                getCurrentPlayerState() != 0 &&
                getCurrentPlayerState() != 10;
    }


    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.i(TAG + "-->MediaPlayer onInfo :" + what);

        if (playerCallback != null) {
            playerCallback.onInfo(what, extra);
        }

        // The first rendered frame sets state 3, whatever the state was before.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING ");
            setCurrentPlayerState(3);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_START ");
            //重连计数和连接速度计数,跳转时过滤
            if (seekTo) {
                LogUtil.d(TAG + "-->seekTo ——> :" + seekTo);
            } else {
                handlerLoadBitrate();
            }

            if (playerCallback != null) {
                playerCallback.onPlayPreparing();
            }

            // Buffering in state 4 or 9 gives 9, and any other state gives 8; for example, 3
            // becomes 8 and 4 becomes 9.
            if (getCurrentState() == 4 ||
                    getCurrentState() == 9) {
                setCurrentPlayerState(9);
                LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED ");
            } else {
                setCurrentPlayerState(8);
                LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING ");
            }

            if (playerCallback != null) {
                playerCallback.onBufferingStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Every buffering end clears the seek flag, so only the buffering right after a seek
            // is excluded.
            if (seekTo) {
                seekTo = false;
            }
            LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_END ");
            // Undoes the buffering start: 8 returns to 3 and 9 returns to 4, while other states
            // are left as they are.
            if (getCurrentState() == 8) {
                setCurrentPlayerState(3);
            }

            if (getCurrentState() == 9) {
                setCurrentPlayerState(4);
                LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED ");
            }
            if (playerCallback != null) {
                playerCallback.onBufferFinish();
            }

        } else {
            LogUtil.d(TAG + "-->Can't handle onInfo ——> what：" + what);
        }

        return true;
    }

    private boolean mediaErrorFilter(int what) {
        return what == 701
                || what == 702
                || what == 703
                || what == 704
                || what == 705
                || what == 710
                || what == 1005;
    }

    private void handlerLoadBitrate() {
        long time = System.currentTimeMillis();
        // Each stall is recorded with its time. When BitrateConfig's isLoadLow holds at that time,
        // the callback gets loadNetLow(1) and resetLoad clears the record, so the next report
        // needs a fresh series of stalls.
        bitrateConfig.addLoadCount(time);
        //记录卡顿后判断码率是否过低
        LogUtil.i(TAG + "-->receive event:mediaPlayer.getCurrentPosition()" + mediaPlayer.getCurrentPosition());
        LogUtil.i(TAG + "-->receive event:" + bitrateConfig.getLogTest());
        if (bitrateConfig.isLoadLow(time)) {
            if (playerCallback != null) {
                playerCallback.loadNetLow(1);
            }
            LogUtil.i(TAG + "-->receive event: Bitrate change" + bitrateConfig.getLogTest());
            bitrateConfig.resetLoad();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Stored so getOriginWidth and getOriginHeight can answer without querying the player.
        originHeight = height;
        originWidth = width;
        LogUtil.i(TAG + "-->onVideoSizeChanged,height:" + height + ",width:" + width);
        if (playerCallback != null) {
            playerCallback.onVideoSizeChange(width, height);
        }
    }

    /**
     * Forwards an error to the callback only; unlike the listener version, it neither resets the
     * player nor changes the state.
     */
    public void onError(int what, int extra) {
        if (playerCallback != null) {
            playerCallback.onError(what, extra);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LogUtil.i(TAG + "-->onPrepared call");
        // State 2 is set before the callback, so a callback that reads the state or calls start()
        // already sees 2.
        setCurrentPlayerState(2);
        if (playerCallback != null) {
            playerCallback.onPrepared(mediaPlayer);
        }
    }
}
