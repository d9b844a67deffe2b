package jobs;

import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;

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
 * Job 8, star and tag: an actor's link (type 69, as the detail page's actor row routes) opens the
 * star page with the star's details, works, stills and follower count; following is kept, and the
 * page opened again shows it. A tag's link (type 100007) lists the tag's programs with its
 * subscriber count; subscribing is kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class Job08StarTagTest {

    static final String HOME = "com.app.launcher.activity.LauncherActivity";
    static final String STAR = "com.app.basic.star.home.StarActivity";

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** Routes from the top page with a titled link, as a poster or an actor's button does, and waits for text. */
    private static void open(Tv tv, int linkType, String value, String title, String text) throws Exception {
        AppRouterUtil.routerTo(tv.top(), new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(linkType)
                .setLinkValue(value).setSid(value).setTitle(title).build());
        Browse.until(tv, () -> tv.texts().contains(text));
    }

    @Test
    public void aStarIsFollowedAndATagSubscribedAndBothAreKept() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        open(tv, 69, "p02", "苏晴", "长街烟火");
        assertEquals(STAR, tv.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("苏晴", "0人关注", "Su Qing", "演员", "处女座",
                "1990-09-17 成都", "电影与电视剧演员。", "关注", "山海之间", "锦绣年华", "星际归途", "长街烟火")));
        assertFalse(texts.toString(), texts.contains("雪山救援"));

        // up to the introduction; left shows the star's two stills, right puts them away
        tv.press("UP", "LEFT");
        Browse.until(tv, () -> tv.texts().contains("/2"));
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("1", "/2")));
        tv.press("RIGHT");
        Browse.until(tv, () -> !tv.texts().contains("/2"));
        assertFalse(tv.texts().toString(), tv.texts().contains("/2"));

        // down to the follow button; the page opened again shows the follow
        tv.press("DOWN", "ENTER");
        Browse.until(tv, () -> tv.texts().contains("1人关注"));
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("已关注", "1人关注")));
        tv.press("BACK");
        Browse.until(tv, () -> HOME.equals(tv.page()));
        open(tv, 69, "p02", "苏晴", "长街烟火");
        assertEquals(STAR, tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("已关注"));

        // a tag's programs; up to subscribe, which the page opened again shows
        open(tv, 100007, "剧情", "剧情", "已订阅864个");
        assertEquals("com.app.basic.tag.home.TagSubscribeActivity", tv.page());
        texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("剧情", "订阅", "已订阅864个", "长街烟火", "山海之间", "锦绣年华")));
        assertFalse(texts.toString(), texts.contains("星际归途"));
        tv.press("UP", "ENTER");
        Browse.until(tv, () -> tv.texts().contains("已订阅865个"));
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("取消订阅", "已订阅865个")));
        tv.press("BACK");
        Browse.until(tv, () -> STAR.equals(tv.page()));
        open(tv, 100007, "剧情", "剧情", "取消订阅");
        assertTrue(tv.texts().toString(), tv.texts().contains("取消订阅"));
    }
}
