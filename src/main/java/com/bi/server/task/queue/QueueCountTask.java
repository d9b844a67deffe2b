/*
 * Builds one upload batch from stored records in response to a queue message. It returns false
 * when there is no network or not enough to send. SCHEDULE messages take up to the first 200 rows;
 * COUNT messages wait for at least config.maxLogCount rows and take exactly that many. The batch's
 * first record becomes the result, carrying the merged payload in tag and, for BISDK_2, the row
 * ids in urlList, which AppenderTask deletes by after delivery. The first record's API version
 * decides the format.
 */
package com.bi.server.task.queue;

import android.util.Log;

import com.bi.config.event.AsyncTask2;
import com.bi.server.BIManager;
import com.bi.server.db.BIConstants;
import com.bi.server.db.BIDataAccess;
import com.bi.server.db.BiQuery;
import com.bi.server.net.NetUtils;
import com.bi.server.queue.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 队列计数器
 */
public class QueueCountTask extends AsyncTask2 {
    static final String TAG = "QueueCountTask";

    private BIConstants.BiRecord  result;
    private Message message;

    @Override
    public <Params> void prepare(Params params) {
        message = (Message)params;

    }

    @Override
    public <TResult> TResult compute() {
        return (TResult)result;
    }

    @Override
    public boolean isSuccess() {
        try {
            if (!NetUtils.isNetworkConnected(BIManager.getInstance().getContext())) {
                return false;
            }

            int configCount = BIManager.getInstance().getConfig().maxLogCount;
            List<BIConstants.BiRecord>  list = BIDataAccess.queryBi(new BiQuery(true, false, false, ""));
            List<BIConstants.BiRecord> beanList = null;

            switch (message.type)
            {
                case SCHEDULE:
                    if (null == list || 0 == list.size())
                    {
                        return false;
                    }
                    else
                    {
                        // e.g. 350 stored rows give a batch of 200; the rest wait for a later
                        // tick.
                        beanList = list.size() > 200 ? list.subList(0, 200) : list;
                    }
                break;
                case COUNT:
                    // e.g. maxLogCount 100: 120 rows batch the first 100, while 99 rows return
                    // false.
                    if (list.size() >= configCount)
                    {
                        beanList = list.subList(0, configCount);
                    }else{
                        return false;
                    }
                    break;
            }

            Log.v(TAG, "message type: " + message.type + " count: " + list.size());
            result = beanList.get(0);

            JSONArray logs = new JSONArray();

            JSONObject baseObject;
            switch (BIConstants.API_VERSION.getVersion(result.apiVersion))
            {
                // 发送集合形式
                case BISDK_2:
                    // The first record's top-level fields, such as base_info, are kept; only logs
                    // is replaced by the merged array.
                    baseObject = new JSONObject(result.json);
                    List<String> rowList  = new ArrayList<String>();
                    for (BIConstants.BiRecord record : beanList){
                        rowList.add(String.valueOf(record.rowId)); //主键
                        JSONObject re = new JSONObject(record.json);
                        try{
                            // Stored logs may be an object or, for immediate records, a
                            // one-element array; the fallback takes that element. A record in
                            // neither shape is left out of logs, yet its row id is already in
                            // rowList.
                            logs.put(re.getJSONObject("logs"));
                        }catch (Exception e1){
                            try {
                                logs.put(re.getJSONArray("logs").getJSONObject(0));
                            } catch (Exception e2) {
                                Log.e(TAG, e1.getMessage());
                            }
                        }
                    }
                    baseObject.put("logs", logs);
                    result.urlList = rowList;
                    result.tag = baseObject.toString();
                    break;
                /* 发送集合形式*/
                case BISDK_DEF:

                    // Each stored JSON is added whole, and no row ids are collected for this
                    // format.
                    for (BIConstants.BiRecord record : beanList){
                        JSONObject re = new JSONObject(record.json);
                        logs.put(re);
                    }
                    result.tag = logs.toString();
                    break;
            }

            return true;
        } catch (Exception e) {
            // Any failure along the way is logged and reported as false, so no batch is produced.
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            try {
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, ex.getMessage());
            }
            return false;
        }
    }
}
