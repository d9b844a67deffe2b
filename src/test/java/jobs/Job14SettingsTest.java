package jobs;

import com.app.launcher.viewpresenter.quit.QuitPersuadeManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 14: the home's settings widget (link type 78) opens the settings; the general page turns
 * the quit persuasion off and runs the speed test against the server's file, the upgrade page
 * shows the server's new version, and the feedback page shows the server's QR code of the report.
 */
@RunWith(RobolectricTestRunner.class)
public class Job14SettingsTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void settingsFromTheHomeWidget() throws Exception {
        Tv tv = new Tv();
        tv.start(5000);
        tv.press("ENTER");
        tv.settle(3000);
        tv.press("BACK");                                  // the new-member offer put aside
        tv.settle(1000);
        tv.press("DOWN", "DOWN", "DOWN", "RIGHT", "RIGHT", "ENTER");   // the "我的" row's 设置 widget
        tv.settle(1500);
        assertEquals("com.app.newsetting.SettingMainActivity", tv.page());
        assertTrue(tv.texts().containsAll(Arrays.asList("播放设置", "通用设置", "问题反馈", "版本升级", "关于我们", "更多信息")));

        tv.press("DOWN", "ENTER", "DOWN", "ENTER");        // 通用设置, 退出挽留: 开启 / 关闭
        tv.settle(500);
        assertEquals(Arrays.asList("退出挽留", "开启", "关闭"), tv.texts());
        tv.press("DOWN", "ENTER");
        tv.settle(500);
        List<String> general = tv.texts();
        assertEquals("关闭", general.get(general.indexOf("退出挽留") + 1));
        assertFalse(QuitPersuadeManager.getInstance().isSwitchOpen());

        tv.press("BACK", "ENTER", "DOWN", "DOWN", "DOWN", "ENTER");   // 网络测速
        tv.settle(3000);
        assertTrue(tv.texts().contains("测速完成"));
        assertEquals(1, StubServer.received("/media/speedtest.bin").size());

        tv.press("BACK", "BACK", "DOWN", "DOWN", "DOWN", "ENTER");    // 版本升级
        tv.settle(2000);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("2.0.0_1", "立即升级")));

        tv.press("BACK", "UP", "UP", "ENTER");             // 问题反馈
        tv.settle(2000);
        assertTrue(tv.texts().containsAll(Arrays.asList("设备型号", "日志上传")));
        StubServer.Request qr = StubServer.received("/qr").get(0);
        assertTrue(qr.get("text", ""), qr.get("text", "").endsWith("/report?uid=" + StubServer.received("/crm/report/qrcode").get(0).get("uid", "?") + "&log="));
    }
}
