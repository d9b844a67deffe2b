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
 * Job 14: the home's settings widget opens the settings; the general page turns the quit
 * persuasion off and runs the network diagnosis, the upgrade page shows the server's new version,
 * and the feedback page shows the server's QR code of the report.
 */
@RunWith(RobolectricTestRunner.class)
public class Job14SettingsTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void settingsFromTheHomeWidget() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        tv.press("DOWN", "DOWN", "DOWN", "RIGHT", "RIGHT", "ENTER");   // the "我的" row's 设置 widget
        Browse.until(tv, () -> tv.texts().contains("关于我们"));
        assertEquals("com.app.newsetting.SettingMainActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("播放设置", "通用设置", "问题反馈", "版本升级", "关于我们", "更多信息")));

        tv.press("DOWN", "ENTER", "ENTER");               // 通用设置, 退出挽留: 开启 / 关闭
        assertEquals(Arrays.asList("退出挽留", "开启", "关闭"), tv.texts());
        tv.press("DOWN", "ENTER");
        List<String> general = tv.texts();
        assertEquals("关闭", general.get(general.indexOf("退出挽留") + 1));
        assertFalse(QuitPersuadeManager.getInstance().isSwitchOpen());

        tv.press("DOWN", "ENTER");                        // 网络诊断
        Browse.until(tv, () -> tv.texts().contains("检测完成，网络正常"));
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("网络连接", "DNS解析", "服务器连接", "检测完成，网络正常")));

        tv.press("BACK", "BACK", "DOWN", "DOWN", "DOWN", "ENTER");    // 版本升级
        Browse.until(tv, () -> tv.texts().contains("立即升级"));
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("2.0.0_1", "立即升级")));

        int qrs = StubServer.received("/qr").size();
        tv.press("BACK", "UP", "UP", "ENTER");             // 问题反馈
        Browse.until(tv, () -> tv.texts().contains("日志上传") && StubServer.received("/qr").size() > qrs);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("设备型号", "日志上传")));
        List<StubServer.Request> qr = StubServer.received("/qr");
        List<StubServer.Request> report = StubServer.received("/crm/report/qrcode");
        String text = qr.get(qr.size() - 1).get("text", "");
        assertTrue(text, text.endsWith("/report?uid=" + report.get(report.size() - 1).get("uid", "?") + "&log="));
    }
}
