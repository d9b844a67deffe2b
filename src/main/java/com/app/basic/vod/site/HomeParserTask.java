/*
 * Parses a home or recommendation response and caches it per category for the resolved channel.
 * doTask fails without parsing on a non-200 HTTP status or an empty body, and also fails when the
 * JSON "status" is not 200 or no channel resolves. It builds TableInfos from the body and runs
 * TableDataHelp's fault-tolerance step on it. It saves refresh sids through SubjectCardUtil, then
 * stores the infos in the channel's "rec" map. outputs returns the constructor's resultKey.
 */
package com.app.basic.vod.site;

import android.text.TextUtils;

import com.app.basic.rec.album.SubjectCardUtil;
import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomeParserTask extends ControlledTask {

    static final String TAG = "HomeParserTask";

    private String category;
    private String resultKey;

    public HomeParserTask(String category, String resultKey) {
        this.resultKey = resultKey;
        this.category = category;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) resultKey;
    }

    @Override
    public boolean doTask() {
        boolean isSuccess = true;
        if (200 != params.getStatusCode2() || TextUtils.isEmpty(params.getMessage())) {
            isSuccess = false;
        } else {
            try {
                JSONObject recObj = new JSONObject(params.getMessage());
                if (recObj.optInt("status") != 200) {
                    return false;
                }

                if (!resolveChannel()) {
                    return false;
                }

                TableInfos infos = new TableInfos(params.getMessage());
                // Runs on infos before the refresh sids are saved and before caching, so both
                // later steps see the same object.
                TableDataHelp.getInstance().recommendDataFaulttolerance(infos, Integer.MAX_VALUE, false);
                SubjectCardUtil.saveRefreshSids(infos, category, channel);
                Map<String, TableInfos> recList = DataStore.getAttr(channel, "rec", Map.class);
                if (recList == null) {
                    recList = new HashMap<String, TableInfos>();
                }
                //置入相应的缓存列表
                recList.put(category, infos);
                // put replaced any earlier entry for the same category, so each category keeps
                // only its latest response.
                DataStore.putAttr(channel, "rec", recList);
            } catch (Exception e) {
                // Any failure in parsing, processing or storing ends here and makes the task
                // return false.
                ServiceManager.getLogService().publish(TAG, e.getMessage());
                isSuccess = false;
            }
        }
        return isSuccess;
    }
}
