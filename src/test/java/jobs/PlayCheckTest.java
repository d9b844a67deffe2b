package jobs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The broadcast platform's check of each play stays in force: a play that no test puts past it
 * (Browse.pastPlayCheck) starts, its check is refused, the toast shows and the player exits.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayCheckTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void aPlayIsStoppedByTheBroadcastPlatformsCheck() throws Exception {
        int checks = StubServer.received("/boss/jgauth").size();
        Tv tv = new Tv();
        tv.start(5000);
        tv.press("ENTER");
        Browse.behindLicence(tv);
        Browse.detail(tv, "tv001", 4);
        tv.press("ENTER");
        assertEquals("com.app.basic.play.PlayActivity", tv.page());
        // the pre-roll, then the program starts and its check is refused
        for (int i = 0; i < 300 && !"com.app.basic.detail.DetailHomeActivity".equals(tv.page()); i++) {
            tv.settle(50);
        }
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("云视听播控平台鉴权失败"));
        assertEquals(checks + 1, StubServer.received("/boss/jgauth").size());
        tv.end();
    }
}
