package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.basic.detail.request.task.StillsInfoTask;
import com.app.domain.DomainHttpTask;
import com.bi.domain.client.dns.DnsParser;
import com.dradavex.client.dns.DNSParser;
import com.dradavex.client.dns.DnsParseCache;
import com.dradavex.network.Response;
import com.dradavex.define.DomainDefault;
import com.dradavex.params.DefaultDomainParser;
import com.lib.ota.CheckNewVersionParserTask;
import com.lib.ota.UpgradeInfo;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.DataStore;
import com.quadarix.android.DomainSetup;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's requests, sent through its own domain client (HTTP DNS at the tv.server setting, then
 * the server's address with the real host name) and read by its own parsers where they are in
 * the build: each service answers from what the request asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StubServerTest {
    private static String address;

    @BeforeClass
    public static void startServer() {
        address = StubServer.start();
        System.setProperty("tv.server", address);
    }

    @AfterClass
    public static void stopServer() {
        // The app keeps HTTP DNS answers five minutes; expire the ones naming this server.
        for (String key : new String[]{"vod", "search", "uc", "disp", "member", "u", "game"}) {
            Response cached = DnsParseCache.getActiveRsp(DomainDefault.getDefaultDomain(key));
            if (cached != null) {
                cached.setLastStashTime(0);
            }
        }
        StubServer.stop();
        System.clearProperty("tv.server");
    }

    private static HttpTaskResult send(HttpTaskParams.RequestType type, String url, Map<String, String> form) {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        DomainSetup.configure();
        HttpTaskParams params = new HttpTaskParams();
        params.url = url;
        params.requestType = type;
        params.params = form;
        return new DomainHttpTask().sendRequest(params);
    }

    private static JSONObject get(String url) {
        return JSON.parseObject(send(HttpTaskParams.RequestType.GET, url, null).getMessage());
    }

    private static JSONObject post(String url, String... form) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < form.length; i += 2) {
            fields.put(form[i], form[i + 1]);
        }
        return JSON.parseObject(send(HttpTaskParams.RequestType.POST, url, fields).getMessage());
    }

    private static <T> T parse(InputOutputTask task, String url) {
        task.inputs(send(HttpTaskParams.RequestType.GET, url, null));
        task.doTask();
        return task.outputs();
    }

    @Test
    public void dnsNamesTheServerAndProgramsAreAnsweredBySid() {
        assertEquals(address, DNSParser.getDnsParser("vod.service.example").getMsg());
        assertEquals(address, DnsParser.resolveDomain("opinfo.service.example").getBody());

        parse(new StillsInfoTask(), "http://[vod]/v/program/still?sid=mv001");
        assertEquals(2, ((List<?>) DataStore.getMemory("key_memory_detail_still_info")).size());
        parse(new StillsInfoTask(), "http://[vod]/v/program/still?sid=tv001");
        assertEquals(1, ((List<?>) DataStore.getMemory("key_memory_detail_still_info")).size());

        JSONObject detail = get("http://[vod]/v/program/detail?sid=tv001").getJSONObject("data");
        assertEquals(4, detail.getJSONArray("episodes").size());
        assertEquals(404, get("http://[vod]/v/program/detail?sid=none").getIntValue("status"));
    }

    @Test
    public void searchListsAndUpgradeFollowTheRequest() {
        JSONArray byPinyin = get("http://[search]/search/pinyin/xj?contentType=").getJSONObject("data").getJSONArray("movietv");
        assertEquals("mv001", byPinyin.getJSONObject(0).getString("sid"));
        assertEquals(1, byPinyin.size());
        JSONObject page = get("http://[vod]/v/site/programList?code=movie_hot&pageSize=2&pageIndex=2").getJSONObject("data");
        assertEquals(3, page.getIntValue("count"));
        assertEquals(1, page.getJSONArray("positionItems").size());

        UpgradeInfo older = parse(new CheckNewVersionParserTask(), "http://[u]/upgrade/upgrade?versionCode=1");
        assertEquals(1, older.state);
        UpgradeInfo current = parse(new CheckNewVersionParserTask(), "http://[u]/upgrade/upgrade?versionCode=2000");
        assertEquals(0, current.state);
    }

    @Test
    public void historyIsKeptPerAccountUntilDeleted() {
        post("http://[uc]/uc/history/add", "accountId", "a1", "data", "{\"sid\":\"tv001\",\"eid\":\"tv001e2\",\"episode\":\"2\"}");
        JSONArray history = get("http://[uc]/uc/history/list?accountId=a1").getJSONArray("data");
        assertEquals("tv001", history.getJSONObject(0).getString("sid"));
        assertEquals("2", history.getJSONObject(0).getString("hisEpisode"));
        assertEquals("4", history.getJSONObject(0).getString("episode"));
        assertTrue(get("http://[uc]/uc/history/list?accountId=a2").getJSONArray("data").isEmpty());

        post("http://[uc]/uc/history/delete", "accountId", "a1", "type", "1");
        assertTrue(get("http://[uc]/uc/history/list?accountId=a1").getJSONArray("data").isEmpty());
    }

    @Test
    public void signInGivesTheTestAccountAndBillingStaysUnpaid() {
        String code = get("http://[disp]/disp/login/qrcode").getString("connectid");
        JSONObject state = get("http://[disp]/disp/case/getTemp?connectid=" + URLEncoder.encode("[\"" + code + "\"]")).getJSONArray("extra").getJSONObject(0);
        assertEquals("acc-test-001", state.getString("accountId"));

        // The member service is asked over HTTPS.
        String vip = "https://[member]/member/auth/nologin?sid=mv002";
        assertEquals(0, get(vip).getJSONObject("data").getIntValue("isPassAuth"));
        assertEquals(1, get("https://[member]/member/auth/nologin?sid=mv001").getJSONObject("data").getIntValue("isPassAuth"));
        Billing.setPaid(true);
        try {
            assertEquals(1, get(vip).getJSONObject("data").getIntValue("isPassAuth"));
        } finally {
            Billing.setPaid(false);
        }
    }

    @Test
    public void domainListNamesTheSportsHostsAndTheScheduleSpansDaysFromToday() {
        // The domain update gives the keys DomainSetup lacks, such as the game and sports hosts.
        String list = send(HttpTaskParams.RequestType.GET, "http://[vod]/domain/list", null).getMessage();
        for (Map.Entry<String, List<String>> e : DefaultDomainParser.parseDomain(list).entrySet()) {
            DomainDefault.addCommonDomain(e.getKey(), e.getValue().get(0));
        }
        JSONArray days = get("http://[game]/sports/match/dateList?contentType=sports").getJSONArray("matchDateList");
        assertEquals(4, days.size());
        long yesterday = Catalogue.at(-1, "00:00");
        assertEquals(yesterday, days.getJSONObject(0).getLongValue("matchDate"));
    }
}
