package jobs;

import com.lib.cache.storage.StorageManager;
import com.lib.data.model.GlobalDBDefine;
import com.zalneren.define.DBDefine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3, program detail, opened by a poster's link (type 1): the program's info, its episodes,
 * actors and recommendations from the server stand-in, and collect, which the detail page writes
 * to the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class Job03DetailTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** The app's own record of a program in the collection table (the lookup its pages make), or null. */
    private static DBDefine.INFO_HISTORY collected(String sid) {
        GlobalDBDefine.ResultWrapper query = new GlobalDBDefine.ResultWrapper();
        query.data = sid;
        return (DBDefine.INFO_HISTORY) StorageManager.getInstance().queryDbValue("tvb_data_release", "collectRecord", query, 4);
    }

    @Test
    public void detailShowsTheProgramItsEpisodesActorsAndRecommendationsAndCollectsIt() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        Job11UserCenterTest.route(tv, 1, "tv001");
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        Browse.until(tv, () -> tv.texts().contains("（4集全）"));
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("山海之间", "8.4", "播放", "收藏", "（4集全）", "1", "4")));
        assertNull(collected("tv001"));

        // the play button has the focus; the next one collects
        tv.press("RIGHT", "ENTER");
        Browse.until(tv, () -> tv.texts().contains("已收藏"));
        assertTrue(tv.texts().toString(), tv.texts().contains("已收藏"));
        Browse.until(tv, () -> collected("tv001") != null);
        assertEquals("山海之间", collected("tv001").title);

        tv.press("DOWN", "DOWN");
        Browse.until(tv, () -> tv.texts().contains("锦绣年华"));
        assertTrue(tv.texts().toString(), tv.texts().containsAll(List.of("主创团队", "苏晴", "相关推荐", "锦绣年华")));
        tv.end();
    }
}
