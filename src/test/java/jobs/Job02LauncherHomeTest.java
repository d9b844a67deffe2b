package jobs;

import android.view.View;

import com.lib.baseView.rowview.templete.poster.base.PosterView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 2, the launcher home: the CMS layout of the server's catalogue drawn as navigation tabs,
 * poster rows and widgets under the status bar clock; the remote moving the focus over the posters
 * and tabs; a poster opening its page; back to the home and the quit dialog, whose exit ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Job02LauncherHomeTest {

    static final String HOME = "com.app.launcher.activity.LauncherActivity";
    static final String DETAIL = "com.app.basic.detail.DetailHomeActivity";

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    private static String focusedSid(Tv tv) {
        View focus = tv.focus();
        return focus instanceof PosterView ? ((PosterView) focus).getCurrentCardInfo().sid : tv.describe(focus);
    }

    @Test
    public void homeShowsTheLayoutMovesTheFocusAndOpensAPoster() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推荐", "电影", "电视剧", "今日推荐", "热门电影", "频道")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d")));    // the status bar clock

        // the focus starts on the first poster and follows the remote over rows and tabs
        assertEquals("mv001", focusedSid(tv));
        tv.press("DOWN", "RIGHT");
        assertEquals("mv004", focusedSid(tv));
        tv.press("DOWN", "DOWN");
        assertTrue(tv.texts().contains("登录"));    // the account widget of a guest
        tv.press("LEFT", "DOWN");
        Browse.until(tv, () -> tv.texts().contains("电影精选"));
        assertTrue(tv.texts().toString(), tv.texts().contains("电影精选"));    // the 电影 tab's rows

        tv.press("RIGHT");
        String title = ((PosterView) tv.focus()).getCurrentCardInfo().title;
        tv.press("ENTER");
        Browse.until(tv, () -> DETAIL.equals(tv.page()) && tv.texts().contains(title));
        assertEquals(DETAIL, tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains(title));

        tv.press("BACK");
        Browse.until(tv, () -> HOME.equals(tv.page()));
        assertEquals(HOME, tv.page());
        // back returns to the first poster, then asks before quitting; its exit ends the app
        tv.press("BACK");
        assertEquals("mv001", focusedSid(tv));
        tv.press("BACK");
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("猜你喜欢", "退出", "继续观看")));
        tv.press("LEFT", "ENTER");
        Browse.until(tv, () -> tv.top() == null);
        assertNull(tv.top());
    }
}
