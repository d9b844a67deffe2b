package jobs;

import com.app.basic.sport.match.SportMatchUtils;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.sportlive.SportLiveInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 7, sports: the match schedule groups the matches by day and reserves a coming one, which the
 * menu key lists alone; a finished match's detail page shows the score and plays its highlights;
 * a live match's page asks for its live streams.
 */
@RunWith(RobolectricTestRunner.class)
public class Job07SportsTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void scheduleReservesAMatchThenAFinishedMatchAndALiveOne() throws Exception {
        Tv tv = Browse.home();
        Browse.open(tv, Browse.link(82, "sports"));
        assertEquals("com.app.basic.sport.match.SportMatchActivity", Browse.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("昨天", "今天", "明天", "联赛第1轮第1轮", "2 : 1",
                "联赛第2轮第2轮", "联赛第3轮第3轮", "杯赛决赛决赛", "按菜单键查看已预约赛程")));

        // the day list: tomorrow; right lies today's match (the short list shows every day), below it
        // tomorrow's, which is still to come: ENTER reserves it
        tv.press("DOWN", "DOWN", "RIGHT", "DOWN", "ENTER");
        tv.settle(1500);
        assertTrue(SportMatchUtils.isReserved("mt003"));
        assertEquals(1, SportMatchUtils.getReservations().size());

        tv.press("MENU");
        texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("联赛第3轮第3轮", "按菜单键查看全部赛程")));
        assertFalse(texts.toString(), texts.contains("联赛第1轮第1轮") || texts.contains("杯赛决赛决赛"));

        // the reservation is kept in the database: the schedule opened again restores it
        tv.press("BACK");
        tv.settle(1000);
        Browse.open(tv, Browse.link(82, "sports"));
        assertTrue(SportMatchUtils.isReserved("mt003"));
        tv.press("MENU");
        texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("联赛第3轮第3轮"));
        assertFalse(texts.toString(), texts.contains("联赛第2轮第2轮"));
        tv.press("BACK");
        tv.settle(1000);

        // a finished match's page shows the score and plays its highlights
        Browse.open(tv, Browse.link(30, "mt001"));
        assertEquals("com.app.basic.sport.detail.SportDetailActivity", Browse.page());
        tv.settle(6000);
        texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("联赛第1轮第1轮", "东城队", "2 : 1", "西城队", "赛事回顾", "联赛第1轮 集锦")));
        // the first highlight, an episode of the catalogue, has started in the page's window
        assertEquals("sp001e1", PlayInfoCenter.getPlayData().getSid());
        assertTrue(PlayInfoCenter.getPlayParams().isPlayStarted);
        tv.press("BACK");
        tv.settle(1000);
        assertEquals("com.app.launcher.activity.LauncherActivity", Browse.page());

        // a live match's page asks for its streams
        Browse.open(tv, Browse.link(33, "mt002"));
        assertEquals("com.app.basic.sport.live.SportLiveActivity", Browse.page());
        tv.settle(2000);
        // the player's live session asked for the match's streams
        assertTrue(String.valueOf(PlayInfoCenter.getPlayInfo()), PlayInfoCenter.getPlayInfo() instanceof SportLiveInfo);
        SportLiveInfo live = (SportLiveInfo) PlayInfoCenter.getPlayInfo();
        assertEquals("mt002", live.sid);
        assertEquals(1, live.getPlayList().size());
    }
}
