/*
 * Checks SdkPlayerController's playback life cycle under Robolectric. open() installs a
 * ShadowMediaPlayer media info for every source, sets Recorder as the callback, hands over the URL
 * and drains the main looper. Each test then advances the paused looper's clock so the shadow
 * player plays, seeks, completes or fails. Recorder appends callback names and reported states to
 * per-test lists, which the assertions read.
 */
package com.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.video.player.common.PublicPlayerInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The video player on Android's MediaPlayer: a source prepares, reports its position while it
 * plays, seeks, completes at its end, and an error resets it to the error state; each step
 * reaches the host through PublicPlayerInterface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPlayerControllerTest {

    /**
     * A loopback address; nothing is fetched from it, because the provider set in open() returns
     * the same MediaInfo for any data source.
     */
    private static final String URL = "http://127.0.0.1/v/1.m3u8";

    /**
     * Callback names in arrival order, as Recorder writes them. JUnit builds a new instance for
     * each test method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every state passed to onStateChanged, so a test can read the last one reported.
     */
    private final List<Integer> states = new ArrayList<>();

    @After
    public void tearDown() {
        // Clears the media info provider and the other static shadow state, so one test's
        // MediaInfo does not reach the next.
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * The URL goes to setVideoPlayUrl before setDataSource. emptySourceIsNotOpened leaves out the
     * first call and gets no callbacks at all.
     */
    private SdkPlayerController open(ShadowMediaPlayer.MediaInfo info) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> info);
        SdkPlayerController controller = new SdkPlayerController(RuntimeEnvironment.getApplication());
        controller.setPlayerCallback(new Recorder());
        controller.setVideoPlayUrl(URL);
        controller.setDataSource(URL);
        // Runs the tasks posted to the main looper, so the preparing and prepared callbacks have
        // arrived when open() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void playsToTheEndReportingPosition() {
        // MediaInfo(5000, 0) gives a 5000 ms clip with no preparation delay.
        SdkPlayerController controller = open(new ShadowMediaPlayer.MediaInfo(5000, 0));
        assertEquals("preparing", calls.get(0));
        assertTrue(calls.contains("prepared"));
        assertEquals(2, controller.getCurrentPlayerState());

        controller.start();
        controller.setCurrentPlayerState(3);
        // Moves the looper clock on by 2000 ms while playing, so the shadow player's position
        // reads 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(controller.isPlaying());
        assertEquals(2000, controller.getCurrentPosition());
        assertEquals(5000, controller.getDuration());

        // A seek moves the position and is reported back when done.
        controller.seekTo(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("seekComplete"));
        assertEquals(3500, controller.getCurrentPosition());

        // From 3500, another 2000 ms reaches 5500, past the 5000 ms end, so completion fires. The
        // test expects state 10 from the controller and as the last state reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(10, controller.getCurrentPlayerState());
        assertEquals(Integer.valueOf(10), states.get(states.size() - 1));
        // A completed player no longer reports a position.
        assertEquals(0, controller.getCurrentPosition());
    }

    @Test
    public void errorGoesToTheHostAndLeavesErrorState() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // The error is due 1000 ms into playback, which falls inside the 1500 ms the test then
        // lets pass.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 7);
        SdkPlayerController controller = open(info);
        controller.start();
        controller.setCurrentPlayerState(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // Recorder formats errors as what/extra, so this matches the server-died code with extra
        // 7.
        assertTrue(calls.contains("error " + MediaPlayer.MEDIA_ERROR_SERVER_DIED + "/7"));
        assertEquals(-1, controller.getCurrentPlayerState());
        assertEquals(0, controller.getCurrentPosition());
    }

    @Test
    public void emptySourceIsNotOpened() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        SdkPlayerController controller = new SdkPlayerController(RuntimeEnvironment.getApplication());
        controller.setPlayerCallback(new Recorder());
        controller.setDataSource(URL);
        shadowOf(Looper.getMainLooper()).idle();
        // Without setVideoPlayUrl before setDataSource, no callback is made and the state stays 0.
        assertTrue(calls.isEmpty());
        assertEquals(0, controller.getCurrentPlayerState());
    }

    /**
     * An inner class, so it can append to the enclosing test's lists. Only the preparing,
     * prepared, state, seek and error callbacks record anything; the rest do nothing.
     */
    private class Recorder implements PublicPlayerInterface {
        @Override public void onPrepared(MediaPlayer mediaPlayer) { calls.add("prepared"); }
        @Override public void onPlayPreparing() { calls.add("preparing"); }
        @Override public void onVideoSizeChange(int videoWidth, int videoHieght) { }
        @Override public void onPlayBegin() { }
        @Override public void onReceiveFirstFrame() { }
        @Override public void onProgressUpdate(int currentTime, int duration, int progress) { }
        @Override public void onVideoPlayerLog(int mode, String message) { }
        @Override public void onStateChanged(int state) { states.add(state); }
        @Override public boolean loadNetLow(int reason) { return false; }
        @Override public void onPlayModeChanged(int playMode) { }
        @Override public boolean onInfo(int what, int extra) { return false; }
        @Override public void onSeekComplete() { calls.add("seekComplete"); }
        @Override public boolean onError(int code, int extra) { calls.add("error " + code + "/" + extra); return true; }
        @Override public void onBufferingUpdate(int percent) { }
        @Override public void onBufferingStart() { }
        @Override public void onBufferFinish() { }
    }
}
