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
import static org.junit.Assert.assertTrue;

/** Job 19, deep links: a router link given to SingleActivity from outside, while the app runs, opens its page. */
@RunWith(RobolectricTestRunner.class)
public class Job19DeepLinkTest {

    /** A poster's link to the detail page of mv002, in the form the router builds. */
    private static final String LINK = "http://router.example?keyScope=routerPageType:routerPageValue"
            + "&routerPageType=1&routerPageValue=&linkType=1&linkValue=mv002&contentType=movie&sid=mv002&imgUrl="
            + "&recommendType=0&dataSource=0&canReorder=0&siteCode=&itemType=0&playData=&templateCode=&eid=&parentSid="
            + "&title=&keyword=&channelType=&treeSite=&selectSid=&from=&packageName=&alg=&biz=&liveType=&liveType2=&vid="
            + "&operateMode=keyStart";

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void routerLinkOpensItsPageWhileTheAppRuns() throws Exception {
        Tv tv = Job11UserCenterTest.home();

        tv.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.lib.control.activity.SingleActivity")
                .putExtra("uri", Uri.parse(LINK)), 3000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("长街烟火"));
        assertFalse(tv.top().isFinishing());

        // the app runs on: BACK leaves the detail page for the home
        tv.press("BACK");
        tv.settle(2000);
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("今日推荐"));
        tv.end();
    }
}
