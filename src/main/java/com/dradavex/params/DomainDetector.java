/*
 * Checks whether a host for a given key answers by sending one GET and judging the reply body; the
 * key picks both the scheme and the path probed.
 */
package com.dradavex.params;

import android.text.TextUtils;

import com.dradavex.domainservice.IPC.IDetector;
import com.dradavex.external.DomainExternalManager;
import com.dradavex.network.Response;
import com.dradavex.network.UrlConnectionHelp;
import com.dradavex.util.DomainLog;

/**
 * Description 默认探测者
 */
public class DomainDetector implements IDetector{


    private static final String TAG = "DomainDetector";

    @Override
    public boolean detect(String domainkey, String domain) {

        //网络不可用
        if(!DomainExternalManager.getInstance().isNetWorkOn())return true;

        if(!TextUtils.isEmpty(domain)){

            String tempUrl= domain;
            //没有协议头时补全
            if(!domain.startsWith("http://") && !domain.startsWith("https://")){
                if("member".equals(domainkey)){
                    tempUrl = "https://" + domain;
                }else{
                    tempUrl= "http://" + domain;
                }
            }

            // For this key, any non-empty body counts as reachable.
            if("httpdns".equals(domainkey)){

                String url = tempUrl + "/d?dn=tv.video.qq.com&ttl=1";
                DomainLog.d(TAG,"tempUrl : " + url);
                String result = getDataByUrlConn(url);
                if(!TextUtils.isEmpty(result)){
                    DomainLog.d(TAG,"url : " + domain + " result : " + result);
                    return true;
                }else{
                    return false;
                }

            }else {

                String url = tempUrl + "/monitor";

                String result = getDataByUrlConn(url);

                DomainLog.d(TAG,"detect url is :" + url+ "--=>" + "accessDomain : " + domainkey + "  " + domain + " >> " + result);

                if(!TextUtils.isEmpty(result)){

                    // Other keys need the body to be exactly this text, with no extra whitespace
                    // or fields.
                    if("{\"status\":\"200\"}".equals(result)){
                        return true;
                    }

                }

            }



        }





        // Also reached for an empty or null domain.
        return false;
    }

    /**
     * Returns the body only for HTTP status 200 and null otherwise, which detect treats as
     * failure.
     */
    public String getDataByUrlConn(String url){
        String data = null;
        Response response = UrlConnectionHelp.sendGet(url,null);
        if(null!=response && response.getStatus() == 200){
            data = response.getMsg();
        }
        return data;
    }

}
