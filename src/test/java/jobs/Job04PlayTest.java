package jobs;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4, play: from the detail page the program plays on the TV's decoder, and the play's start and
 * end reach the BI log server. Its player page, covered by another page and uncovered, comes back and
 * plays on from where it was; so it does after another player page (a live channel, itself covered
 * and uncovered) was opened over it and left: each player page hands the play SDK's one view on.
 */
@RunWith(RobolectricTestRunner.class)
public class Job04PlayTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** Waits until the player page on top plays, and returns its play params. */
    private static PlayAdController plays(Tv tv) throws Exception {
        for (int i = 0; i < 30 && (PlayInfoCenter.getPlayParams() == null || !PlayInfoCenter.getPlayParams().isPlaying); i++) {
            tv.settle(500);
        }
        assertEquals("com.app.basic.play.PlayActivity", tv.page());
        assertTrue(PlayInfoCenter.getPlayParams().isPlaying);
        return PlayInfoCenter.getPlayParams();
    }

    @Test
    public void playsAndPlaysAgainWhenItsPageComesBack() throws Exception {
        Tv tv = new Tv();
        Browse.pastPlayCheck();
        tv.start(5000);
        tv.press("ENTER");
        Browse.behindLicence(tv);
        Browse.detail(tv, "tv001", 4);
        tv.press("ENTER");
        assertEquals("tv001e1v", plays(tv).getCurrentVideoItem().videoId);
        Browse.until(tv, () -> logged("startplay") > 0);
        assertTrue(logged("startplay") > 0);
        tv.settle(3000);
        long at = PlayInfoCenter.getPlayParams().positionFloor;

        // covered by the tag page (the play's end is reported), and uncovered: it goes on from where it was
        Job11UserCenterTest.route(tv, 100007, "剧情");
        assertEquals("com.app.basic.tag.home.TagSubscribeActivity", tv.page());
        tv.press("BACK");
        assertEquals("tv001e1v", plays(tv).getCurrentVideoItem().videoId);
        // its position is read again once it plays
        Browse.until(tv, () -> PlayInfoCenter.getPlayParams().positionFloor > 0);
        assertTrue(at > 0 && PlayInfoCenter.getPlayParams().positionFloor >= at);
        Browse.until(tv, () -> logged("userexit") > 0 && logged("startplay") > 1);
        assertTrue(logged("userexit") > 0 && logged("startplay") > 1);

        // another player page, the live channel, covered and uncovered, then left by its exit dialog
        Job11UserCenterTest.route(tv, 27, "wc001");
        assertEquals("com.app.basic.play.LiveChannelActivity", tv.page());
        Job11UserCenterTest.route(tv, 100007, "剧情");
        tv.press("BACK");
        tv.settle(2000);
        assertEquals("com.app.basic.play.LiveChannelActivity", tv.page());
        tv.press("BACK", "ENTER");
        assertEquals("tv001e1v", plays(tv).getCurrentVideoItem().videoId);
        tv.end();
    }

    /** The preload view's tick, each second, carries the load speed, not the play position. */
    @Test
    public void preloadTickCarriesTheLoadSpeed() {
        PlayInfoCenter.getManager().setPlayData(null);
        PlayInfoCenter.getInstance().isRelease = false;
        PlayInfoCenter.getPlayParams().positionFloor = 30;
        PlayInfoCenter.getPlayParams().speed = 512;
        List<Long> ticks = new ArrayList<>();
        VodPreloadModel model = new VodPreloadModel();
        model.setUpdateListener(ticks::add);
        model.start();
        model.stop();
        assertEquals(Arrays.asList(512L), ticks);
    }

    /** How many play events of this name the BI log server received. */
    private static int logged(String event) {
        return (int) StubServer.received("/log/").stream().filter(r -> "POST".equals(r.method))
                .mapToLong(r -> r.body.split("\"event\":\"" + event + "\"", -1).length - 1).sum();
    }
}
