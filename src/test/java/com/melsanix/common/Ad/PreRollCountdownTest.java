/*
 * Drives AdController directly on Robolectric's paused main looper. setUp attaches an AdInterface
 * that records each callback as a string in events, and it finds the centre countdown text view.
 * Each test shows an ad, moves fake time forward with advance, and checks events, the countdown
 * text and the visibility of views. No real time passes, so countdown timers only fire when
 * advance idles the looper.
 */
package com.melsanix.common.Ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsanix.common.Ad.Interface.AdInterface;
import com.melsanix.common.Ad.State.PublicAdsState;
import com.melsanix.common.R;
import com.video.player.SdkPlayerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A picture pre-roll without a length waits to be closed, one released while it counts down
 * never ends on its own (the count to the end is in PreRollThroughServiceTest), and one can be
 * muted while it shows. A paused video pre-roll holds its countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class PreRollCountdownTest {
    /**
     * Holds the callbacks in order as text, such as "start", "left 7" or "closed 2".
     */
    private final List<String> events = new ArrayList<>();
    private AdController controller;
    private TextView countdown;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        controller = new AdController(app);
        controller.setAdInterface(new AdInterface() {
            @Override
            public void adPrepare() {
                events.add("prepare");
            }

            @Override
            public void adStart() {
                events.add("start");
            }

            @Override
            public void adPause() {
                events.add("pause");
            }

            @Override
            public void adEnd() {
                events.add("end");
            }

            @Override
            public void adError(int type, String msg) {
                events.add("error");
            }

            @Override
            public void adStatus(int state) {
                events.add("closed " + state);
            }

            @Override
            public void onAdCountdown(int currentPostion) {
                events.add("left " + currentPostion);
            }
        });
        // The countdown view is looked up once and checked by every test except
        // muteDuringPictureAdKeepsItShowing.
        countdown = controller.findViewById(R.id.tv_center_center);
    }

    private static void advance(long millis) {
        // idleFor runs every main-looper task due within the given time, so a timer posted for one
        // second fires after advance(1000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void adWithoutLengthStaysUntilClosed() {
        // An ad time of "0" means no length: the countdown view stays gone. Even after 60 s no end
        // is reported, and the picture view is still visible.
        controller.showAd(PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD, "", "0");
        assertEquals(View.GONE, countdown.getVisibility());
        advance(60000);
        assertFalse(events.contains("end"));
        assertEquals(View.VISIBLE, controller.findViewById(R.id.iv_center_center).getVisibility());
    }

    @Test
    public void releasedAdDoesNotEndByItself() {
        // The ad lasts 3 seconds. After one second it is released, and five more seconds leave the
        // text at 2 seconds remaining, with no end reported.
        controller.showAd(PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD, "", "3");
        advance(1000);
        controller.releaseAdController();
        advance(5000);
        assertEquals("广告剩余时间：2秒", countdown.getText().toString());
        assertFalse(events.contains("end"));
    }

    @Test
    public void pausedVideoAdHoldsItsCountdown() {
        // Every media source reports a duration of 10000 ms and a preparation delay of 0, so the
        // video ad counts down from 10 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        controller.showAd(PublicAdsState.SHOW_TYPE_SKIP_VIDEO_START_AD, "http://ad/a.mp4", "");
        ViewGroup box = controller.findViewById(R.id.ly_ad_player);
        ((SdkPlayerView) box.getChildAt(0)).surfaceCreated(null);
        // The ad plays for 2 s and is then paused. Events are cleared so that only what happens
        // after the pause is checked.
        advance(2000);
        controller.adPause();
        events.clear();
        advance(5000);
        // Five paused seconds must produce no callback at all, including no countdown tick.
        assertEquals("[]", events.toString());
        controller.adStart();
        advance(1000);
        // 10 s minus the 2 s before the pause minus 1 s after resuming leaves 7. The 5 paused
        // seconds were therefore not counted.
        assertTrue(events.toString(), events.contains("left 7"));
    }

    @Test
    public void muteDuringPictureAdKeepsItShowing() {
        controller.showAd(PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD, "", "3");
        // Muting a picture ad must not hide it.
        controller.setMute(true);
        assertEquals(View.VISIBLE, controller.findViewById(R.id.iv_center_center).getVisibility());
    }
}
