package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lib.cache.storage.StorageManager;
import com.lib.data.model.GlobalDBDefine;
import com.zalneren.define.DBDefine;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Tv;

/**
 * Program detail, reached as a deep link (or a poster) reaches it: the program's info, its
 * episodes, actors and recommendations from the server stand-in, and collect, which the detail
 * page writes to the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class Job03DetailTest {
    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** Starts the app with a deep link and agrees to the user agreement when it asks. */
    static Tv open(String data) throws Exception {
        Tv tv = new Tv();
        tv.launch(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), Tv.START)
                .putExtra("Data", data), 5000);
        if (tv.texts().contains("同意")) {
            tv.press("ENTER");
            tv.settle(5000);
        }
        return tv;
    }

    /** The app's own record of a program in a table of its database (the lookup its pages make), or null. */
    static DBDefine.INFO_HISTORY record(String table, Object key) {
        GlobalDBDefine.ResultWrapper query = new GlobalDBDefine.ResultWrapper();
        query.data = key;
        return (DBDefine.INFO_HISTORY) StorageManager.getInstance().queryDbValue("tvb_data_release", table, query, 4);
    }

    @Test
    public void detailShowsTheProgramItsEpisodesActorsAndRecommendationsAndCollectsIt() throws Exception {
        Tv tv = open("page=detail&sid=tv001");
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("山海之间", "8.4", "播放", "收藏", "（4集全）", "1", "4")));

        // The play button has the focus; the next one collects.
        tv.press("RIGHT", "ENTER");
        tv.settle(1000);
        assertTrue(tv.texts().toString(), tv.texts().contains("已收藏"));
        assertEquals("山海之间", record("collectRecord", "tv001").title);

        tv.press("DOWN", "DOWN");
        tv.settle(2000);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(List.of("主创团队", "苏晴", "相关推荐", "锦绣年华")));
        tv.end();
    }
}
