/*
 * Parses the image tag response body from params into an ImageTagResponse and exposes the outcome
 * through outputs as a JsonResult, which ImageTagFeedback reads.
 */
package com.lib.external.imagetag;

import com.lib.https.ControlledTask;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class ImageTagRequestTask extends ControlledTask {

    public ImageTagResponse response;
    /**
     * Holds code -1 after any failure, and code 200, the raw body and the parsed response after
     * success.
     */
    private JsonResult result = new JsonResult();

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }

    @Override
    public boolean doTask() {
        try {
            JSONObject jsonObj = new JSONObject(params.getMessage());
            int status = jsonObj.optInt("status");
            // A missing status reads as 0, so it fails this check like any other non-200 value.
            if(status != 200) {
                //解析失败，不缓存
                result.code = -1;
                return false;
            }
            response = new ImageTagResponse(jsonObj);

            // A fresh JsonResult replaces the initial one before the success values are filled in.
            result = new JsonResult();
            result.code = 200;
            result.message = params.getMessage();
            result.data = response;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, e.g. invalid JSON.
        result.code = -1;
        return false;
    }
}
