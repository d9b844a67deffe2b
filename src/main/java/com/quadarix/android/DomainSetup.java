/*
 * Builds the table of service hosts by first clearing earlier entries and then adding one
 * key-to-host pair per call. App.onCreate calls it first, before crash reporting and host setup,
 * so the table is already filled when those run. Adding or renaming a service means adding a line
 * here with its key.
 */
package com.quadarix.android;

import com.dradavex.define.DomainDefault;

public class DomainSetup {

    public static void configure() {
        DomainDefault.clearOriginDomain();
        DomainDefault.addCommonDomain("vod", "vod.service.example");
        DomainDefault.addCommonDomain("search", "search.service.example");
        DomainDefault.addCommonDomain("api", "api.service.example");
        DomainDefault.addCommonDomain("sc", "sc.service.example");
        DomainDefault.addCommonDomain("rightchecking", "rightchecking.service.example");
        DomainDefault.addCommonDomain("risklevel", "risklevel.service.example");
        // The key and the host prefix differ here, so any lookup must use the key "member".
        DomainDefault.addCommonDomain("member", "vip.service.example");
        DomainDefault.addCommonDomain("memberSync", "memberSync.service.example");
        DomainDefault.addCommonDomain("disp", "disp.service.example");
        DomainDefault.addCommonDomain("uc", "uc.service.example");
        DomainDefault.addCommonDomain("help", "help.service.example");
        DomainDefault.addCommonDomain("account", "account.service.example");
        DomainDefault.addCommonDomain("proxy", "proxy.service.example");
        DomainDefault.addCommonDomain("u", "u.service.example");
        DomainDefault.addCommonDomain("crm", "crm.service.example");
        DomainDefault.addCommonDomain("rec", "rec.service.example");
        DomainDefault.addCommonDomain("opinfo", "opinfo.service.example");
        DomainDefault.addCommonDomain("biconfig", "biconifg.service.example");
        DomainDefault.addCommonDomain("envdetect", "envdetect.service.example");
        // This host sits under a different parent domain from every other entry.
        DomainDefault.addCommonDomain("ad", "ad.adservice.example");

    }
}
