package jobs;

import com.lib.data.model.GlobalModel;
import com.zalneren.cache.StorageHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.Billing;
import start.Tv;

import static jobs.Job11UserCenterTest.home;
import static jobs.Job11UserCenterTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: the member center, the consume records and the message center, each opened by its link
 * type.
 */
@RunWith(RobolectricTestRunner.class)
public class Job12MemberTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    @Test
    public void memberCenterAndConsumeRecordsFollowTheBilling() throws Exception {
        Tv tv = home();
        route(tv, 60, "");
        assertEquals("com.app.ucenter.memberCenter.MemberCenterActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("尚未开通"));

        route(tv, 100034, "");
        assertEquals("com.app.ucenter.consumeRecord.ConsumeRecordActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("暂无消费记录"));

        // once the billing has an order, the records list it: package, price in yuan
        Billing.setPaid(true);
        route(tv, 100034, "");
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("月卡") && texts.contains("15"));
    }

    @Test
    public void messagesAreGroupedByDayNewestFirst() throws Exception {
        Tv tv = home();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        for (int days : new int[]{5, 0, 2}) {
            GlobalModel.InfoMessage m = new GlobalModel.InfoMessage();
            m.msgID = "msg" + days;
            m.msgType = 1;
            m.title = days + " days ago";
            m.content = "";
            m.createTime = format.format(new Date(now - days * 86400000L));
            StorageHelper.getInstance().addRecord("messageRecord_new", m, null);
        }
        tv.settle(1000);

        route(tv, 85, "");
        assertEquals("com.app.ucenter.messageCenter.MessageCenterActivity", tv.page());
        List<String> texts = tv.texts();
        int from = texts.indexOf("今天");
        assertTrue(texts.toString(), from >= 0);
        assertEquals(Arrays.asList("今天", "0 days ago", "三天内", "2 days ago", "更早", "5 days ago"),
                texts.subList(from, from + 6));
    }
}
