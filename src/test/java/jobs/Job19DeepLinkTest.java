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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 19, deep links: a router URI given to SingleActivity is routed to its page. SingleActivity
 * does so only while the app runs: started alone (the app's start has not run, as when the
 * system brings it back by itself), it finishes without routing, as the code means.
 */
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

    private static Intent link() {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.lib.control.activity.SingleActivity")
                .putExtra("uri", Uri.parse(LINK));
    }

    @Test
    public void routerUriOpensItsPageWhileTheAppRuns() throws Exception {
        Tv tv = new Tv();
        tv.launch(link(), 500);
        assertNull(tv.top());
        assertEquals("", tv.page());

        tv.start(3000);
        tv.press("ENTER");
        tv.settle(6000);
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());

        tv.launch(link(), 3000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("长街烟火"));
    }
}
