package jobs;

import android.app.Activity;

import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: the user center (link type 76) lists what the local database holds, one tab per record
 * kind, and the menu deletes the focused record from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class Job11UserCenterTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** From the start to the launcher home, behind the licence page. */
    static Tv home() throws Exception {
        Tv tv = new Tv();
        tv.start(5000);
        tv.press("ENTER");
        Browse.behindLicence(tv);
        return tv;
    }

    static void route(Tv tv, int linkType, String linkValue) throws Exception {
        Activity top = tv.top();
        AppRouterUtil.routerTo(top, new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(linkType).setLinkValue(linkValue).build());
        tv.settle(3000);
    }

    /** The width of the shown text view holding text, or -1. */
    private static int width(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v.getWidth();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                int w = width(((android.view.ViewGroup) v).getChildAt(i), text);
                if (w >= 0) {
                    return w;
                }
            }
        }
        return -1;
    }

    private static DBDefine.INFO_HISTORY record(String sid, String title) {
        DBDefine.INFO_HISTORY r = new DBDefine.INFO_HISTORY();
        r.sid = sid;
        r.title = title;
        r.type = "movie";
        r.linkType = 1;
        r.addDateTime = System.currentTimeMillis();
        return r;
    }

    @Test
    public void historyAndCollectionsComeFromTheDatabaseAndTheMenuDeletesOne() throws Exception {
        Tv tv = home();
        // what the player stores when a program plays, and the detail page when it is collected
        com.hm.playsdk.helper.StorageHelper.saveHistory(record("mv001", "星际归途"));
        StorageHelper.getInstance().saveCollectRecord(record("mv004", "午夜列车"), true);
        tv.settle(1000);

        route(tv, 76, "");
        assertEquals("com.app.ucenter.home.UserCenterActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("星际归途"));
        assertFalse(tv.texts().contains("午夜列车"));
        // the poster grid lays the record out (its tab names a template the grid knows)
        assertTrue(width(tv.top().getWindow().getDecorView(), "星际归途") > 0);

        tv.press("DOWN");
        tv.settle(1500);
        assertTrue(tv.texts().toString(), tv.texts().contains("午夜列车"));
        assertNotNull(StorageHelper.getInstance().getCollectRecord("mv004", -1, null));

        // into the posters, the menu, its first button: delete the focused record
        tv.press("RIGHT", "MENU");
        tv.settle(500);
        assertTrue(tv.texts().toString(), tv.texts().contains("全部删除"));
        tv.press("ENTER");
        tv.settle(1500);
        assertFalse(tv.texts().toString(), tv.texts().contains("午夜列车"));
        assertTrue(tv.texts().toString(), tv.texts().contains("暂无收藏的节目"));
        assertNull(StorageHelper.getInstance().getCollectRecord("mv004", -1, null));
    }
}
