/*
 * Holds a static table of built-in hosts per domain key and a separate override table. The client
 * proxy and getter use it when no cached domain is usable, and overrides always win over built-in
 * entries.
 */
package com.dradavex.define;

import java.util.HashMap;
import java.util.Map;

public class DomainDefault {
    /**
     * Built-in key-to-host table, filled once by the static block below. clearOriginDomain empties
     * it, and nothing here refills it.
     */
    private static Map<String, String> mDomainMap = new HashMap<String, String>();
    /**
     * Caller-supplied entries, consulted before mDomainMap, so an entry here hides a built-in key
     * of the same name.
     */
    private static HashMap<String, String> mCommonDomainMap = new HashMap<>();

    static {
        // Keys are lookup names, not host prefixes: member resolves to a vip host, sports to
        // new-sports, and passport1 to passport2.
        mDomainMap.put("member", "vip.service.example");
        mDomainMap.put("account", "account.service.example");
        mDomainMap.put("ad", "ad.ads.example");
        mDomainMap.put("api", "api.service.example");
        mDomainMap.put("bus", "bus.service.example");
        mDomainMap.put("danmu", "danmu.service.example");
        mDomainMap.put("deadlink", "deadlink.service.example");
        mDomainMap.put("disp", "disp.service.example");
        mDomainMap.put("help", "help.service.example");
        mDomainMap.put("log", "log.service.example");
        mDomainMap.put("logcat", "logcat.service.example");
        mDomainMap.put("logupload", "logupload.service.example");
        mDomainMap.put("media", "media.service.example");
        mDomainMap.put("medusalog", "medusalog.service.example");
        mDomainMap.put("ms", "ms.service.example");
        mDomainMap.put("sports", "new-sports.service.example");
        mDomainMap.put("openApi", "openApi.service.example");
        mDomainMap.put("parse", "parse.service.example");
        mDomainMap.put("passport", "passport.service.example");
        mDomainMap.put("portal", "portal.service.example");
        mDomainMap.put("rec", "rec.service.example");
        mDomainMap.put("search", "search.service.example");
        mDomainMap.put("u", "u.service.example");
        mDomainMap.put("uc", "uc.service.example");
        mDomainMap.put("ucserver", "ucserver.service.example");
        mDomainMap.put("upgrade", "upgrade.middleware.service.example");
        mDomainMap.put("vod", "vod.service.example");
        mDomainMap.put("sc", "sc.service.example");
        mDomainMap.put("activity", "activity.service.example");
        mDomainMap.put("crm", "crm.service.example");
        mDomainMap.put("testlog", "test-log.service.example");
        // This key resolves to a literal IPv4 address, so callers may receive an IP as well as a
        // host name.
        mDomainMap.put("testip", "203.0.113.10");
        mDomainMap.put("longdownload", "u.backup.example");
        mDomainMap.put("game", "game.service.example");
        mDomainMap.put("passport1", "passport2.service.example");
        mDomainMap.put("passport2", "passport3.service.example");
        mDomainMap.put("passport3", "passport2.backup.example");
        mDomainMap.put("passport4", "passport3.backup.example");
        mDomainMap.put("api1", "api2.service.example");
        mDomainMap.put("api2", "api3.service.example");
        mDomainMap.put("api3", "api2.backup.example");
        mDomainMap.put("api4", "api3.backup.example");
        mDomainMap.put("shop", "shop.service.example");
        mDomainMap.put("p2pvodtracker", "tracker.p2pvod.service.example");
        mDomainMap.put("opinfo", "opinfo.service.example");
        mDomainMap.put("biconfig", "biconfig.service.example");
    }

    /**
     * A null map is ignored, and keys that are already present are overwritten by the new values.
     */
    public static void addCommonDomain(Map<String, String> map) {
        if (map != null) {
            mCommonDomainMap.putAll(map);
        }
    }

    public static void addCommonDomain(String key, String domain) {
        // Replaces any earlier override for the key. A null domain is stored too, and
        // getDefaultDomain then returns null for that key even if a built-in entry exists.
        mCommonDomainMap.put(key, domain);
    }

    public static String getDefaultDomain(String key) {
        // Example: after addCommonDomain("api", "x.example") this returns x.example instead of
        // api.service.example. A key found in neither table yields null.
        if ((mCommonDomainMap != null) && mCommonDomainMap.containsKey(key)) {
            return mCommonDomainMap.get(key);
        }
        if ((mDomainMap != null) && mDomainMap.containsKey(key)) {
            return mDomainMap.get(key);
        }
        return null;
    }

    public static void clearOriginDomain() {
        // Only the built-in table is cleared and overrides stay, so afterwards only keys added
        // through addCommonDomain resolve.
        if (mDomainMap != null) {
            mDomainMap.clear();
        }
    }
}
