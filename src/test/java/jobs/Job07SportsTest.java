package jobs;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.sportlive.SportLiveInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Tv;

import static jobs.Job11UserCenterTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7, sports: the schedule lists the matches by day; a finished match's page shows the score
 * and plays its highlights; a live match's page plays its live stream.
 */
@RunWith(RobolectricTestRunner.class)
public class Job07SportsTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void theScheduleAFinishedMatchAndALiveOne() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        Browse.pastPlayCheck();
        route(tv, 82, "sports");
        assertEquals("com.app.basic.sport.match.SportMatchActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("昨天", "今天", "明天",
                "联赛第1轮第1轮", "2 : 1", "联赛第2轮第2轮", "联赛第3轮第3轮")));
        tv.press("BACK");
        tv.settle(1000);

        // a finished match: its score, and its first highlight, an episode of the catalogue, plays in the page's window
        route(tv, 30, "mt001");
        assertEquals("com.app.basic.sport.detail.SportDetailActivity", tv.page());
        tv.settle(3000);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("东城队", "2 : 1", "西城队", "赛事回顾")));
        assertEquals("sp001e1", PlayInfoCenter.getPlayData().getSid());
        assertTrue(PlayInfoCenter.getPlayParams().isPlayStarted);
        tv.press("BACK");
        tv.settle(1000);
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());

        // a live match: the player's live session asks for the match's stream and plays it
        route(tv, 33, "mt002");
        assertEquals("com.app.basic.sport.live.SportLiveActivity", tv.page());
        assertEquals("mt002", ((SportLiveInfo) PlayInfoCenter.getPlayInfo()).sid);
        Job05ChannelsTest.plays(tv);
    }
}
