/*
 * Probes whether a candidate domain for a given access domain answers, using blocking HTTP GETs
 * through HttpUtil. detect builds a probe URL from the domain, fetches it with fetchBody and
 * decides by the reply text; an empty domain gives false.
 */
package com.bi.domain.impl;

import android.text.TextUtils;

import com.bi.domain.domainserver.define.IDetector;
import com.bi.domain.external.ExternalDomainManager;
import com.bi.domain.http.HttpResponse;
import com.bi.domain.http.HttpUtil;
import com.bi.domain.log.Logger;

public class DomainDetector implements IDetector {
    private static final String TAG = "DomainDetector";

    @Override
    public boolean detect(String accessDomain, String domain) {
        // While the network is reported off, every domain counts as reachable and no probe is
        // made.
        if(!ExternalDomainManager.getInstance().isNetworkOn()){
            return  true;
        }
        if (!TextUtils.isEmpty(domain)) {
            String url = domain;
            // A value already starting with "http://" or "https://" is used unchanged. Bare hosts
            // get https only for "member".
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if ("member".equals(accessDomain)) {
                    url = "https://" + domain;
                } else {
                    url = "http://" + domain;
                }
            }
            // The "httpdns" access domain is probed with a fixed lookup query and passes on any
            // non-empty body.
            if("httpdns".equals(accessDomain)){
                String tempUrl = url+"/d?dn=tv.video.qq.com&ttl=1";
                Logger.info(TAG, "tempUrl : "+tempUrl);
                String result = fetchBody(tempUrl);
                if (!TextUtils.isEmpty(result)) {
                    Logger.info(TAG, "url : "+domain +" result : "+result);
                    return  true;
                }
            }else{
                url = url + "/monitor";
                String result = fetchBody(url);
                Logger.info(TAG, "detect url is :" + url + "--=>accessDomain : " + accessDomain + "  " + domain+" >> "+result);
                if (!TextUtils.isEmpty(result)) {
                    if ("{\"status\":\"200\"}".equals(result)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Returns the body only when HttpUtil reported code 200, meaning a fully read HTTP 200 reply,
     * and null otherwise.
     */
    public String fetchBody(String url) {
        String ret = null;
        HttpResponse response = HttpUtil.get(url, null);
        if (response != null && response.getResultCode() == 200) {
            ret = response.getBody();
        }
        return ret;
    }
}
