/*
 * Caches DNS answers per host name in a static map shared by all callers, so a good answer is
 * reused for five minutes. getDns reads through getCachedDns and otherwise asks DnsParser. An
 * answer is saved only when it is a 200 with a non-empty body, and expired entries are dropped
 * when read.
 */
package com.bi.domain.client.dns;

import android.text.TextUtils;

import com.bi.domain.http.HttpResponse;
import com.bi.domain.log.Logger;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class DnsCache{

    private static final String TAG = "DnsCache";
    /**
     * Every read and write of the map goes through the two synchronized static methods, which lock
     * on the class.
     */
    private static  volatile Map<String,HttpResponse > cache = new HashMap<>();

    public static HttpResponse getDns(String domain){

        HttpResponse response = getCachedDns(domain);

        if(response != null){

            Logger.verbose(TAG,"get dns for " + domain + "  from cache");

        }else{
            // A failed or null answer is still returned, just not cached, so the next call for
            // this host resolves again.
            response = DnsParser.resolveDomain(domain);

            saveDns(domain,response);
        }

        return response;
    }

    //expire domain cache in five minutes
    private synchronized static HttpResponse getCachedDns(String key){

        HttpResponse response = null;
        if(cache.containsKey(key)){

            response = cache.get(key);
            if(!isValidDns(response,true)){

                Logger.info(TAG,"domain:" + key +" dns cache is invalid");
                cache.remove(key);
                response = null;
            }
        }
        return response;
    }

    private synchronized static void saveDns(String key,HttpResponse response){

        if(isValidDns(response,false)){

            response.setTime(System.currentTimeMillis());
            cache.put(key,response);
            Logger.verbose(TAG,"save dns cache for " + key);
        }
    }

    private static boolean isValidDns(HttpResponse response,boolean checkTimeOut){

        // On save checkTimeOut is false because the time has not been stamped yet; on read, 5 * 60
        // * 1000 means entries older than 300000 ms fail.
        if(response != null
                && response.getResultCode() == HttpURLConnection.HTTP_OK
                && !TextUtils.isEmpty(response.getBody())
                && !(checkTimeOut ? ((System.currentTimeMillis() - response.getTime()) > 5 * 60 * 1000) :false)) {

            return true;
        }else{
            return  false;
        }
    }


}
