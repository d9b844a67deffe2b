package jobs;

import android.view.View;
import android.view.ViewGroup;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.melsanix.common.Ad.MelsaNixView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Tv;

import static jobs.Job11UserCenterTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: a live channel (link 27) asks for its live program and plays its stream on the TV's
 * decoder; a carousel channel (link 84) plays the program on now in its schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class Job05ChannelsTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** Waits for the stream past its pre-roll, then checks that the decoder's position rises. */
    static void plays(Tv tv) throws Exception {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        for (int i = 0; i < 30 && !(params.isPlaying && !params.isAdPlaying() && position(tv) > 0); i++) {
            tv.settle(500);
        }
        long before = position(tv);
        tv.settle(2000);
        assertTrue(tv.texts().toString(), params.isPlaying && !params.isAdPlaying());
        assertTrue(before + " -> " + position(tv), before > 0 && position(tv) > before);
    }

    private static long position(Tv tv) {
        return decoder(tv.top().getWindow().getDecorView()).getCurrentPosition();
    }

    /** The broadcast platform's player view on screen that holds the video (the last one added). */
    private static MelsaNixView decoder(View v) {
        MelsaNixView found = v instanceof MelsaNixView ? (MelsaNixView) v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MelsaNixView inner = decoder(((ViewGroup) v).getChildAt(i));
            found = inner != null ? inner : found;
        }
        return found;
    }

    @Test
    public void aLiveChannelAndACarouselChannelPlay() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        Browse.pastPlayCheck();
        route(tv, 27, "wc001");
        assertEquals("com.app.basic.play.LiveChannelActivity", tv.page());
        assertEquals("城市马拉松直播", PlayInfoCenter.getPlayInfo().title);
        plays(tv);

        // BACK asks whether to leave; its first button leaves for the home
        tv.press("BACK");
        Browse.until(tv, () -> tv.texts().contains("退出"));
        assertTrue(tv.texts().toString(), tv.texts().contains("退出"));
        tv.press("ENTER");
        Browse.until(tv, () -> Browse.HOME.equals(tv.page()));
        assertEquals(Browse.HOME, tv.page());

        route(tv, 84, "cc001");
        assertEquals("com.app.basic.play.carousel.CarouselActivity", tv.page());
        assertEquals("电影轮播", ((CyclePlayInfo) PlayInfoCenter.getPlayInfo()).channel.name);
        plays(tv);
    }
}
