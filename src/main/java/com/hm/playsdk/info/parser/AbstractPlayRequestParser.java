/*
 * Base parser for play-info HTTP responses. doTask parses the message text into JSON, turns a
 * negative status into an error result, and hands any other body to handResponse, which subclasses
 * override. processRspData can first publish the parsed root as play event 17 when a subclass
 * supplies a parse type. A negative status or any exception, including a JSON error, ends in a
 * JsonResult with code -1 and a log entry instead of a thrown exception.
 */
package com.hm.playsdk.info.parser;

import android.support.annotation.Keep;

import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.event.task.ResultParserTask;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public abstract class AbstractPlayRequestParser extends ResultParserTask {

    @Override
    public JsonResult<?> doTask(HttpTaskResult result) {
        final String jsonText = result.getMessage();
        JsonResult taks = null;

        String error = null;

        try {

            PlayUtil.logTaggedInfo("onGetData", jsonText);

            JSONObject root = processRspData(jsonText);

            // optInt returns 0 for a missing or non-numeric status, so such bodies go to
            // handResponse as successes.
            final int status = root.optInt("status");
            if (status < 0) {
                // -1404 is logged as expired and any other negative value as a generic request
                // error; both return code -1 with the status in data.
                if (status == -1404) {
                    error = "Play requestInfo expired";
                    ServiceManager.getLogService().publish("play--" , error + " 002-001-0001");
                } else {
                    error = "Play requestInfo request error";
                    ServiceManager.getLogService().publish("play--" , error + " 002-001-0002");
                }

                taks = new JsonResult<>();
                taks.code = -1;
                taks.data = status;


            }else{
                taks = handResponse(root);
            }

        } catch (Exception e) {
            PlayUtil.logTaggedThrowable("JsonParser", "parse info error", e);
            taks = new JsonResult<>();
            taks.code = -1;
            taks.message = "JSON Paraser error " + e.getMessage();
            error = "Play requestInfo parser error";
            ServiceManager.getLogService().publish("play--" , error + " 002-001-0003");
        }

        return taks;
    }

    /**
     * The default returns null, so doTask yields null unless a subclass overrides this.
     */
    protected JsonResult<?> handResponse(JSONObject root) {
        return null;
    }

    /**
     * 获取响应协议的类型
     */
    protected String getParseType() {
        return null;
    }

    protected JSONObject processRspData(String jsonData) throws JSONException {
        final JSONObject root = new JSONObject(jsonData);
        // Only subclasses that name a type publish the root. The message is skipped when msgCenter
        // is null, and root is returned either way.
        if (getParseType() != null) {
            MsgPlayEvent msg = new MsgPlayEvent(17);
            msg.setArg1(getParseType());
            msg.setObj(root);
            PlayInfoCenter infoCenter = PlayInfoCenter.getInstance();
            PlayMsgCenter msgCenter = infoCenter.msgCenter;
            if (msgCenter != null) {
                msgCenter.sendMsgForResult(msg);
            }
        }
        return root;
    }
}
