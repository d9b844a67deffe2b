package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.zalneren.define.DBDefine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Tv;

/**
 * Play from the detail page: the pre-roll of the ad stand-in counts down, the stream plays on the
 * TV's decoder, a held key seeks, BACK shows the exit dialog and leaving saves the play history.
 */
@RunWith(RobolectricTestRunner.class)
public class Job04PlayTest {
    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void playsAfterThePreRollSeeksExitsAndKeepsTheHistory() throws Exception {
        Tv tv = Job03DetailTest.open("page=detail&sid=tv001");
        tv.press("ENTER");
        for (int i = 0; i < 20 && !tv.texts().contains("广告剩余时间：5秒"); i++) {
            tv.settle(100);
        }
        assertTrue(tv.texts().toString(), tv.texts().contains("广告剩余时间：5秒"));
        assertEquals("com.app.basic.play.PlayActivity", tv.page());

        PlayAdController params = PlayInfoCenter.getPlayParams();
        for (int i = 0; i < 30 && params.positionFloor < 12; i++) {
            tv.settle(500);
        }
        assertTrue(params.isPlaying);
        assertEquals("tv001e1v", params.getCurrentVideoItem().videoId);

        long before = params.positionFloor;
        tv.hold("RIGHT", 2000);
        assertTrue(before + " -> " + params.positionFloor, params.positionFloor >= before + 10);

        tv.press("BACK");
        assertTrue(tv.texts().toString(), tv.texts().contains("退出"));
        tv.press("ENTER");
        tv.settle(2000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        DBDefine.HistoryParam program = new DBDefine.HistoryParam();
        program.sid = "tv001";
        DBDefine.INFO_HISTORY history = Job03DetailTest.record("newHistoryRecord", program);
        assertEquals("tv001e1", history.episodeSid);
        assertTrue(String.valueOf(history.viewDuration), history.viewDuration >= 10000);
        tv.end();
    }
}
