package jobs;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Billing;
import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 13: from the member center's link, sign-in through the QR login (the
 * sign-in stand-in confirms the test account); the member card's pay page lists the goods and a
 * program sold on its own opens its single pay page. The billing answers unpaid, so the rights
 * stay closed and the program does not play until a test sets paid.
 */
@RunWith(RobolectricTestRunner.class)
public class Job13LoginPayTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    @Test
    public void signInThenThePayPagesWaitForTheBilling() throws Exception {
        int signIns = StubServer.received("/Service/Login/").size();
        int rightsAsked = StubServer.received("/member/authority").size();
        Tv tv = new Tv();
        Browse.pastPlayCheck();
        tv.start(5000);
        tv.press("ENTER");
        Browse.behindLicence(tv);
        // the device's sign-in at the broadcast platform reached its stand-in
        assertTrue(StubServer.received("/Service/Login/").size() > signIns);
        Job11UserCenterTest.route(tv, 60, null);
        assertEquals("com.app.ucenter.memberCenter.MemberCenterActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("去登录"));

        // the login page asks for a QR code and polls it; the stand-in confirms the test account
        tv.press("ENTER");
        Browse.until(tv, () -> AccountManager.getInstance().isLoggedIn() && tv.texts().contains("测试用户"));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertTrue(tv.texts().toString(), tv.texts().contains("测试用户"));
        // the rights are asked after the sign-in, and kept a while rather than asked again at each read
        int asked = StubServer.received("/member/authority").size() - rightsAsked;
        assertTrue(String.valueOf(asked), asked > 0 && asked < 10);

        // the member card opens the pay page of its product
        tv.press("ENTER");
        tv.settle(5000);
        assertEquals("com.lib.am.activity.MoreTvPayActivity", tv.top().getClass().getName());
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("月卡") && texts.contains("15") && texts.contains("年卡") && texts.contains("198"));
        assertFalse(MemberManager.getInstance().checkRight("tvb_vip"));

        // a program sold on its own: play auth refuses it and the player opens its single pay page
        tv.press("BACK");
        Browse.detail(tv, "tv002", 3);
        tv.press("ENTER");
        tv.settle(5000);
        assertEquals("com.lib.am.activity.MoreTvSinglePayActivity", tv.top().getClass().getName());
        texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("锦绣年华") && texts.contains("5"));
        PlayAdController play = PlayInfoCenter.getPlayParams();
        assertFalse(play.isPlaying);
        assertFalse(MemberManager.getInstance().checkRights("tvb_single", "tv002"));
        // left unpaid, the player checks the rights again and goes back to the detail page
        tv.press("BACK");
        tv.settle(3000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        assertFalse(play.isPlaying);

        tv.press("ENTER");
        tv.settle(5000);
        assertEquals("com.lib.am.activity.MoreTvSinglePayActivity", tv.top().getClass().getName());
        play = PlayInfoCenter.getPlayParams();

        // once the billing confirms the order, the page closes, the rights are open and it plays
        Billing.setPaid(true);
        for (int i = 0; i < 20 && !play.isPlaying; i++) {
            tv.settle(500);
        }
        assertEquals("com.app.basic.play.PlayActivity", tv.page());
        assertTrue(MemberManager.getInstance().checkRights("tvb_single", "tv002"));
        assertTrue(MemberManager.getInstance().checkRight("tvb_vip"));
        assertTrue(play.isPlaying);
        tv.end();
    }
}
