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
 * Job 8, star and tag: an actor's link opens the star page with the star's details, works,
 * stills and follower count; following is kept, and the page opened again shows it. A tag's link
 * lists the tag's programs with its subscriber count; subscribing is kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class Job08StarTagTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void theStarPageShowsTheStarAndKeepsAFollow() throws Exception {
        Tv tv = Browse.home();
        // as the detail page's actor row routes
        Browse.open(tv, Browse.link(69, "p02").setTitle("苏晴"));
        assertEquals("com.app.basic.star.home.StarActivity", Browse.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("苏晴", "0人关注", "Su Qing", "演员", "处女座",
                "1990-09-17 成都", "电影与电视剧演员。", "关注", "山海之间", "锦绣年华", "星际归途", "长街烟火")));
        assertFalse(texts.toString(), texts.contains("雪山救援"));

        // up to the introduction; left shows the star's two stills, right puts them away
        tv.press("UP", "LEFT");
        tv.settle(1000);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("1", "/2")));
        tv.press("RIGHT");
        tv.settle(1000);
        assertFalse(tv.texts().toString(), tv.texts().contains("/2"));

        // down to the follow button
        tv.press("DOWN", "ENTER");
        tv.settle(1000);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("已关注", "1人关注")));

        tv.press("BACK");
        tv.settle(1000);
        Browse.open(tv, Browse.link(69, "p02").setTitle("苏晴"));
        assertEquals("com.app.basic.star.home.StarActivity", Browse.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("已关注"));
    }

    @Test
    public void aTagListsItsProgramsAndKeepsASubscription() throws Exception {
        Tv tv = Browse.home();
        Browse.open(tv, Browse.link(100007, "剧情").setTitle("剧情"));
        assertEquals("com.app.basic.tag.home.TagSubscribeActivity", Browse.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("剧情", "订阅", "已订阅864个", "长街烟火", "山海之间", "锦绣年华")));
        assertFalse(texts.toString(), texts.contains("星际归途"));

        tv.press("UP", "ENTER");
        tv.settle(1000);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("取消订阅", "已订阅865个")));

        tv.press("BACK");
        tv.settle(1000);
        Browse.open(tv, Browse.link(100007, "剧情").setTitle("剧情"));
        assertTrue(tv.texts().toString(), tv.texts().contains("取消订阅"));
    }
}
