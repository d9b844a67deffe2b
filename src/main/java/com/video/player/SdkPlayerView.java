/*
 * A FrameLayout that hosts a full-size AndroidSurfaceView and passes playback commands to an
 * SdkPlayerController. It also adjusts the music stream volume through AudioManager. Construction
 * runs init, which creates the controller and, through publicInit, the audio manager and surface
 * view, and registers this view as the surface's holder callback. When the surface is created,
 * openMediaPlayer binds the surface holder and the stored videoURL to the controller. When it is
 * destroyed, the position is kept in lastProgress and the player is reset. release saves the
 * position through NiceUtil and then clears the controller, audio manager and surface, after which
 * the null-checked methods do nothing or return 0 or false.
 */
package com.video.player;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.video.player.common.LogUtil;
import com.video.player.common.NiceUtil;
import com.video.player.common.PublicPlayerInterface;

public class SdkPlayerView extends FrameLayout implements SurfaceHolder.Callback{

    private static String TAG = com.video.player.SdkPlayerView.class.getSimpleName();
    private Context context;
    private SdkPlayerController systemPlayerController;
    private String videoURL;
    private AudioManager mAudioManager;
    private AndroidSurfaceView surfaceView;
    private int lastProgress;
    /**
     * Set true by release so that a later surfaceCreated does not reopen the player; init sets it
     * back to false.
     */
    private boolean isRelease = false;
    public int videoSize;

    public SdkPlayerView(Context context) {
        super(context);
        init(context);
    }

    public SdkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds a new controller on every call, while the surface view and audio manager are reused
     * if they already exist, because their init methods only create them when the field is null.
     */
    public void init(Context context){
        LogUtil.i(TAG+"-->SdkPlayerView,start of initialization");
        this.context = context;
        isRelease = false;
        systemPlayerController = new SdkPlayerController(context);

        // 0xFF000000 is opaque black, which shows wherever the surface does not cover this view.
        setBackgroundColor(0xFF000000);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        publicInit();
        LogUtil.i(TAG+"-->SdkPlayerView,initialize end");

    }

