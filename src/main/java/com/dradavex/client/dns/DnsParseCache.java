package com.dradavex.client.dns;

import android.text.TextUtils;

import com.dradavex.network.Response;
import com.dradavex.util.DomainLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 包含功能：缓存域名解析的结果，在指定时间内提供同一个域名的域名解析服务
 */

public class DnsParseCache {

    /** 日志 tag */
    private static final String TAG = "DnsCache";
    /** 缓存 map，key 为域名，value 为解析结果 */
    private volatile static Map<String, Response> dnsCache = new HashMap<>();

    /**
     * 根据域名获取一个解析响应的具体情况，包含域名对应的 IP 地址等信息
     * @param domain 需要解析的域名
     * @return domain 域名对应的解析结果 {@link Response}
     */
    public static Response getActiveRsp(String domain){
        Response response = getDomainFromCache(domain);
        if(response != null){
            /** 如果缓存中存在，则直接使用缓存结果 */
            DomainLog.v(TAG, "get dns for " + domain + "  from cache");
        }else{
            /** 如果缓存中不存在，则使用远程解析 */
            response = DNSParser.getDnsParser(domain);
            saveActiveRsp(domain,response);
        }
        return response;
    }

    /**
     * 从缓存 map 中按照域名获取响应结果
     * @param domain 域名
     * @return domain 域名对应的解析结果 {@link Response}
     */
    private synchronized static Response getDomainFromCache(String domain){
        Response response = dnsCache.get(domain);
        if(dnsCache.containsKey(domain)){
            response = dnsCache.get(domain);
            /** response 不为空且未超出当前域名解析结果的有效期则认为其是有效的 */
            if(!isActive(response,true)){
                DomainLog.d(TAG, "domain:" + domain + " dns cache is invalid");
                dnsCache.remove(domain);
                response = null;
            }
            return response;
        }
        return null;
    }

    /**
     * 保存只当域名的解析的有效结果到缓存 map 中
     * @param domain 指定域名
     * @param rsp 域名对应的解析结果
     */
    private synchronized static void saveActiveRsp(String domain, Response rsp){
        if(!isActive(rsp,false)){
            return;
        }
        rsp.setLastStashTime(System.currentTimeMillis());
        dnsCache.put(domain,rsp);
        DomainLog.v(TAG, "save dns cache for " + domain);
    }

    /**
     * 判定域名解析结果是否有效
     * @param rsp 指定域名的解析结果
     * @param checkTimeOut true：需要计算域名解析响应是否已经超过有效期
     * @return result true:当前域名解析结果有效
     */
    private static boolean isActive(Response rsp, boolean checkTimeOut){
        return rsp != null && rsp.getStatus() == 200
                && !TextUtils.isEmpty(rsp.getMsg())
                && (!checkTimeOut || (System.currentTimeMillis() - rsp.getLastStashTime()) <= 300000L);
    }

}
