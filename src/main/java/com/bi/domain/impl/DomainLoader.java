/*
 * Loads the map of domain groups and keeps it: first from the updater's cache, then from the first
 * line of the defaultbidomain.txt asset parsed by DefaultDomainParser. loadDomains is the entry
 * point; the two private readers turn their own failures into null or an empty string.
 */
package com.bi.domain.impl;

import android.content.Context;

import com.bi.domain.domainserver.define.IDomainUpdater;
import com.bi.domain.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class DomainLoader {
    private static final String TAG = "DomainCreator";

    private IDomainUpdater updater;
    private Map<String, List<String>> domainCache;

    public DomainLoader(IDomainUpdater updater) {
        this.updater = updater;
    }

    public Map<String, List<String>> loadDomains(Context context) {
        //1.有缓存
        if (domainCache != null) {
            return domainCache;
        }
        //2.读取外部信息
        domainCache = readDomainFromUpdater(context);
        Logger.info(TAG, "load domain from updater");
        // An empty updater map falls through to the asset, whose parse result then replaces it.
        if (domainCache != null && !domainCache.isEmpty()) {
            return domainCache;
        }
        //3.读取assets缺省信息
        try {
            String text = readDefaultDomainText(context);
            Logger.info(TAG, "load domain from assets");
            domainCache = DefaultDomainParser.parse(text);
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "parse assets domain error", e);
        }
        return domainCache;
    }

    private String readDefaultDomainText(Context context){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("defaultbidomain.txt")));
            // Only the first line is read, so the asset's JSON must fit on one line; a read
            // failure returns an empty string, which the parser turns into null.
            return reader.readLine();
        } catch (IOException e) {
            Logger.errorWithCause(TAG, "readDomainFromAssets has exception", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    private Map<String, List<String>> readDomainFromUpdater(Context context) {
        Map<String, List<String>> map = null;
        try {
            map = updater.getDomainCache();
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "readDomainFromUpdater has exception", e);
        }
        return map;
    }
}
