package jobs;

import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 19, a deep link with only the page keys. A class of its own: the app signs in once a process, so each start behind the licence page needs its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class Job19DeepLinkPageKeysTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void linkWithOnlyThePageKeysOpensItsPage() throws Exception {
        Tv tv = Job11UserCenterTest.home();

        // the user center's link, with none of the poster's link parameters
        tv.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.lib.control.activity.SingleActivity")
                .putExtra("uri", Uri.parse("http://router.example?keyScope=routerPageType&routerPageType=76&operateMode=keyStart")), 3000);
        assertEquals("com.app.ucenter.home.UserCenterActivity", tv.page());
        assertFalse(tv.top().isFinishing());
        tv.end();
    }
}
