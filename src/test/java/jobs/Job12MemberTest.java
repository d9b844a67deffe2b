package jobs;

import com.lib.data.model.GlobalModel;
import com.zalneren.cache.StorageHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.Billing;
import start.Tv;

import static jobs.Job11UserCenterTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: the consume records, the paid products and the message center, each opened by its link
 * type. The consume records follow the billing; an order's detail opens and BACK closes it, and
 * BACK on the list leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class Job12MemberTest {

    static final String RECORDS = "com.app.ucenter.consumeRecord.ConsumeRecordActivity";

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    @Test
    public void consumeRecordsFollowTheBillingAndBackLeavesThem() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        // the billing answers unpaid: no records, and BACK returns to the home
        route(tv, 100034, null);
        assertEquals(RECORDS, tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("暂无消费记录"));
        tv.press("BACK");
        Browse.until(tv, () -> Browse.HOME.equals(tv.page()));
        assertEquals(Browse.HOME, tv.page());

        route(tv, 100035, null);
        assertEquals("com.app.ucenter.paidProduct.PaidProductActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("暂无已购产品"));

        // a message stored as a push stores it is listed under today
        GlobalModel.InfoMessage m = new GlobalModel.InfoMessage();
        m.msgID = "msg1";
        m.msgType = 1;
        m.title = "新片上线";
        m.content = "";
        m.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        StorageHelper.getInstance().addRecord("messageRecord_new", m, null);
        tv.settle(1000);
        route(tv, 85, null);
        assertEquals("com.app.ucenter.messageCenter.MessageCenterActivity", tv.page());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("今天") && texts.contains("新片上线"));

        // once the billing has an order, the records list it; OK opens its detail, BACK closes it
        Billing.setPaid(true);
        route(tv, 100034, null);
        texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("月卡") && texts.contains("15") && !texts.contains("扫码支付"));
        tv.press("ENTER");
        tv.settle(1000);
        texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("order-vip_month") && texts.contains("扫码支付"));
        tv.press("BACK");
        tv.settle(1000);
        assertEquals(RECORDS, tv.page());
        assertFalse(tv.texts().toString(), tv.texts().contains("扫码支付"));
        // and BACK on the list returns to the page below
        tv.press("BACK");
        Browse.until(tv, () -> !RECORDS.equals(tv.page()));
        assertEquals("com.app.ucenter.messageCenter.MessageCenterActivity", tv.page());
        tv.end();
    }
}
