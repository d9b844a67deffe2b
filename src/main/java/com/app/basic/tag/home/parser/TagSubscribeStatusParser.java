/*
 * Turns a subscribe response into a JsonResult whose data is the status string and whose message
 * is the server's message.
 */
package com.app.basic.tag.home.parser;

import com.lib.https.JsonParserTask;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class TagSubscribeStatusParser extends JsonParserTask {
    public TagSubscribeStatusParser() {
    }

    @Override
    protected JsonResult<?> buildResult(JSONObject data) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            String status = (String) (result.data = data.optString("status"));
            result.message = data.optString("message");

            // The code stays 200 only when status reads exactly "200". Any other value, including
            // an absent status read as an empty string, gives -1.
            result.code = 200;

            if (!"200".equals(status)) {
                result.code = -1;
            }
        } catch (Exception e) {
            result.code = -1;
            result.message = e.getMessage();

            e.printStackTrace();
        }

        return result;
    }
}
