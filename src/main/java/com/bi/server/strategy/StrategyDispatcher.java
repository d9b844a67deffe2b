/*
 * Routes one log payload according to its upload strategy code. dispatch resolves the strategy,
 * uses config.serverUrl when no URL is given, and builds a BiRecord. Count strategies pass it to
 * CleanTask and run CountTask when that succeeds. Immediate strategies send it at once through
 * AppenderTask when config.enabled is set; otherwise rebase reshapes it and it goes to CleanTask.
 * Schedule strategies do nothing here. sendRecord sends a stored record after wrapLogs turns its
 * single logs object back into an array. Both entry points are synchronized on the class, so calls
 * run one at a time.
 */
package com.bi.server.strategy;

import android.text.TextUtils;
import android.util.Log;

import com.bi.server.BIManager;
import com.bi.server.config.BIConfig2;
import com.bi.server.db.BIConstants.BiRecord;
import com.bi.server.task.AppenderTask;
import com.bi.server.task.CleanTask;
import com.bi.server.task.CountTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyDispatcher
{
    static String TAG = "StrategyDispatcher";

    public synchronized static void dispatch(
            String serverUrl,
            int strategy,
            int apdStrategy,
            int dataType,
            String dataStr)
    {
        UploadStrategy uploadStrategy = UploadStrategy.getStrategy(strategy);

        BIConfig2 config = BIManager.getInstance().getConfig();

        // TextUtils.isEmpty is true for null as well as for an empty string, so either value falls
        // back to the configured URL.
        String sUrl = TextUtils.isEmpty(serverUrl) ? config.serverUrl : serverUrl;

        Log.v(TAG, "excStrategy...... " + strategy);

        BiRecord dbRecord;

        switch(uploadStrategy)
        {
            case COUNT:
            case COUNT_PERSISTENCE:
                dbRecord =
                     new BiRecord(sUrl, dataStr, strategy, apdStrategy, "", true, dataType);

                CleanTask task = new CleanTask();
                task.prepare(dbRecord);
                // CountTask runs only when CleanTask.execute returns true.
                if(task.execute())
                {
                    CountTask cntTask = new CountTask();
                    cntTask.execute();
                }

                Log.v(TAG, "COUNT_PERSISTENCE......");
                break;
            case SCHEDULE:
            case SCHEDULE_PERSISTENCE:
            case COUNT_SCHEDULE:
            case COUNT_SCHEDULE_PERSISTENCE:
                // The four schedule strategies are accepted here but build and store no record.
                break;
            case IMMEDIATELY:
                dbRecord =
                        new BiRecord(sUrl, dataStr, strategy, apdStrategy, "", false, dataType);

                if(config.enabled)
                {
                    // When enabled, the tag is the payload unchanged, with logs still an array.
                    dbRecord.tag = dbRecord.json;
                    AppenderTask appenderTask = new AppenderTask();
                    appenderTask.prepare(dbRecord);
                    appenderTask.execute();
                }
                else
                {
                    // Example: {"logs":[{"a":1},{"a":2}]} becomes {"logs":{"a":1}}, and entries
                    // after the first are dropped.
                    String json = rebase(dbRecord.json);
                    if(TextUtils.isEmpty(json))
                    {
                        // An empty result means the payload could not be parsed or had no
                        // non-empty logs array, so nothing is stored.
                        break;
                    }

                    dbRecord.json = json;

                    dbRecord.tag = dbRecord.json;
                    CleanTask ct = new CleanTask();
                    ct.prepare(dbRecord);
                    ct.execute();
                }

                Log.v(TAG, "excStrategy......IMMEDIATELY");
                break;
            // Handled exactly like IMMEDIATELY here; the two differ only in sendRecord, which
            // sends this strategy's records.
            case IMMEDIATELY_PERSISTENCE:
                dbRecord =
                        new BiRecord(sUrl, dataStr, strategy, apdStrategy, "", false, dataType);

                if(config.enabled)
                {
                    dbRecord.tag = dbRecord.json;
                    AppenderTask appenderTask = new AppenderTask();
                    appenderTask.prepare(dbRecord);
                    appenderTask.execute();
                }
                else
                {
                    String json = rebase(dbRecord.json);
                    if(TextUtils.isEmpty(json))
                    {
                        break;
                    }

                    dbRecord.json = json;

                    dbRecord.tag = dbRecord.json;
                    CleanTask ct = new CleanTask();
                    ct.prepare(dbRecord);
                    ct.execute();
                }

                Log.v(TAG, "excStrategy......IMMEDIATELY_PERSISTENCE");
                break;
            default:
                dbRecord =
                     new BiRecord(sUrl, dataStr, strategy, apdStrategy, "", true, dataType);

                task = new CleanTask();
                task.prepare(dbRecord);
                if(task.execute())
                {
                    CountTask cntTask = new CountTask();
                    cntTask.execute();
                }
                break;
        }
    }

    public synchronized static void sendRecord(BiRecord record)
    {
        if(record == null)
        {
            return;
        }

        // IMMEDIATELY records are never sent from here, while IMMEDIATELY_PERSISTENCE records are.
        if(UploadStrategy.IMMEDIATELY == UploadStrategy.getStrategy(record.strategy))
        {
            return;
        }

        // If logs is not a single object, the tag becomes "" and the record is still sent.
        record.tag = wrapLogs(record.json);
        AppenderTask appenderTask = new AppenderTask();
        appenderTask.prepare(record);
        appenderTask.execute();
    }

    /**
     * Replaces the "logs" array by its first entry; returns "" on failure.
     */
    public static String rebase(String json)
    {
        String res = "";
        try
        {
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("logs");
            // An empty array makes getJSONObject(0) throw, so the method returns "".
            JSONObject content = arr.getJSONObject(0);
            obj.put("logs", content);

            res = obj.toString();
        }
        catch(Exception e)
        {
            Log.v(TAG, "rebaseBi......" + e.getMessage());
        }

        return res;
    }


    /**
     * Wraps a single "logs" object into an array; returns "" if there is none.
     */
    private static String wrapLogs(String json)
    {
        try
        {
            JSONObject obj = new JSONObject(json);
            // optJSONObject returns null both when logs is missing and when it is already an
            // array, so an array payload gives "".
            JSONObject content = obj.optJSONObject("logs");
            if(content != null)
            {
                JSONArray arr = new JSONArray();
                arr.put(content);
                obj.put("logs", arr);

                // Example: {"logs":{"a":1}} becomes {"logs":[{"a":1}]}, the reverse of rebase.
                return obj.toString();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }
}
