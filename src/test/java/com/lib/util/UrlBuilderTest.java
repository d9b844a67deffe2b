/*
 * Checks how UrlBuilder joins a host and a path with a single slash, and how it starts or
 * continues a query with "?" or "&".
 */
package com.lib.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Test
    public void joinUrlPutsOneSlashAndTheQuery() {
        // Parameters keep the order they were added in, and a null value is written as an empty
        // value ("desc=").
        UrlBuilder params = new UrlBuilder().addParam("code", "tvbHomePage1").addParam("version", 1).addParam("desc", null);
        assertEquals("http://[vod]/v/layout?code=tvbHomePage1&version=1&desc=",
                UrlBuilder.joinUrl(DomainUtil.httpHost("vod"), "/v/layout", params));
        // A trailing slash on the host and a leading slash on the path merge into one slash. A
        // null or empty builder adds no "?".
        assertEquals("http://[vod]/v/layout", UrlBuilder.joinUrl("http://[vod]/", "/v/layout", null));
        assertEquals("http://[vod]/v/layout", UrlBuilder.joinUrl("http://[vod]", "v/layout", new UrlBuilder()));
        assertEquals("http://[vod]", UrlBuilder.joinUrl("http://[vod]", "", null));
    }

    @Test
    public void appendQueryContinuesAnExistingQuery() {
        UrlBuilder params = new UrlBuilder().addParam("a", "1 2");
        // Values are not encoded: the space stays as it is.
        assertEquals("http://h/p?a=1 2", UrlBuilder.appendQuery("http://h/p", params));
        // An existing query is continued with "&", and a bare trailing "?" gets no second
        // separator.
        assertEquals("http://h/p?x=0&a=1 2", UrlBuilder.appendQuery("http://h/p?x=0", params));
        assertEquals("http://h/p?a=1 2", UrlBuilder.appendQuery("http://h/p?", params));
        assertEquals("http://h/p", UrlBuilder.appendQuery("http://h/p", null));

        // A LinkedHashMap keeps insertion order, so the expected query order is fixed.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("accountId", "u1");
        map.put("deviceId", "d1");
        assertEquals("http://h/p?accountId=u1&deviceId=d1", UrlBuilder.appendParams("http://h/p", map));
    }
}
