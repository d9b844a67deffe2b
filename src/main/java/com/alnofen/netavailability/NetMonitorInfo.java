/*
 * Carries the details of one network request as a plain value object, which
 * NetMonitor.reportNetEvent accepts: URL, HTTP code as text, elapsed time, and optional error,
 * region, address and extra data. The constructor fixes the three core values, and the other
 * fields are filled in afterwards. Five setters return this so they can be chained, while setUrl,
 * setDns and setIpFromCDN return void and end a chain.
 */
package com.alnofen.netavailability;

import java.util.Map;

public class NetMonitorInfo {
    /**
     * keepAliveIp, errorMsg, provinceCode and cityCode start as empty strings, so a record built
     * only from the constructor reports "" rather than null for them. extras, dns and ipFromCDN
     * have no initializer and stay null until set.
     */
    private String url = "";
    private String httpCode = "";
    private String keepAliveIp = "";
    private long costTime;
    private String errorMsg = "";
    private String provinceCode = "";
    private String cityCode = "";

    private Map<String, Object> extras;
    private String dns;
    private String ipFromCDN;

    public NetMonitorInfo(String url, String httpCode, long costTime) {
        this.url = url;
        this.httpCode = httpCode;
        this.costTime = costTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getHttpCode() {
        return httpCode;
    }


    public long getCostTime() {
        return costTime;
    }


    public String getKeepAliveIp() {
        return keepAliveIp;
    }

    public NetMonitorInfo setKeepAliveIp(String keepAliveIp) {
        this.keepAliveIp = keepAliveIp;
        return this;
    }

    public NetMonitorInfo setErrorMsg(String msg) {
        this.errorMsg = msg;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    public String getProvinceCode() {
        return provinceCode;
    }

    public NetMonitorInfo setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public NetMonitorInfo setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by this record.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    public NetMonitorInfo setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getIpFromCDN() {
        return ipFromCDN;
    }

    public void setIpFromCDN(String ipFromCDN) {
        this.ipFromCDN = ipFromCDN;
    }
}
