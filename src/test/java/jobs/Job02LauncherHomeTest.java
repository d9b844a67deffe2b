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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 2, the launcher home: the CMS layout of the server's catalogue drawn as navigation tabs,
 * poster rows and widgets under the status bar clock; the new user's member-try dialog; the
 * remote moving the focus over the posters and tabs; a poster opening its page; back to the
 * home and the quit dialog, whose exit ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Job02LauncherHomeTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    private static String focusedSid(Tv tv) {
        View focus = tv.focus();
        return focus instanceof PosterView ? ((PosterView) focus).getCurrentCardInfo().sid : String.valueOf(focus);
    }

    private static void dump(android.view.View v, String indent) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("DUMP " + indent + v.getClass().getName() + t + " vis=" + v.getVisibility() + " [" + v.getLeft() + "," + v.getTop() + "," + v.getWidth() + "x" + v.getHeight() + "] att=" + v.isAttachedToWindow());
        if (v instanceof android.view.ViewGroup && indent.length() < 12) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + " ");
        }
    }

    @Test
    public void homeShowsTheLayoutMovesTheFocusAndOpensAPoster() throws Exception {
        Tv tv = new Tv();
        tv.start(3000);
        tv.press("ENTER");
        tv.settle(8000);
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());
        List<String> texts = tv.texts();
        if (!texts.contains("推荐")) dump(tv.top().getWindow().getDecorView(), "");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推荐", "电影", "电视剧", "今日推荐", "热门电影", "频道")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d")));    // the status bar clock
        // the device logged in just now: the server's new-user shade
        assertTrue(texts.toString(), texts.contains("新用户免费体验会员7天"));
        tv.press("BACK");
        assertFalse(tv.texts().contains("新用户免费体验会员7天"));

        // the focus starts on the first poster and follows the remote over rows and tabs
        assertEquals("mv001", focusedSid(tv));
        tv.press("DOWN", "RIGHT");
        assertEquals("mv004", focusedSid(tv));
        tv.press("DOWN", "DOWN");
        assertTrue(tv.texts().contains("登录"));    // the account widget of a guest
        tv.press("LEFT", "DOWN");
        tv.settle(1000);
        assertTrue(tv.texts().toString(), tv.texts().contains("电影精选"));    // the 电影 tab's rows

        tv.press("RIGHT");
        String title = ((PosterView) tv.focus()).getCurrentCardInfo().title;
        tv.press("ENTER");
        tv.settle(3000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains(title));

        tv.press("BACK");
        tv.settle(1500);
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());
        // back returns to the first poster, then asks before quitting; its exit ends the app
        tv.press("BACK");
        assertEquals("mv001", focusedSid(tv));
        tv.press("BACK");
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("猜你喜欢", "退出", "继续观看")));
        tv.press("LEFT", "ENTER");
        tv.settle(500);
        assertNull(tv.top());
    }
}
