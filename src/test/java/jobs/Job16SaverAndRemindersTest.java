package jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.app.basic.sport.match.SportMatchUtils;
import com.lib.service.ServiceManager;
import com.lib.cache.storage.SharedPreferenceStorage;
import com.lib.external.AppShareManager;
import com.quadarix.android.service.impl.screen.saver.ScreenSaverView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.Tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 16: the screen saver comes up after the idle time the settings give (5 minutes by default)
 * and goes on a key; a match reserved on the schedule page reminds five minutes before it starts.
 * The saver is switched on by the settings config, which the refused licence keeps from being
 * parsed: this TV kept the switch from an earlier start. The saver and the time service read the
 * wall clock, which follows the TV's clock here (their package is instrumented, set to the wall time).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadarix.android.service")
public class Job16SaverAndRemindersTest {

    @BeforeClass
    public static void services() {
        Tv.server();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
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

    @Test
    public void saverAfterIdleTimeAndReminderBeforeTheReservedMatch() throws Exception {
        // the switch that an earlier start's settings config stored
        SharedPreferenceStorage.getInstance(RuntimeEnvironment.getApplication()).saveData("key_screen_protect_enable", "1");
        Tv tv = Job11UserCenterTest.home();
        tv.pass(4 * 60_000);
        assertNull("no saver before the idle time", saver(tv));
        tv.pass(90_000);
        assertNotNull("saver after the idle time", saver(tv));
        assertTrue(tv.texts().toString(), tv.texts().contains("按OK键观看"));
        // the app opens another app over the saver (as a link to an app does) and the user comes back:
        // the saver is gone, and comes again after the idle time
        AppShareManager.getInstance().autoCheck = true;
        tv.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), Activity.class.getName()), 1000);
        tv.top().finish();
        tv.settle(1000);
        assertNull(saver(tv));
        tv.pass(5 * 60_000 + 30_000);
        assertNotNull("saver again after the idle time", saver(tv));
        tv.press("DOWN");
        Browse.until(tv, () -> saver(tv) == null);
        assertNull("a key ends the saver", saver(tv));

        // the schedule: tomorrow, right to today's match, down to tomorrow's: ENTER reserves it
        Job11UserCenterTest.route(tv, 82, "sports");
        Browse.until(tv, () -> tv.texts().contains("联赛第3轮第3轮"));
        tv.press("DOWN", "DOWN", "RIGHT", "DOWN", "ENTER");
        Browse.until(tv, () -> SportMatchUtils.isReserved("mt003"));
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
}
