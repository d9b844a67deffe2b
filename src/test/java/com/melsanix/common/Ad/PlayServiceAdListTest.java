package com.melsanix.common.Ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.melsanix.common.Ad.Listener.OnAuthorizeResultListener;
import com.melsanix.common.Ad.Listener.OnErronListener;
import com.melsanix.common.Ad.Model.AdModel;
import com.melsanix.common.Ad.Model.SdkInitModel;
import com.melsanix.common.Ad.State.PublicAdsState;
import com.melsanix.common.Ad.adfactory.AdFactory;
import com.melsanix.common.Ad.control.AdInfoHandler;
import com.melsanix.common.Ad.control.VideoInfoHandler;
import com.melsanix.common.Util.DNSUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The play service's answer is parsed into the streams and the ad list of the video: a start ad
 * (the pre-roll) is queued once per play, pause and picture ads each time, a member gets no ad,
 * and an error answer reaches the error listener instead of the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceAdListTest {
    private final List<String> errors = new ArrayList<>();
    private final List<Integer> authResults = new ArrayList<>();
    private final List<String> served = new ArrayList<>();
    private VideoInfoHandler handler;

    @Before
    public void setUp() {
        SdkInitModel model = new SdkInitModel();
        model.setVideo_id("v100");
        model.setEpisodeNo("1");
        model.setApp_id("app");
        // As MelsaNixView.initData does for each video.
        handler = VideoInfoHandler.getInstance().init(null, model,
                new OnErronListener() {
                    @Override
                    public void sdkErron(String errorCode, String errorMsg) {
                        errors.add(errorCode);
                    }
                }, null, null, null,
                new OnAuthorizeResultListener() {
                    @Override
                    public void onAuthorizeResult(int code, String msg) {
                        authResults.add(code);
                    }
                });
        handler.setOnGetServiceResultLisener((json, media) -> served.add(json.getString("err_code")));
        handler.btPostion = -1;
        handler.languageType = 0;
        AdInfoHandler.clearAll();
        AdFactory.ads.clear();
        // As on a fresh start: no earlier request has switched the SDK to HTTP DNS.
        DNSUtil.useHttpDns = 0;
    }

    private static String answer(String isVip, String adList) {
        return "{\"err_code\":\"0\",\"err_msg\":\"\",\"data\":{\"isVip\":\"" + isVip + "\",\"openHttpDns\":0,"
                + "\"videoHeaderTime\":\"10\",\"videoTailerTime\":\"20\",\"adList\":" + adList + ","
                + "\"videoInfoList\":[{\"languageType\":\"0\",\"cdnType\":2,\"playInfoList\":["
                + "{\"videoBiteId\":\"1\",\"voideBiteName\":\"SD\",\"videoUrl\":\"http://127.0.0.1/v100_sd.m3u8\",\"videoId\":\"v100\"},"
                + "{\"videoBiteId\":\"2\",\"voideBiteName\":\"HD\",\"videoUrl\":\"http://127.0.0.1/v100_hd.m3u8\",\"videoId\":\"v100\"}]}]}}";
    }

    private static final String AD_LIST = "["
            + "{\"adId\":\"a1\",\"adType\":\"1\",\"adContentType\":\"1\",\"adUrl\":\"http://127.0.0.1/pre1.png\",\"adTime\":\"5\"},"
            + "{\"adId\":\"a2\",\"adType\":\"1\",\"adContentType\":\"2\",\"adUrl\":\"http://127.0.0.1/pre2.mp4\",\"adTime\":\"15\"},"
            + "{\"adId\":\"a3\",\"adType\":\"3\",\"adContentType\":\"2\",\"adUrl\":\"http://127.0.0.1/pause.mp4\",\"adTime\":\"0\"},"
            + "{\"adId\":\"a4\",\"adType\":\"4\",\"adPostion\":\"9\",\"adUrl\":\"http://127.0.0.1/corner.png\",\"adTime\":\"8\"},"
            + "{\"adId\":\"a5\",\"adType\":\"7\",\"adUrl\":\"http://127.0.0.1/none.png\"}]";

    @Test
    public void answerQueuesTheFirstStartAdAndPicksAStream() {
        handler.onGetServiceSuccess(JSON.parseObject(answer("0", AD_LIST)));

        assertEquals("served once, after a successful authorisation", 1, served.size());
        assertEquals(Integer.valueOf(0), authResults.get(0));
        assertTrue(errors.isEmpty());

        // Only the first start ad of the answer is kept; it is a picture ad of 5 seconds.
        assertEquals(1, AdInfoHandler.getStartSize());
        AdModel start = AdInfoHandler.getStartAd(0);
        assertEquals(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD), start.getAdType());
        assertEquals("http://127.0.0.1/pre1.png", start.getAdUrl());
        assertEquals("5", start.getAdTime());
        assertEquals(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_VIDEO_PAUSE_AD), AdInfoHandler.getPauseAd(0).getAdType());
        assertEquals(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_TOP_RIGHT_AD), AdInfoHandler.getPostionAd(0).getAdType());
        assertFalse("an unknown ad type is dropped", AdInfoHandler.isHaveEndAd());

        // With no stream chosen before, the first language's stream at index 0 plays.
        assertEquals(2, handler.bitStreamList.size());
        assertEquals(1, handler.btPostion);
        final String[] url = new String[1];
        handler.getVideoUrl(u -> url[0] = u);
        assertEquals("http://127.0.0.1/v100_sd.m3u8", url[0]);

        // The next answer for the same play adds no second start ad.
        handler.onGetServiceSuccess(JSON.parseObject(answer("0", AD_LIST)));
        assertEquals(1, AdInfoHandler.getStartSize());
        assertEquals(2, AdInfoHandler.getPauseAdSize());
    }

    @Test
    public void memberGetsNoAd() {
        handler.onGetServiceSuccess(JSON.parseObject(answer("1", AD_LIST)));

        assertEquals(1, served.size());
        assertFalse(AdInfoHandler.isHaveAd());
        assertNull(AdInfoHandler.getStartAd(0));
    }

    @Test
    public void errorAnswerGoesToTheErrorListenerAlone() {
        handler.onGetServiceSuccess(JSON.parseObject("{\"err_code\":\"20023\",\"err_msg\":\"no play url\"}"));
        assertEquals("20023", errors.get(0));
        assertEquals(Integer.valueOf(20023), authResults.get(0));
        assertTrue(served.isEmpty());

        // An answer without streams is no video at all.
        errors.clear();
        handler.onGetServiceSuccess(JSON.parseObject(
                "{\"err_code\":\"0\",\"data\":{\"isVip\":\"0\",\"adList\":" + AD_LIST + ",\"videoInfoList\":[]}}"));
        assertEquals("20002", errors.get(0));
        assertTrue(served.isEmpty());
        assertFalse(AdInfoHandler.isHaveAd());
    }
}
