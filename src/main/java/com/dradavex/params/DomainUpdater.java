/*
 * Fetches a fresh domain list over the network by trying the configured hosts in turn, then a
 * request built from a domain key. The first reply that parses into a non-empty map is kept. Both
 * request paths apply the same listener checks: a 200 state code, a JSON body whose "status" is
 * "200", and parsing by DefaultDomainParser, after which the raw body is written to domains.txt in
 * the app's files directory. Results reach the caller only through the domainMap field, which the
 * listeners assign and getUpdatedDomainInfo returns.
 */
package com.dradavex.params;

import android.content.Context;
import android.text.TextUtils;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.dradavex.domainmedusa.R;
import com.dradavex.domainservice.IPC.IDomainUpdater;
import com.dradavex.util.DomainLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description 域名管理
 */
public class DomainUpdater implements IDomainUpdater {

    private Context mContext;
    /**
     * Written only inside the request listeners and not cleared at the start of
     * getUpdatedDomainInfo, so a map left by an earlier call on this instance still counts as
     * found.
     */
    private Map<String,List<String>> domainMap;

    public DomainUpdater(Context context){
        this.mContext = context;
    }

    @Override
    public Map<String, List<String>> getUpdatedDomainInfo() {

        String updateScheme = mContext.getString(R.string.domain_update_schema);
        String updateHosts = mContext.getString(R.string.domain_update_host);
        String updateResource = mContext.getString(R.string.domain_update_resource);
        String domainKey = mContext.getString(R.string.domain_update_key);

        Map<String,List<String>> map = null;
        // With no hosts configured, null is returned and the key fallback is not tried.
        if(TextUtils.isEmpty(updateHosts))return  map;

        if(updateHosts.contains(",")){
            // Hosts are tried in order, and the loop stops as soon as domainMap holds a non-empty
            // map after a request.
            String[] hosts = updateHosts.split(",");
            for(String host:hosts){
                String url = updateScheme + host +updateResource;
                requestByUpdateUrl(url);//调用普通webrequest方法
                if(domainMap!=null && domainMap.size() > 0){
                    break;
                }
            }
        }else{
            String url = updateScheme + updateHosts +updateResource;
            requestByUpdateUrl(url);//调用普通webrequest方法
        }
        // The fallback runs only when the host requests left nothing usable and a domain key is
        // configured.
        if((domainMap==null || domainMap.size() == 0)
                && !TextUtils.isEmpty(domainKey)){
            requestByDetect(updateScheme,domainKey,updateResource);

        }

        return domainMap;

    }

    private void requestByUpdateUrl(String url){
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.parseVisiableUrl(url);
        requestInfo.setDnsParseType(1048577);
        DomainClient client = new DomainClient(new RequestListener() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Non-200 replies leave domainMap as it was.
                if(resultInfo.getStateCode() != 200 )return;
                String msg = (String) resultInfo.getData();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.optString("status");
                    if("200".equals(status)){
                        // Assigned even when the parser returns null or an empty map, replacing
                        // any earlier value; only a non-empty result is saved.
                        domainMap = DefaultDomainParser.parseDomain(msg);
                        if(domainMap!=null && domainMap.size()>0){
                            saveToFile(msg);
                        }
                    }
                }catch (Exception e){
                    // Covers a body that is not JSON; domainMap is left unchanged in that case.
                    DomainLog.e("DomainUpdater","Exception",e);
                }
            }
        });
        client.request(requestInfo);
    }

    private void requestByDetect(String updateScheme,String domainKey,String updateResource){
        RequestInfo requestInfo = new RequestInfo();
        // The request is described by scheme, domain key and resource instead of a full URL as in
        // requestByUpdateUrl.
        requestInfo.setScheme(updateScheme);
        requestInfo.setDomainKey(domainKey);
        requestInfo.setResource(updateResource);
        requestInfo.setDnsParseType(1048577);
        DomainClient client = new DomainClient(new RequestListener() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Applies the same acceptance rules as requestByUpdateUrl.
                if(resultInfo.getStateCode() != 200 )return;
                String msg = (String) resultInfo.getData();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.optString("status");
                    if("200".equals(status)){
                       domainMap = DefaultDomainParser.parseDomain(msg);
                        if(domainMap!=null && domainMap.size()>0){
                            saveToFile(msg);
                        }
                    }
                }catch (Exception e){
                    DomainLog.e("DomainUpdater","Exception",e);
                }
            }
        });
        client.request(requestInfo);
    }

    /**
     * Saves the raw reply text rather than the parsed map, so the file holds the same JSON the
     * parser accepted.
     */
    private void saveToFile(String data){
        BufferedWriter writer = null;
        boolean isNewFile = false;
        try {
            File file = new File(mContext.getFilesDir().getPath()
                    + "/domains.txt");
            if(!file.exists()){
                file.createNewFile();
                isNewFile = true;
            }
            // FileWriter without append replaces any earlier contents of the file.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(data);
            // Permissions are changed only for a file created by this call; the chmod process is
            // awaited and then destroyed, and its failure is ignored.
            if(isNewFile){
                try{
                    String cmd = "chmod 600 " + file.getAbsolutePath();
                    Process process = Runtime.getRuntime().exec(cmd);
                    try{
                        process.waitFor();
                    }catch (InterruptedException e){
                        Thread.currentThread().interrupt();
                    }finally {
                        process.destroy();
                    }
                }catch (IOException e){
                }
            }
        }catch (FileNotFoundException e){
            DomainLog.e("DomainUpdater","FileNotFoundException",e);
        }catch (IOException e){
            DomainLog.e("DomainUpdater","IOException",e);
        }finally {
            // Closing flushes the buffered text to the file; a failure here is ignored.
            if(writer!=null){
                try{
                    writer.close();
                }catch (Exception e){
                }
            }
        }
    }
}
