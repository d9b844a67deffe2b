package jobs;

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
 * Job 9, channel lists and recommendation pages: the movie tab's "全部电影" poster opens the site's
 * channel list, whose channels each list their own programs, and a program opens its detail; the
 * sports channel's schedule lists the matches by day; a recommendation page shows the content
 * type's rows, and a poster opens its program; one that cannot load says so and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class Job09VodRecTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void theChannelListShowsEachChannelsPrograms() throws Exception {
        Tv tv = Browse.home();
        // down the recommendation tab's rows onto the movie tab, down to its "片单" row, right to "全部电影"
        for (String key : new String[]{"DOWN", "RIGHT", "DOWN", "DOWN", "LEFT", "DOWN", "DOWN", "RIGHT", "ENTER"}) {
            tv.press(key);
            tv.settle(1000);
        }
        tv.settle(3000);
        assertEquals("com.app.basic.vod.VodActivity", Browse.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("电影", "热门电影", "科幻", "动作", "星际归途", "长街烟火", "雪山救援")));
        assertFalse(texts.toString(), texts.contains("午夜列车"));

        // the second channel lists its own programs
        tv.press("DOWN");
        tv.settle(1500);
        texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("星际归途", "午夜列车")));
        assertFalse(texts.toString(), texts.contains("长街烟火"));

        tv.press("RIGHT", "RIGHT", "ENTER");
        tv.settle(2000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", Browse.page());
        assertEquals("午夜列车", tv.texts().get(0));
        tv.press("BACK");
        tv.settle(1000);
        assertEquals("com.app.basic.vod.VodActivity", Browse.page());
    }

    @Test
    public void theSportsScheduleChannelListsTheMatchesByDay() throws Exception {
        Tv tv = Browse.home();
        Browse.open(tv, Browse.link(17, "site_sports"));
        assertEquals("com.app.basic.vod.VodActivity", Browse.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("体育", "赛程", "直播", "联赛第1轮第1轮", "2 : 1",
                "联赛第2轮第2轮", "联赛第3轮第3轮", "杯赛决赛决赛")));

        // right into the schedule: the focus starts on today's match, which is live
        tv.press("RIGHT");
        tv.settle(1000);
        assertTrue(focusedTexts(tv).toString(), focusedTexts(tv).contains("联赛第2轮第2轮"));
        tv.press("ENTER");
        tv.settle(2000);
        assertEquals("com.app.basic.sport.live.SportLiveActivity", Browse.page());
    }

    @Test
    public void aRecommendationPageShowsItsRowsAndOpensAPoster() throws Exception {
        Tv tv = Browse.home();
        Browse.open(tv, Browse.link(100031, "site_movie"));
        assertEquals("com.app.basic.normal.RecHomeActivity", Browse.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("热门电影", "科幻", "动作")));

        // down to the science fiction row, right to its second poster
        tv.press("DOWN", "RIGHT", "ENTER");
        tv.settle(2000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", Browse.page());
        assertEquals("午夜列车", tv.texts().get(0));
    }

    @Test
    public void aRecommendationPageThatCannotLoadSaysSoAndLeaves() throws Exception {
        Tv tv = Browse.home();
        Browse.open(tv, Browse.link(100031, "site_none"));
        assertTrue(tv.texts().toString(), tv.texts().contains("获取内容失败，请稍后再试"));
        tv.press("ENTER");
        tv.settle(1000);
        assertEquals("com.app.launcher.activity.LauncherActivity", Browse.page());
    }

    /** The texts inside the focused view. */
    private static List<String> focusedTexts(Tv tv) {
        List<String> out = new java.util.ArrayList<>();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(tv.focus());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.TextView && v.isShown()) {
                out.add(((android.widget.TextView) v).getText().toString());
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return out;
    }
}
