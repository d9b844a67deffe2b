/*
 * Sends a request to a host chosen by key, trying a resolved domain and DNS-parsed IPs in an order
 * set by a dns parse type, and reports each try and the final result to a listener. request picks
 * the domain and the strategy. requestByDomain and requestByDns hand over to each other when one
 * path fails and canRetry allows it. A domain failure that may not switch instead goes through
 * retryOnError and retryDomain, which walk the provider's retry domains. All per-call state lives
 * in the RequestInfo2 and ResultInfo2 passed along. Provider and net handler fall back to the
 * global DomainConfig2 values when unset.
 */
package com.bi.domain.client;

import android.text.TextUtils;

import com.bi.domain.client.config.DomainConfig2;
import com.bi.domain.client.dns.DnsCache;
import com.bi.domain.client.net.INetHandler;
import com.bi.domain.client.net.IRequestListener;
import com.bi.domain.client.net.RequestInfo2;
import com.bi.domain.client.net.RequestListenerAdapter;
import com.bi.domain.client.net.ResultInfo2;
import com.bi.domain.define.DomainMapping;
import com.bi.domain.http.HttpResponse;
import com.bi.domain.log.DomainFileCache;
import com.bi.domain.log.Logger;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class DomainClient2 {

    private static final String TAG = "DomainClient";

    /**
     * Null means the global DomainConfig2 provider, looked up on each use through getProvider; the
     * net handler below follows the same rule.
     */
    private DomainProvider provider;
    private INetHandler netHandler;
    /**
     * Receives onStep after every network try and onFinish at the end; when null, both are
     * skipped.
     */
    private IRequestListener listener;
    /**
     * The monitor set here becomes the client's listener; fields left unset stay null and so fall
     * back to global config.
     */
    public static class Builder{
        private DomainProvider provider;
        private INetHandler netHandler;
        private RequestListenerAdapter monitor;

        public Builder(){  }

        public DomainClient2 build(){
            return new DomainClient2(this);
        }

        public Builder setProvider(DomainProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder setNetHandler(INetHandler netHandler) {
            this.netHandler = netHandler;
            return this;
        }

        public Builder setMonitor(RequestListenerAdapter monitor) {
            this.monitor = monitor;
            return this;
        }
    }

    public DomainClient2(Builder builder){
        this.provider = builder.provider;
        this.netHandler = builder.netHandler;
        this.listener = builder.monitor;
    }

    public DomainClient2(DomainProvider provider,INetHandler handler,IRequestListener listener){
        this.provider = provider;
        this.netHandler = handler;
        this.listener = listener;

    }

    /**
     * Leaves provider null, so domains come from the DomainConfig2 provider.
     */
    public DomainClient2(INetHandler handler,IRequestListener listener){

        this.netHandler = handler;
        this.listener = listener;
    }

    /**
     * Both provider and net handler come from DomainConfig2.
     */
    public DomainClient2(IRequestListener listener){

        this.listener = listener;
    }

    /**
     * All tries run one after another on the calling thread, because the net handler is called
     * directly and its returned code decides the next step.
     */
    public void request(RequestInfo2 requestInfo){
        // The same ResultInfo2 is passed to every try, so onFinish sees it as the last try left
        // it; when nothing is tried, it is returned as built here.
        ResultInfo2 resultInfo = new ResultInfo2(null,null, -1,requestInfo);

        if(requestInfo == null) {
            if(listener != null){
                listener.onFinish(resultInfo);
            }
            return;
        };

        // Whole-request timestamp, kept apart from the per-try extraStart and extraFinish.
        requestInfo.setExtraRequest(System.currentTimeMillis());
        Logger.info(TAG,"start domain:"+requestInfo.getDomainKey() + " isVisiableDomain:"+requestInfo.isVisibleDomain());

        String domain = null;
        boolean isUseDefaultDomain = false;
        // A visible domain with a caller-supplied extra domain skips the provider, and
        // isUseDefaultDomain stays false.
        if(requestInfo.isVisibleDomain() && !TextUtils.isEmpty(requestInfo.getExtraDomain())){
            domain = requestInfo.getExtraDomain();
        }else{

            // Any exception from the provider leaves domain null and leads to the mapping
            // fallback. This includes the NullPointerException raised when neither an instance nor
            // a global provider is set.
            try{
                domain = getProvider().resolveDomain(requestInfo.getDomainKey());
            }catch (Exception e){
                // falls back to the default domain below
            }

            // isUseDefaultDomain is stored as dnsResolved below; a failed domain try with that
            // flag switches to DNS instead of walking provider retry domains.
            if(domain == null) {
                isUseDefaultDomain = true;
                domain = DomainMapping.getOverride(requestInfo.getDomainKey());
            }

            Logger.info(TAG,"key is : " + requestInfo.getDomainKey() + " domain" +
                    " is : "+domain);

            Logger.info(TAG,isUseDefaultDomain ? " get domain from default " : " get domain from detect .");

            // Neither provider nor mapping knows the key, so the caller gets the placeholder
            // result with no network try.
            if(domain == null) {
                if(listener != null){
                    listener.onFinish(resultInfo);
                }
                return;
            }
        }
        // dnsHost keeps the chosen hostname, while extraDomain is overwritten per try with an IP
        // or a retry domain.
        requestInfo.setExtraDomain(domain);
        requestInfo.setDnsHost(domain);
        requestInfo.setDnsResolved(isUseDefaultDomain);

        int netType = DomainConfig2.getNetType(requestInfo.getDnsParseType());
        int preferType = DomainConfig2.getPreferType(requestInfo.getDnsParseType());

        requestInfo.setAttempt(0);
        // maxAttempt is 1 when getPreferType finds neither preference bit, otherwise 2. Each
        // hand-off between the domain and DNS paths checks canRetry and then bumps attempt.
        requestInfo.setMaxAttempt(preferType == -1 ? 1 : 2);

        // 1: request by domain first, otherwise by dns-resolved ip first
        if(1 == netType){
            // With the default mask 1048577 the low bit is set, so getNetType returns 1 and the
            // domain path runs first.
            requestByDomain(requestInfo,resultInfo);
        }else{
            requestByDns(requestInfo,resultInfo);
        }
    }


    /**
     * Tries extraDomain once and reports that try to onStep before acting on the result. On
     * failure it either hands over to DNS or walks the provider's retry domains.
     */
    private void requestByDomain(RequestInfo2 info,ResultInfo2 resultInfo){

        // Stays 0 when the domain is blank, so that case takes the same failure branch as a
        // non-200 response.
        int code = 0;

        Logger.info(TAG,info.getDomainKey() +"_"+info.getExtraDomain() + ":: request by domain....");
        info.setExtraStart(System.currentTimeMillis());
        if(DomainFileCache.isBlankOrNull(info.getExtraDomain())){
            Logger.info(TAG,info.getDomainKey() +"_"+info.getExtraDomain() + ":: get domain is invalide,call error");
            info.setExtraFinish(System.currentTimeMillis());
        }else {
            code = getNetHandler().handle(info,resultInfo);
            info.setExtraFinish(System.currentTimeMillis());

        }

        // Reports resultInfo's HTTP code rather than the handler's return value, with the per-try
        // duration.
        reportMonitor(info.getExtraDomain(),info.getUrl(),resultInfo.getHttpCode(),info.getExtraFinish() - info.getExtraStart(),info,resultInfo);

        if(HttpURLConnection.HTTP_OK == code){

            Logger.info(TAG,info.getDomainKey() +"_"+info.getExtraDomain() + ":: success by domain....");

            if(listener != null){
                listener.onFinish(resultInfo);
            }

        }else{

            // Visible domains and override-table domains never reach retryDomain; they can only
            // switch to DNS or finish.
            if(info.isVisibleDomain() || info.isDnsResolved()){

                Logger.info(TAG,info.getDomainKey() +"_"+info.getExtraDomain() +":: faild by domain..:: visiable--state: "+code +" isUseDefaultDomain:"+info.isDnsResolved());
                if(info.canRetry()){
                    info.incrementAttempt();
                    requestByDns(info,resultInfo);
                }else{
                    if(listener != null){
                        listener.onFinish(resultInfo);
                    }
                }

                return;
            }

            Logger.info(TAG,info.getDomainKey() +"_"+info.getExtraDomain() + "::faild by domain error:"+code+" will retry next domain");
            // retryOnError counts the retry, then asks the provider for the next domain using this
            // failure code.
            retryOnError(info,resultInfo,code);
        }
    }

    /**
     * Recurses through retryOnError on each failure, passing the failed domain and its code to the
     * provider. The chain therefore ends only on a 200 or when the provider returns a blank
     * domain, which then gives DNS a turn if canRetry allows. Example: the provider yields b and
     * then blank after a fails; b is tried, fails, and the blank answer ends the walk.
     */
    protected void retryDomain(RequestInfo2 requestInfo,ResultInfo2 result,int responseCode){

        String currentDomain = requestInfo.getExtraDomain();
        String nextDomain = getProvider().resolveRetryDomain(requestInfo.getDomainKey(),currentDomain,responseCode);

        Logger.info(TAG,requestInfo.getDomainKey() +"_"+requestInfo.getExtraDomain() + ":: retry domain is : "+nextDomain);

        if(DomainFileCache.isBlankOrNull(nextDomain)){

            Logger.info(TAG,requestInfo.getDomainKey() +"_"+requestInfo.getExtraDomain() + ":: has no next domain ....");

            if(requestInfo.canRetry()){
                requestInfo.incrementAttempt();
                requestByDns(requestInfo,result);
            }else{
                if(listener != null){
                    listener.onFinish(result);
                }
            }

            return;
        }

        // extraDomain now holds the retry domain, so the next resolveRetryDomain call receives it
        // as currentDomain.
        requestInfo.setExtraDomain(nextDomain);
        requestInfo.setExtraStart(System.currentTimeMillis());
        int code = getNetHandler().handle(requestInfo,result);
        requestInfo.setExtraFinish(System.currentTimeMillis());

        reportMonitor(requestInfo.getExtraDomain(),requestInfo.getUrl(),result.getHttpCode(),requestInfo.getExtraFinish() - requestInfo.getExtraStart(),requestInfo,result);

        if(HttpURLConnection.HTTP_OK == code){


            Logger.info(TAG,requestInfo.getDomainKey() +"_"+requestInfo.getExtraDomain() + ":: success by domain on this try times....");
            if(listener != null){
                listener.onFinish(result);
            }

        }else{

            Logger.info(TAG,requestInfo.getDomainKey() +"_"+requestInfo.getExtraDomain() +"::faild by domain error on this try times:"+code+" will retry next domain");
            retryOnError(requestInfo,result,code);
        }

    }

    /**
     * On failure the domain path gets a turn. It uses extraDomain as requestDnsIps left it:
     * unchanged, or reset to the host after all IPs failed.
     */
    private void requestByDns(RequestInfo2 request,ResultInfo2 resultInfo){
        Logger.info(TAG,request.getDomainKey() +"_"+request.getDnsHost() + ":: request by dns parse....");
        if(requestDnsIps(request,resultInfo)){

            Logger.info(TAG,request.getDomainKey() +"_"+request.getDnsHost() + ":: success by dns parse ....");

            if(listener != null){
                listener.onFinish(resultInfo);
            }

        }else{

            Logger.info(TAG,request.getDomainKey() +"_"+request.getDnsHost() + ":: faild by dns parse ....");
            if(request.canRetry()){
                request.incrementAttempt();
                requestByDomain(request,resultInfo);
            }else{
                if(listener != null){
                    listener.onFinish(resultInfo);
                }
            }
        }
    }


    /**
     * Returns true at the first IP that answers 200. A missing, non-200 or empty DNS answer
     * returns false without any network try.
     */
    private boolean requestDnsIps(RequestInfo2 request,ResultInfo2 resultInfo){

        int responseCode;

        String host = request.getDnsHost();
        HttpResponse response = DnsCache.getDns(host);
        if(response == null){
            return false;
        }else{

            // Copied before the result code is checked, so the listener can see the DNS error even
            // when this returns false.
            resultInfo.setException(response.getError());//net exception

            responseCode = response.getResultCode();
            if(responseCode == HttpURLConnection.HTTP_OK){

                String ips = response.getBody();
                if(!TextUtils.isEmpty(ips)){

                    Logger.info(TAG,request.getDomainKey() +"_"+request.getDnsHost() + ":: try ipList : "+ips);

                    // A body of three entries separated by ',' or ';' yields three IPs; an empty
                    // entry between two separators is skipped below.
                    String[] ipList = ips.split(",|;");
                    if(ipList != null && ipList.length != 0){

                        // 原header基础上新增"host"
                        Map<String, String> headers = new HashMap<>();
                        // Host goes in first, so a Host key in the caller's headers overrides it.
                        // The merged map stays on the request afterwards, including for a later
                        // domain try.
                        headers.put("Host", host);
                        if (request.getHeaders() != null) {
                            headers.putAll(request.getHeaders());
                        }

                        request.setHeaders(headers);
                        for(String ip : ipList){
                            if(DomainFileCache.isBlankOrNull(ip)){
                                continue;
                            }
                            Logger.info(TAG,request.getDomainKey() +"_"+request.getDnsHost() + ":: try ip : "+ip);

                            // Each IP is placed in extraDomain for its try and reported against
                            // getDnsUrl rather than getUrl.
                            request.setExtraDomain(ip);
                            request.setExtraStart(System.currentTimeMillis());

                            int code = getNetHandler().handle(request,resultInfo);
                            request.setExtraFinish(System.currentTimeMillis());
                            reportMonitor(ip,request.getDnsUrl(),resultInfo.getHttpCode(),request.getExtraFinish() - request.getExtraStart(),request,resultInfo);

                            if(code == HttpURLConnection.HTTP_OK){
                                return true;
                            }
                        }
                        // Once every IP has failed, extraDomain goes back to the hostname so a
                        // following domain try does not reuse the last IP.
                        request.setExtraDomain(host);
                    }


                }
            }
        }

        return false;
    }

    /**
     * extraRetry counts steps through retry domains; attempt is a separate counter for domain/DNS
     * switches.
     */
    private void retryOnError(RequestInfo2 request, ResultInfo2 result, int error) {
        incrementRetry(request);
        retryDomain(request,result,error);
    }

    private void incrementRetry(RequestInfo2 request) {
        request.setExtraRetry(request.getExtraRetry() + 1);
    }


    /**
     * The instance value wins; otherwise the DomainConfig2 value current at call time is used.
     */
    private INetHandler getNetHandler(){
        return netHandler == null ? DomainConfig2.getNetHandler() : netHandler;
    }

    private DomainProvider getProvider(){

        return provider == null ? DomainConfig2.getProvider() : provider;
    }


    /**
     * Exceptions thrown by onStep are logged and swallowed, so a reporting failure does not
     * interrupt the sequence of tries.
     */
    private void reportMonitor(String ip,String url,int code,long duration,RequestInfo2 requestInfo,ResultInfo2 resultInfo){

        try{
            if(listener != null){
                listener.onStep(ip,url,code,duration,requestInfo,resultInfo);
            }
        }catch (Exception e){

            Logger.errorWithCause(TAG,url+":: upload net monitor error",e);
        }
    }

}
