/*
 * Turns a JSON text of named host groups into a map from group name to a de-duplicated host list.
 * Three optional top-level settings are added as one-element lists under fixed keys. Parsing stops
 * at the first exception, which is printed, and whatever was built by then is returned.
 */
package com.dradavex.params;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description  内置domain解析
 */
public class DefaultDomainParser {

    private static final String TAG = "defaultdomainParser";

    //解析器
    public static Map<String,List<String>> parseDomain(String domainTxt){
        // Stays null, so null is returned, when domainTxt is not valid JSON; a failure after this
        // point returns the partly filled map instead.
        Map<String,List<String>> map = null;
        try {
            JSONObject json = new JSONObject(domainTxt);
            String domainArr = json.optString("domains");
            map = new HashMap<>();
            // A missing "domains" field gives an empty string here, which throws and leaves the
            // map empty.
            JSONArray jsonArr = new JSONArray(domainArr);
            int lenght = jsonArr.length();
            for(int i = 0;i<lenght;i++){
                List<String> list = new ArrayList<>();
                JSONObject domainjson = jsonArr.getJSONObject(i);
                String key = domainjson.optString("name");
                JSONArray domains = domainjson.optJSONArray("group");
                int domainLenght = domains.length();
                for(int j = 0;j<domainLenght;j++){
                    String str = domains.optString(j);
                    // Keeps first-seen order while dropping repeats: a group ["x","x","y"] becomes
                    // [x, y].
                    if(!list.contains(str)){
                        list.add(str);
                    }
                }
                // A repeated name replaces the earlier group's list.
                map.put(key,list);
            }

            // These settings are stored after the groups, so a group named "domain_time" would be
            // overwritten by this value.
            String domainTime = json.optString("pollingPeriodMinute");
            if(!TextUtils.isEmpty(domainTime)){
                List<String> list = new ArrayList<>();
                list.add(domainTime);
                map.put("domain_time",list);
            }


            String groupId = json.optString("groupId");
            if(!TextUtils.isEmpty(groupId)){
                List<String> list = new ArrayList<>();
                list.add(groupId);
                map.put("domain_groupId",list);
            }


            String serviceToken = json.optString("serviceToken");
            if(!TextUtils.isEmpty(serviceToken)){
                List<String> list = new ArrayList<>();
                list.add(serviceToken);
                map.put("domain_serviceToken",list);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }



}
