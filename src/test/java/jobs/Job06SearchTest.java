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
 * Job 6, search: the home's search button opens the search page with its hot words; the on-screen
 * keyboard types pinyin initials, the associate words and the results follow, and a result opens
 * its program; the filter page narrows a content type's programs by its choices.
 */
@RunWith(RobolectricTestRunner.class)
public class Job06SearchTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void typedInitialsFindProgramsAndAResultOpensIt() throws Exception {
        Tv tv = Browse.home();
        Browse.open(tv, Browse.link(80, ""));
        assertEquals("com.app.basic.search.search.SearchActivity", Browse.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("热门搜索", "星际归途", "山海之间", "周末歌会", "小熊森林")));

        // the full keyboard starts on A; X is in the fifth row, fourth column
        tv.press("DOWN", "DOWN", "DOWN", "DOWN", "RIGHT", "RIGHT", "RIGHT", "ENTER");
        tv.settle(1500);
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("X", "X的全部结果", "电影电视(2)", "星际归途", "雪山救援", "小熊森林")));
        assertFalse(texts.toString(), texts.contains("山海之间"));

        // BACK takes the last letter back while there is one; the page stays
        tv.press("BACK");
        tv.settle(1500);
        assertEquals("com.app.basic.search.search.SearchActivity", Browse.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("输入片名首字母搜索"));

        // the letter again, then right past Y to the associate words and on to the first result
        tv.press("ENTER");
        tv.settle(1500);
        tv.press("RIGHT", "RIGHT", "RIGHT", "ENTER");
        tv.settle(2000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", Browse.page());
        assertEquals("星际归途", tv.texts().get(0));
    }

    @Test
    public void filterChoicesNarrowTheProgramsOfAType() throws Exception {
        Tv tv = Browse.home();
        Browse.open(tv, Browse.link(100036, "").setContentType("movie"));
        assertEquals("com.app.basic.search.filter.FilterActivity", Browse.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("电影", "全部类型", "科幻", "全部地区", "全部年代",
                "星际归途", "长街烟火", "雪山救援", "午夜列车")));

        // the type row's second choice: only the science fiction film is left
        tv.press("RIGHT", "ENTER");
        tv.settle(1500);
        texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("星际归途"));
        assertFalse(texts.toString(), texts.contains("长街烟火") || texts.contains("雪山救援") || texts.contains("午夜列车"));

        // down past the area and year rows to the poster, which opens its program
        tv.press("DOWN", "DOWN", "DOWN", "ENTER");
        tv.settle(2000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", Browse.page());
        assertEquals("星际归途", tv.texts().get(0));
    }
}
