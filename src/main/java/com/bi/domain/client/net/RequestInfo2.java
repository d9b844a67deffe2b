/*
 * Holds the description of one network request: its URL parts (scheme, domain, port, resource),
 * method, params, JSON body, headers, sync flag, timing and retry extras, DNS state and attempt
 * counters. parseUrl splits a full URL into the parts, and getUrl and getDnsUrl join them back,
 * the second with the DNS host in place of the domain. Retry state is kept by setMaxAttempt,
 * incrementAttempt and canRetry together.
 */
package com.bi.domain.client.net;

import android.text.TextUtils;

import com.bi.domain.log.Logger;

import java.util.Map;

/**
 * 网络请求相关的数据类，结构类信息
 */
public class RequestInfo2 {
    private String domainKey;
    private String scheme;
    private String extraDomain;//域名地址
    private long extraFinish;
    private long extraRequest;
    private long extraStart;
    /**
     * Separate from attempt and maxAttempt: canRetry and incrementAttempt never read or change it.
     */
    private int extraRetry;//重试次数

    private String method;//请求类型
    /**
     * Kept as text. getPort does not turn null into "", but getUrl treats null and "" alike and
     * adds no colon.
     */
    private String port;//端口号
    private String resource;//资源地址
    private Map<String, String> params;//请求参数
    private String postJson;//请求的参数的json
    private Map<String, String> headers;//额外的访问头内容
    private boolean sync;//是否为同步请求

    /**
     * parseUrl sets this to true on every call; otherwise it changes only through the setter.
     */
    private boolean visibleDomain;//域名是可见的
    private boolean dnsResolved;//已经解析过域名的类型了
    private int dnsParseType;

    // 请求尝试相关
    private int attempt;// 第n次尝试
    /**
     * Defaults to 0, so canRetry stays false until this is set. With 0 and attempt 0, 0 > 1 is
     * false.
     */
    private int maxAttempt;// 最大尝试次数

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Null reads as "" so that getUrl and getDnsUrl never put the text "null" in front of the
     * host.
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
        // Null reads as "" so that getUrl never writes the text "null" as the host.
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

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getResource() {
        // Null reads as "", so a URL with no path ends right after the host or port.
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

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getDnsHost() {
        return dnsHost;
    }

    public void setDnsHost(String dnsHost) {
        this.dnsHost = dnsHost;
    }

    /**
     * Host that getDnsUrl puts in place of extraDomain.
     */
    private String dnsHost;
    public boolean isDnsResolved() {
        return dnsResolved;
    }

    public void setDnsResolved(boolean dnsResolved) {
        this.dnsResolved = dnsResolved;
    }

    /**
     * A set of ParseType bits. toString prints it in binary so the flags can be read.
     */
    public int getDnsParseType() {
        return dnsParseType;
    }

    public void setDnsParseType(int dnsParseType) {
        this.dnsParseType = dnsParseType;
    }

    public String getUrl() {
        return TextUtils.isEmpty(getPort()) ? getScheme() + getExtraDomain() + getResource()
                : getScheme() + getExtraDomain() + ":" + getPort() + getResource();
    }

    /**
     * Keeps the scheme, port and resource of getUrl and swaps only the host.
     */
    public String getDnsUrl() {
        return TextUtils.isEmpty(getPort()) ? getScheme() + getDnsHost() + getResource()
                : getScheme() + getDnsHost() + ":" + getPort() + getResource();
    }

    @Override
    public String toString() {
        // Reads the fields directly, so nulls print as "null" here. Headers, dnsHost, dnsResolved,
        // attempt and maxAttempt are left out.
        return "RequestInfo{" +
                "domainKey='" + domainKey + '\'' +
                ", scheme='" + scheme + '\'' +
                ", port='" + port + '\'' +
                ", resource='" + resource + '\'' +
                ", params=" + params +
                ", postJson=" + postJson +
                ", method='" + method + '\'' +
                ", isSync=" + sync +
                ", extraDomain='" + extraDomain + '\'' +
                ", extraRequest=" + extraRequest +
                ", extraStart=" + extraStart +
                ", extraRetry=" + extraRetry +
                ", visibleDomain=" + visibleDomain +
                ", dnsParseType=" + Integer.toBinaryString(dnsParseType) +
                ", extraFinish=" + extraFinish +
                '}';
    }

    /**
     * Counting starts at 0, which is what the arithmetic in canRetry assumes.
     */
    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public int getAttempt() {
        return this.attempt;
    }

    public void setMaxAttempt(int maxAttempt) {
        this.maxAttempt = maxAttempt;
    }

    public int getMaxAttempt() {
        return this.maxAttempt;
    }

    /**
     * True while another attempt fits after the current one. With maxAttempt 3 it is true at
     * attempt 0 and 1 and false at 2, so counting from 0 allows three attempts.
     */
    public boolean canRetry() {
        return maxAttempt > attempt + 1;
    }


    public void incrementAttempt(){
        // Nothing caps the count here. Only canRetry compares it with maxAttempt.
        this.attempt++;
    }

    public String getPostJson() {
        return postJson;
    }

    public void setPostJson(String postJson) {
        this.postJson = postJson;
    }

    /**
     * Splits a full URL into scheme, domain, port and resource, and marks the domain as visible.
     * That flag is set even when parsing fails.
     */
    public void parseUrl(String url) {
        this.setVisibleDomain(true);
        try{
            int start = url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3;
            // The search begins at start, so the slashes inside "://" are skipped.
            int rStart = url.indexOf("/", start);
            String domain;
            this.setScheme(url.substring(0, start));
            // With no path after the host, the resource keeps whatever value it had before.
            if (rStart < 0) {
                domain = url.substring(start);

            } else {
                domain = url.substring(start, rStart);
                this.setResource(url.substring(rStart));
            }
            // Splits at the first colon only. Everything after it becomes the port string.
            if (domain.contains(":")) {
                // For "host:80", ePort is 4, giving domain "host" and port "80".
                int ePort = domain.indexOf(":");
                this.setExtraDomain(domain.substring(0, ePort));
                this.setPort(domain.substring(ePort + 1));
            } else {
                this.setExtraDomain(domain);
            }
        }catch (Exception e){
            Logger.errorWithCause("parseurl",url,e);
            // A null url throws at indexOf and ends here too. Then the domain is set to null,
            // which getExtraDomain reads as "".
            this.setExtraDomain(url);
        }

    }

}