    private void initAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }

    }
    /**
     * Registering this view as the holder callback is what routes surfaceCreated, surfaceChanged
     * and surfaceDestroyed here, and so drives openMediaPlayer and resetPlayer.
     */
    private void initSurfaceView(){
        if(surfaceView == null){
            LogUtil.i(TAG+"-->initialize surfaceView");
            surfaceView = new AndroidSurfaceView(context);
            if(surfaceView != null){
                logSurface();
            }
            surfaceView.getHolder().addCallback(this);
        }
    }

    private void addSurfaceView(){
        // addView throws IllegalStateException for a child that already has a parent, so the view
        // is removed first to let publicInit run more than once.
        removeView(surfaceView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(     //画面居中
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 draws the surface below every other child of this layout.
        addView(surfaceView, 0, params);//添加到第一位
    }

    /**
     * Needs a non-null surfaceView and uses the videoURL field, which only setVideoPlayUrl sets. A
     * URL passed to setDataSource(String) is not stored, so it is not the one reopened here.
     */
    private void openMediaPlayer(){
        systemPlayerController.setDisplay(surfaceView.getHolder());
        systemPlayerController.setDataSource(videoURL);
        LogUtil.d(TAG+"-->openMediaPlayer()");

    }

    /**
     * A null URL is ignored and the previously stored URL stays in place.
     */
    public void setVideoPlayUrl(String videoURL){
        LogUtil.i(TAG+"-->set_playback_parameters Url");
        if(videoURL != null && systemPlayerController!=null){
            this.videoURL = videoURL;
            LogUtil.i(TAG+"-->set_playback_parameters_url:"+videoURL);
            systemPlayerController.setVideoPlayUrl(videoURL);
        }
    }
    /**
     *CdnType CDN  TYPE
     * @param type
     */
    public void setCdnType(int type){
        if(systemPlayerController!=null){
            systemPlayerController.setCdnType(type);
        }
    }


    public void setPlayerCallback(PublicPlayerInterface publicPlayerInterface){
        if(systemPlayerController!=null){
            systemPlayerController.setPlayerCallback(publicPlayerInterface);
        }

    }
    public void publicInit(){
        initAudioManager();
        initSurfaceView();
        addSurfaceView();
    }
    /**
     * Marks the controller state as 3, the value that pause later checks and that is logged as
     * STATE_PLAYING.
     */
    public void start(){
        if(systemPlayerController!=null){
            systemPlayerController.start();
            setCurrentPlayerState(3);
        }

    }
    /**
     * Only seeks the controller to the position and does not start playback or change the state.
     */
    public void start(int position){
        if(systemPlayerController!=null){
            systemPlayerController.seekTo(position);
        }


    }

    public void prepareVideo(){
        if(systemPlayerController!=null){
            LogUtil.i(TAG+"-->onPrepared");
            systemPlayerController.prepareVideo();
        }
    }

    // code 3301 seeks forward, 3302 seeks backward, both clamped to the video bounds
    public void videoSeekTo(int code,int timeStep){
        if(systemPlayerController!=null){
            if(code == 3301){
                systemPlayerController.getCurrentPosition();
                systemPlayerController.getDuration();

                if(systemPlayerController.getCurrentPosition()+timeStep>systemPlayerController.getDuration()){
                    systemPlayerController.seekTo(systemPlayerController.getDuration());

                }else{
                    systemPlayerController.seekTo(systemPlayerController.getCurrentPosition()+timeStep);

                }

            }else if(code == 3302){
                systemPlayerController.getCurrentPosition();

                if(systemPlayerController.getCurrentPosition() -timeStep <0){
                    systemPlayerController.seekTo(0);

                }else {
                    systemPlayerController.seekTo(systemPlayerController.getCurrentPosition() -timeStep);
                }

            }
        }
    }


    public void seekTo(int X) {

        if(systemPlayerController!=null){
            systemPlayerController.seekTo(X);
        }

    }

    public int getmBufferPercentage() {
        return systemPlayerController.getmBufferPercentage();
    }

    public void resume(){
        if(systemPlayerController!=null){
            systemPlayerController.resume();
            setCurrentPlayerState(3);
        }

    }
    public void reset(){
            if(systemPlayerController!=null){
                systemPlayerController.reset();
            }

    }

    /**
     * 获取当前位置。
     *
     * @return
     */
    public int getCurrentPosition() {


        // Returns 0 when there is no controller or when the controller reports that it is not in a
        // play state.
        return (systemPlayerController != null && systemPlayerController.isInPlayState())
                ? systemPlayerController.getCurrentPosition() : 0;
    }

    /**
     * systemPlayerController.resetPlayer()
     */
    public void resetPlayer(){
        systemPlayerController.resetPlayer();
    }

    public void stopPlay(){
        if(systemPlayerController!=null){
            systemPlayerController.stopPlay();
        }
    }

    //把已经设置当前的播放速度返回。
    public boolean setPlayRate(float timeStep)
    {

        // Returns false without calling the controller when it is missing or not in a play state;
        // otherwise it returns the controller's result.
        return systemPlayerController != null
                && isInPlayState()? systemPlayerController.setPlaySpeed(timeStep)
                : false;
    }

    //设置视频的图片的尺寸
    /**
     *
     * @param width 宽度
     * @param height 高度
     * @param type 画面的比例
     */
    public void setVideoView(int width, int height, int type){
        setSurfaceSize(width,height,type);
    }

    private void setSurfaceSize(int width, int height, int type) {
    }

    public void setVideoSize(int type) {
    }
    /**
     * Unlike setVideoPlayUrl, this does not update videoURL.
     */
    public void setDataSource(String viode_url) {
        LogUtil.i(TAG+"-->SdkPlayerView -->setDataSource");


        if(viode_url != null && systemPlayerController!=null){
            LogUtil.i(TAG+"-->SdkPlayerView -->setDataSource:"+viode_url);
            systemPlayerController.setDataSource(viode_url);
        }
    }

    /**
     * get current play state
     * @return
     */
    public int getCurrentPlayerState() {

        // After release the controller is null, so callers such as restart and pause see state 0.
        if(null == systemPlayerController){
            return 0;
        }else {
            return systemPlayerController.getCurrentPlayerState();
        }

    }

    public void setCurrentPlayerState(int state) {
        systemPlayerController.setCurrentPlayerState(state);
    }


    /**
     * 获取视频总时长
     *
     * @return
     */
    public int getDuration() {

        // Uses the same guard as getCurrentPosition, so the duration reads as 0 outside a play
        // state.
        return (systemPlayerController != null && systemPlayerController.isInPlayState())
                ? systemPlayerController.getDuration() : 0;
    }

    /**
     * Get the current maximum volume
     *
     * @return
     */
    public int getMaxVolume() {
        // Reads 0 after releasePlayer, because that method clears mAudioManager.
        return (mAudioManager != null)
                ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    /**
     * 设置静音或者非静音
     *
     * @param isMute true 静音
     */
    public void setMute(boolean isMute) {
        // Does nothing once mAudioManager has been cleared. A flags value of 0 changes the volume
        // without showing the system volume UI.
        if (mAudioManager != null) {
            // -100 mutes the stream, 100 unmutes it
            if (isMute) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
            }
        }
    }

    /**
     * Get the current volume
     *
     * @return
     */
    public int getVolume() {
        return (mAudioManager != null)
                ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    /**
     *根据音量调节音量
     *
     * @param volume
     */
    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // The volume is an index on the music stream, whose upper bound getMaxVolume reports;
            // a flags value of 0 shows no UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        LogUtil.i(TAG+"-->releasePlayer():");
        if (mAudioManager != null) {
            mAudioManager = null;
        }
        if (systemPlayerController != null) {
            // The state is set to 0 before the controller is released and the field cleared.
            systemPlayerController.setCurrentPlayerState(0);
            systemPlayerController.release();
            systemPlayerController = null;
        }
        if (surfaceView != null) {
            LogUtil.i(TAG+"-->releaseSurfaceView");
            // Removing the callback stops a later surfaceDestroyed from reaching resetPlayer after
            // the controller has become null. The view stays a child of this layout, and only the
            // reference is dropped.
            surfaceView.getHolder().removeCallback(this);
            surfaceView = null;
        }
        LogUtil.i(TAG+"-->releasePlayer():  successfully released the player");
    }

    /**
     * 释放播放器，释放VideoView，重置播放器状态，保存当前的进度位置.
     */
    public void release() {
        // Set first so that a surfaceCreated arriving during or after release does not call
        // openMediaPlayer.
        isRelease = true;
        if (systemPlayerController != null) {
            // In states 3, 4, 9 and 8 the current position is saved under the controller's URL.
            // State 10, logged as STATE_PLAY_END, saves 0 instead, and any other state saves
            // nothing.
            if (systemPlayerController.getCurrentState() == 3
                    || systemPlayerController.getCurrentState() == 4
                    || systemPlayerController.getCurrentState() == 9
                    || systemPlayerController.getCurrentState() == 8) {
                NiceUtil.savePlayPosition(context, systemPlayerController.gettVideoPlayUrl(), systemPlayerController.getCurrentPosition());
                LogUtil.i(TAG+"-->release(): save play position ,URL:"+systemPlayerController.gettVideoPlayUrl()+",duration:"+systemPlayerController.getCurrentPosition());
            } else if (systemPlayerController.getCurrentState() == 10) {
                LogUtil.i(TAG+"-->release(): save play position,STATE_PLAY_END,position: 0");
                NiceUtil.savePlayPosition(context, systemPlayerController.gettVideoPlayUrl(), 0L);
            }
        }
        lastProgress = 0;
        releasePlayer();
    }

    /**
     * 恢复暂停的状态
     */
    public void restart() {

            // 4 resumes into 3, and 9 resumes into 8. States 10 and -1 reset the controller and
            // reopen it with the stored surface and URL. After release the state reads 0, so
            // control falls to the log branch without touching the null controller.
            if( getCurrentPlayerState() == 4) {
                systemPlayerController.start();
                setCurrentPlayerState(3);
                LogUtil.d(TAG+"-->STATE_PLAYING");
            } else if (getCurrentPlayerState() == 9) {
                systemPlayerController.start();
                setCurrentPlayerState(8);
            } else if (getCurrentPlayerState() == 10 ||
                    getCurrentPlayerState() == -1) {
                systemPlayerController.reset();
                openMediaPlayer();
            } else {
                LogUtil.d(TAG+"-->NiceVideoPlayer在mCurrentState == " + getCurrentPlayerState() + ",not call restart().");
            }


    }

    /**
     * 暂停视频播放
     */
    public void pause() {

            // The two checks are separate, but after the first one sets 4 the second no longer
            // matches 8, so the controller is paused at most once per call.
            if (getCurrentPlayerState() == 3) {
                systemPlayerController.pause();
                setCurrentPlayerState(4);
                LogUtil.d(TAG+"-->STATE_PAUSED");
            }
            if (getCurrentPlayerState() == 8) {
                systemPlayerController.pause();
                setCurrentPlayerState(9);
                LogUtil.d(TAG+"-->STATE_BUFFERING_PAUSED");
            }

    }

    /**
     * 判断视频是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return systemPlayerController != null && systemPlayerController.isPlaying();
    }



    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Ignored after release, so a recreated surface does not rebind a player that is being
        // torn down.
        if(!isRelease){
            LogUtil.i(TAG+"-->surfaceCreated");
            if(surfaceView!=null){
                logSurface();

            }
            // The data source is only bound here, once a surface exists to display on.
            openMediaPlayer();
        }


    }

    /**
     * Only logs the parent's and the surface's screen position and visible rectangle; playback is
     * unaffected.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtil.i(TAG+"-->surfaceChanged");
        LogUtil.d(TAG+"-->surfaceChanged:"+",width:"+width+",height:"+height+",type:"+format);

        int[] locations1 = new int[2];
        this.getLocationOnScreen(locations1);
        int x1 = locations1[0];
        int y1 = locations1[1];
        LogUtil.d(TAG+"-->SurfaceViewParent locationX:" + x1 + ",locationY:" + y1);

        //获取控件的位置（相对于屏幕的左上角）
        Rect rect1 = new Rect();
        this.getGlobalVisibleRect(rect1);
        LogUtil.d(TAG+"-->SurfaceViewParent Rect:left"+rect1.left+",Right:"+rect1.right
                +",Top"+ rect1.top+",Bottom:"+rect1.bottom);

        int[] locations = new int[2];
        surfaceView.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1];
        LogUtil.d(TAG+"-->SurfaceView locationX:" + x + ",locationY:" + y);

        //获取控件的位置（相对于屏幕的左上角）
        Rect rect = new Rect();
        surfaceView.getGlobalVisibleRect(rect);
        LogUtil.d(TAG+"-->SurfaceView Rect:left"+rect.left+",Right:"+rect.right
                +",Top"+ rect.top+",Bottom:"+rect.bottom);
    }
    private void logSurface(){
        LogUtil.i(TAG+"-->surfaceChanged surfaceView ："+surfaceView.toString());
        LogUtil.i(TAG+"-->surfaceChanged surfaceView ："+"hashcode:"+surfaceView.hashCode());
        LogUtil.i(TAG+"-->surfaceChanged surfaceView ："+"Visibility:"+surfaceView.getVisibility());

    }

    /**
     * SurfaceView，保存播放位置
     * @param surfaceHolder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.i(TAG+"-->surfaceDestroyed");
        // Captured before resetPlayer, since getCurrentPosition returns 0 once the controller
        // leaves a play state.
        lastProgress = getCurrentPosition();
        logSurface();
        resetPlayer();
    }

    /**
     * Holds the position from the last surfaceDestroyed; it is 0 before any destroy and after
     * release.
     */
    public int getLastProgress() {
        return lastProgress;
    }

    public int getLoadCount() {
        return systemPlayerController==null?0:systemPlayerController.getLoadCount();
    }

    public boolean isInPlayState() {
        return systemPlayerController==null?false:systemPlayerController.isInPlayState();
    }

}
