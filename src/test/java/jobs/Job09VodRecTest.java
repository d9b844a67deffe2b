package jobs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.StubServer;
import start.Tv;

import static jobs.Job11UserCenterTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: a site's channel list opened on its game-live channel (type 35), which lists the live
 * matches by day; a recommendation page shows the content type's rows, and a poster opens its
 * program.
 */
@RunWith(RobolectricTestRunner.class)
public class Job09VodRecTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void theGameLiveChannelListsItsMatchesAndARecommendationPageOpensAPoster() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        int asked = StubServer.received("/sports/live/programList").size();
        route(tv, 17, "treeSite%3Asite_sports%26contentType%3Asports%26siteCode%3Asports_live");
        assertEquals("com.app.basic.vod.VodActivity", tv.page());
        assertTrue(StubServer.received("/sports/live/programList").size() > asked);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("体育", "赛程", "直播",
                "联赛第1轮第1轮", "2 : 1", "联赛第2轮第2轮", "联赛第3轮第3轮", "杯赛决赛决赛")));
        // moved into the list, it asks the page again for the page of matches it shows
        asked = StubServer.received("/sports/live/programList").size();
        tv.press("RIGHT", "DOWN");
        tv.settle(1000);
        assertTrue(StubServer.received("/sports/live/programList").size() > asked);
        tv.press("BACK");
        tv.settle(1000);

        route(tv, 100031, "site_movie");
        assertEquals("com.app.basic.normal.RecHomeActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("热门电影", "科幻", "动作")));
        // down to the science fiction row, right to its second poster
        tv.press("DOWN", "RIGHT", "ENTER");
        tv.settle(2000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        assertEquals("午夜列车", tv.texts().get(0));
    }
}
