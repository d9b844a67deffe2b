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

import static jobs.Job11UserCenterTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 6, search: the search page (link type 80) with its hot words; the on-screen keyboard types
 * pinyin initials, the associate words and the results follow, and a result opens its program;
 * the filter page (link type 100036) narrows a content type's programs by its choices.
 */
@RunWith(RobolectricTestRunner.class)
public class Job06SearchTest {

    static final String SEARCH = "com.app.basic.search.search.SearchActivity";
    static final String DETAIL = "com.app.basic.detail.DetailHomeActivity";

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void typedInitialsFindAProgramAndAFilterNarrowsAType() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        route(tv, 80, "");
        assertEquals(SEARCH, tv.page());
        Browse.until(tv, () -> tv.texts().contains("热门搜索"));
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("热门搜索", "星际归途", "山海之间", "周末歌会", "小熊森林")));

        // the full keyboard starts on A; X is in the fifth row, fourth column
        tv.press("DOWN", "DOWN", "DOWN", "DOWN", "RIGHT", "RIGHT", "RIGHT", "ENTER");
        Browse.until(tv, () -> tv.texts().contains("X的全部结果"));
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("X", "X的全部结果", "电影电视(2)", "星际归途", "雪山救援", "小熊森林")));
        assertFalse(texts.toString(), texts.contains("山海之间"));

        // right past Y to the associate words and on to the first result
        tv.press("RIGHT", "RIGHT", "RIGHT", "ENTER");
        Browse.until(tv, () -> DETAIL.equals(tv.page()) && tv.texts().contains("星际归途"));
        assertEquals(DETAIL, tv.page());
        assertEquals("星际归途", tv.texts().get(0));

        // the filter of the films: the type row's second choice leaves only the science fiction film
        AppRouterUtil.routerTo(tv.top(), new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(100036).setContentType("movie").build());
        Browse.until(tv, () -> tv.texts().contains("午夜列车"));
        assertEquals("com.app.basic.search.filter.FilterActivity", tv.page());
        texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("电影", "全部类型", "科幻", "全部地区", "全部年代",
                "星际归途", "长街烟火", "雪山救援", "午夜列车")));
        tv.press("RIGHT", "ENTER");
        Browse.until(tv, () -> !tv.texts().contains("午夜列车"));
        texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("星际归途"));
        assertFalse(texts.toString(), texts.contains("长街烟火") || texts.contains("雪山救援") || texts.contains("午夜列车"));
    }
}
