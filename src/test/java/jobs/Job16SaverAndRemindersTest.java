package jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.basic.sport.match.SportMatchUtils;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.android.service.impl.screen.saver.ScreenSaverView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 16: the screen saver comes up after the idle time the settings give (5 minutes by default) with
 * the CMS materials and goes on a key; a match reserved on the schedule page reminds five minutes
 * before it starts. The saver and the time service read the wall clock, which follows the TV's clock
 * here (instrumented package, Tv.wallClock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadarix.android.service")
public class Job16SaverAndRemindersTest {
    @BeforeClass
    public static void services() {
        Tv.server();
        Tv.wallClock();
    }

    @Test
    public void saverAfterIdleTimeAndReminderBeforeTheReservedMatch() throws Exception {
        Tv tv = new Tv();
        tv.start(5000);
        tv.press("ENTER");
        tv.settle(10000);
        tv.press("BACK");
        tv.pass(4 * 60_000);
        assertNull("no saver before the idle time", saver(tv));
        tv.pass(90_000);
        assertNotNull("saver after the idle time", saver(tv));
        assertTrue(tv.texts().contains("按OK键观看"));
        tv.press("DOWN");
        tv.settle(1000);
        assertNull("a key ends the saver", saver(tv));

        AppRouterUtil.routerTo(tv.top(), new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(82).build());
        tv.settle(5000);
        View match = find(tv.top().getWindow().getDecorView(), "联赛第3轮第3轮");
        assertNotNull(match);
        match.performClick();
        tv.settle(2000);
        long start = SportMatchUtils.reservationMap.get("mt003").startTime;
        String reminder = "您预约的比赛 “城市联赛东城队VS北城队” 即将开始";
        tv.pass(start - 6 * 60_000 - ServiceManager.getTimeService().getMillis());
        assertFalse(tv.texts().contains(reminder));
        // before the match starts the reminder shows for a few seconds
        boolean reminded = false;
        while (!reminded && ServiceManager.getTimeService().getMillis() < start) {
            tv.pass(5_000);
            reminded = tv.texts().contains(reminder);
        }
        assertTrue(reminded);
    }

    private static ScreenSaverView saver(Tv tv) {
        ViewGroup decor = (ViewGroup) tv.top().getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ScreenSaverView) {
                return (ScreenSaverView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The schedule item that shows the text. */
    private static View find(View v, String text) {
        if (v instanceof MatchProgramItemView && shows(v, text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
