/*
 * Turns a JSON text of named domain groups into a map from group name to its list of domains, plus
 * optional one-element entries for polling period, group id and service token. Parsing errors
 * never propagate: they are printed and the map built so far is returned, or null if the outer
 * JSON could not be read.
 */
package com.bi.domain.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultDomainParser {
    private static final String TAG = "defaultdomainParser";

    public static Map<String, List<String>> parse(String json) {
        Map<String, List<String>> domainMap = null;
        try {
            JSONObject jo = new JSONObject(json);
            // optString gives the array's text form when domains is an array, which is parsed
            // again below; a missing domains key gives an empty string whose parse throws, leaving
            // an empty map without the extra keys.
            String domainStr = jo.optString("domains");
            domainMap = new HashMap<>();
            JSONArray array = new JSONArray(domainStr);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                List<String> domains = new ArrayList<>();
                JSONObject object1 = array.getJSONObject(i);
                String key = object1.optString("name");
                JSONArray array2 = object1.optJSONArray("group");
                int len = array2.length();
                for(int j = 0; j<len;j++){
                    String  domain= array2.optString(j);
                    // Duplicates within a group are dropped while keeping first-seen order, so
                    // ["a","b","a"] gives [a, b].
                    if(!domains.contains(domain)){
                        domains.add(domain);
                    }
                }
                // A later group with the same name replaces an earlier one.
                domainMap.put(key, domains);
            }

            String pollTimeStr = jo.optString("pollingPeriodMinute");
            if(!TextUtils.isEmpty(pollTimeStr)){
                List<String> pollTimeList =  new ArrayList<>();
                pollTimeList.add(pollTimeStr);
                // These extra keys share the map with group names, so a group named domain_time,
                // domain_groupId or domain_serviceToken is overwritten.
                domainMap.put("domain_time",pollTimeList);
            }

            String groupId =  jo.optString("groupId");
            if(!TextUtils.isEmpty(groupId)){
                List<String> pollTimeList =  new ArrayList<>();
                pollTimeList.add(groupId);
                domainMap.put("domain_groupId",pollTimeList);
            }

            String  serviceToken= jo.optString("serviceToken");
            if(!TextUtils.isEmpty(serviceToken)){
                List<String> pollTimeList =  new ArrayList<>();
                pollTimeList.add(serviceToken);
                domainMap.put("domain_serviceToken",pollTimeList);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return domainMap;
    }


}
