/*
 * Mutable description of one request: key, scheme, port, resource, parameters, JSON body, method
 * and headers, plus a domain, a DNS parse type, timing and retry values, and a step counter.
 * getRequestUrl builds the URL from extraDomain, and getRequestDoaminUrl builds it from reqDomain.
 * parseVisiableUrl splits a full URL into these parts.
 */
package com.dradavex.client.net;

import android.text.TextUtils;

import com.dradavex.util.DomainLog;

import java.util.Map;

public class RequestInfo {

    private String domainKey;
    private String scheme;
    private String port;
    private String resource;
    private String extraDomain;

    private Map<String, String> params;
    private String postJson;
    private String method;
    /**
     * 是否同步请求
     */
    private boolean isSync;

    /**
     * 这次请求使用的域名
     */
    private String reqDomain;

    /**
     * 是否使用默认域名
     */
    private boolean useDefaultDomain;

    private long extraFinish;
    private long extraRequest;
    private long extraStart;

    /**
     * 是否可见域名
     */
    private boolean visibleDomain;

    private int extraRetry;


    /**
     * DNS解析方式
     */
    private int dnsParseType;

    private Map<String, String> headParams;

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    /**
     * The scheme, extraDomain and resource getters turn null into an empty string, so the URL
     * builders never insert the text null for them. getPort and getReqDomain return their fields
     * unchanged.
     */
    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getDomainKey() {
        return domainKey;
    }

    public void setDomainKey(String domainKey) {
        this.domainKey = domainKey;
    }

    public String getExtraDomain() {
        return extraDomain == null ? "" : extraDomain;
    }

    public void setExtraDomain(String extraDomain) {
        this.extraDomain = extraDomain;
    }

    public long getExtraFinish() {
        return extraFinish;
    }

    public void setExtraFinish(long extraFinish) {
        this.extraFinish = extraFinish;
    }

    public long getExtraRequest() {
        return extraRequest;
    }

    public void setExtraRequest(long extraRequest) {
        this.extraRequest = extraRequest;
    }

    public int getExtraRetry() {
        return extraRetry;
    }

    public void setExtraRetry(int extraRetry) {
        this.extraRetry = extraRetry;
    }

    public long getExtraStart() {
        return extraStart;
    }

    public void setExtraStart(long extraStart) {
        this.extraStart = extraStart;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * May return null. Both URL builders test it with TextUtils.isEmpty, so null and an empty
     * string both leave the port out.
     */
    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getResource() {
        return resource == null ? "" : resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean isVisibleDomain() {
        return visibleDomain;
    }

    public void setVisibleDomain(boolean visibleDomain) {
        this.visibleDomain = visibleDomain;
    }

    public Map<String, String> getHeadParams() {
        return headParams;
    }

    public void setHeadParams(Map<String, String> headParams) {
        this.headParams = headParams;
    }

    public String getReqDomain() {
        return reqDomain;
    }

    public void setReqDomain(String reqDomain) {
        this.reqDomain = reqDomain;
    }

    public boolean isUseDefaultDomain() {
        return useDefaultDomain;
    }

    public void setUseDefaultDomain(boolean useDefaultDomain) {
        this.useDefaultDomain = useDefaultDomain;
    }

    public int getDnsParseType() {
        return dnsParseType;
    }

    /**
     * Left at zero, this value makes DomainConfig.getFirst and getSecond fall back to the global
     * mask when it is passed to them.
     */
    public void setDnsParseType(int dnsParseType) {
        this.dnsParseType = dnsParseType;
    }

    /**
     * 获取请求的url地址
     *
     * @return String
     */
    public String getRequestUrl() {
        // an address the HTTP DNS gives with its own port (ip:port) keeps that port
        return TextUtils.isEmpty(getPort()) || String.valueOf(getExtraDomain()).contains(":") ?
                (getScheme() + getExtraDomain() + getResource()) :
                (getScheme() + getExtraDomain() + ":" + getPort() + getResource());


    }

    /**
     * 获取原始的域名地址
     *
     * @return String
     */
    public String getRequestDoaminUrl() {
        return TextUtils.isEmpty(getPort()) ?
                (getScheme() + getReqDomain() + getResource()) :
                (getScheme() + getReqDomain() + ":" + getPort() + getResource());
    }

    @Override
    public String toString() {
        // dnsParseType prints in binary, so 65552 appears as 10000000000010000. headParams,
        // reqDomain, useDefaultDomain and the step fields are not included.
        return "RequestInfo{" +
                "domainKey='" + domainKey + '\'' +
                ", scheme='" + scheme + '\'' +
                ", port='" + port + '\'' +
                ", resource='" + resource + '\'' +
                ", params=" + params +
                ", postJson=" + postJson +
                ", method='" + method + '\'' +
                ", isSync=" + isSync +
                ", extraDomain='" + extraDomain + '\'' +
                ", extraRequest=" + extraRequest +
                ", extraStart=" + extraStart +
                ", extraRetry=" + extraRetry +
                ", visibleDomain=" + visibleDomain +
                ", dnsParseType=" + Integer.toBinaryString(dnsParseType) +
                ", extraFinish=" + extraFinish +
                '}';
    }

    private int mMaxStep;
    private int step;

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public void setMaxStep(int maxStep) {
        this.mMaxStep = maxStep;
    }

    public int getMaxStep() {
        return mMaxStep;
    }


    /**
     * True while step + 1 is below the bound. With a max of 3, steps 0 and 1 report a next step
     * and step 2 does not; a max of 0 or 1 never does.
     */
    public boolean hasNextStep() {
        return mMaxStep > step + 1;
    }

    /**
     * Increments with no bound check, so the bound holds only if callers test hasNextStep first.
     */
    public void startNextStep() {
        step++;
    }

    public String getPostJson() {
        return postJson;
    }

    public void setPostJson(String postJson) {
        this.postJson = postJson;
    }

    public void parseVisiableUrl(String url) {
        // Set before parsing, so the flag stays true even when parsing fails.
        setVisibleDomain(true);
        try {
            String domain;
            // Index just past "://", or 0 when there is none, so a URL without a scheme gets an
            // empty scheme.
            int headIndex = url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3;
            // The first slash after the scheme ends the host part, and the resource keeps that
            // slash. Without a slash the resource is left as it was.
            int exInfo = url.indexOf("/", headIndex);
            setScheme(url.substring(0, headIndex));
            if (exInfo < 0) {
                domain = url.substring(headIndex);
            } else {
                domain = url.substring(headIndex, exInfo);
                setResource(url.substring(exInfo));
            }
            if (domain.contains(":")) {
                int indexPort = domain.indexOf(":");
                setExtraDomain(domain.substring(0, indexPort));
                setPort(domain.substring(indexPort + 1));
            } else {
                setExtraDomain(domain);
            }
        } catch (Exception e) {
            DomainLog.e("parseurl", url, e);
            setExtraDomain(url);
        }
    }
}
