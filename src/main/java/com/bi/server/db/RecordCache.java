/*
 * Keeps BiRecord objects grouped by URL in an in-memory map owned by a lazily created singleton.
 * add wraps the URL and JSON in a new record and appends it to that URL's list, creating the list
 * on first use. get hands back the stored list or null, count returns its size or 0, and remove
 * and clear drop lists.
 */
package com.bi.server.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordCache
{
    private static RecordCache instance;

    private Map<String, List<BIConstants.BiRecord>> records;

    private RecordCache()
    {
        records = new HashMap<>();
    }

    public static RecordCache getInstance()
    {
        if(instance == null)
        {
            instance = new RecordCache();
        }

        return instance;
    }

    public void add(String url, String json)
    {
        BIConstants.BiRecord record = new BIConstants.BiRecord(url, json);

        // A repeated add for the same URL appends another record; it does not replace the earlier
        // one.
        if(records.containsKey(url)){records.get(url).add(record);}
        else
        {
            List<BIConstants.BiRecord> list = new ArrayList<>();
            list.add(record);

            records.put(url, list);
        }
    }

    public List<BIConstants.BiRecord> get(String url)
    {
        List<BIConstants.BiRecord> result = null;
        if(records.containsKey(url))
        {
            // This is the map's own list, so changes a caller makes to it show up in the cache.
            result = records.get(url);
        }

        return result;
    }

    public int count(String url)
    {
        int count = 0;
        if(records.containsKey(url))
        {
            count = records.get(url).size();
        }

        return count;
    }

    public void remove(String url)
    {
        records.remove(url);
    }

    public void clear()
    {
        records.clear();
    }

}
