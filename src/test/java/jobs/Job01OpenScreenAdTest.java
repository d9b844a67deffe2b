package jobs;

import android.content.Context;

import com.lib.cache.storage.SharedPreferenceStorage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1, a later start: the app has run on this TV before (its version stored, the agreement
 * given), so StartActivity shows the open-screen ad the server answers, counts it down and goes
 * on to the launcher home when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class Job01OpenScreenAdTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void laterStartShowsTheOpenScreenAdThenTheHome() throws Exception {
        // what the earlier run left in the app's preferences
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceStorage.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt("versionCode", 1).putString("key_user_agreement_config", "1").commit();
        Tv tv = new Tv();
        tv.start(300);
        assertEquals(Tv.START, tv.top().getClass().getName());
        // the catalogue's splash ad: its countdown and the hint of its link
        assertTrue(tv.texts().toString(), tv.texts().contains("倒计时") && tv.texts().contains("按OK键查看详情"));

        tv.settle(3000);
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(java.util.Arrays.asList("推荐", "电影", "今日推荐")));
    }
}
