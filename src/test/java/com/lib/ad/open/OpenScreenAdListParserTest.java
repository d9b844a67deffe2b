/*
 * Feeds canned answers to OpenScreenAdParser through an HttpTaskResult and checks that a failed
 * answer makes doTask return false and leaves nothing under OPEN_SCREEN_AD_LIST in memory storage.
 * ONE_AD and NO_AD are package-visible because OpenScreenFlowTest serves them as its server
 * bodies.
 */
package com.lib.ad.open;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lib.ad.open.define.AdDefine;
import com.lib.ad.open.tasks.OpenScreenAdParser;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.task.HttpTaskResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The open-screen answer: a failed answer keeps nothing and is no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenAdListParserTest {

    /**
     * One item holding one material; OpenScreenFlowTest expects its horizontalIcon as the image
     * URL of the ad it shows.
     */
    static final String ONE_AD = "{\"status\":200,\"msg\":\"ok\",\"data\":{\"title\":\"splash\",\"code\":\"splashad\","
            + "\"count\":1,\"items\":[{\"jumpInfo\":{\"jumpStatus\":1,\"jumpWarn\":\"OK to open\",\"linkType\":1,"
            + "\"linkValue\":\"s100\",\"contentType\":\"movie\"},\"materials\":[{\"creativeId\":\"c1\",\"duration\":5,"
            + "\"md5\":\"0cc175b9c0f1b6a831c399e269772661\",\"horizontalIcon\":\"http://127.0.0.1/splash.png\","
            + "\"verticalIcon\":\"http://127.0.0.1/splash_v.png\",\"jumpDuration\":3}]}]}}";
    /**
     * A well-formed answer with count 0 and an empty items list.
     */
    static final String NO_AD = "{\"status\":200,\"msg\":\"ok\",\"data\":{\"title\":\"splash\",\"code\":\"splashad\","
            + "\"count\":0,\"items\":[]}}";

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        // Clears the stored list, so the assertNull below sees only what this test's parse wrote.
        AppInitializer.getStorageManager().deleteMemoryData(AdDefine.OPEN_SCREEN_AD_LIST);
    }

    /**
     * The HTTP code goes in through setStatusCode and the body through setMessage; inputs must be
     * called before doTask, whose result is returned.
     */
    private static boolean parse(int httpCode, String body, OpenScreenAdParser parser) {
        HttpTaskResult result = new HttpTaskResult();
        result.setStatusCode(httpCode);
        result.setMessage(body);
        parser.inputs(result);
        return parser.doTask();
    }

    @Test
    public void failedAnswerIsNoAd() {
        // The service's own status must be 200 too.
        assertFalse(parse(200, ONE_AD.replace("\"status\":200", "\"status\":500"), new OpenScreenAdParser()));
        // HTTP 200 with a body status of 500 leaves the memory entry null.
        assertNull(AppInitializer.getStorageManager().getMemoryData(AdDefine.OPEN_SCREEN_AD_LIST));
        // A body that is not JSON also yields false rather than an exception out of doTask.
        assertFalse(parse(200, "not json", new OpenScreenAdParser()));
    }
}
