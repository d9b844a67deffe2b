/*
 * Reads the authorisation reply by logging the raw body and returning its "returncode" string as
 * data with code 200, or code -1 when the body cannot be parsed as JSON.
 */
package com.hm.playsdk.http.parser;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.log.PlayUtil;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class SnmPlayAuthParser extends AbstractPlayRequestParser {

	@Override
	public JsonResult<?> doTask(HttpTaskResult resulr) {

		JsonResult<String> result = new JsonResult<String>();

		try {
			PlayUtil.logInfo("SnmPlayAuthParser : " + resulr.getMessage());
			JSONObject obj = new JSONObject(resulr.getMessage());
			// A missing "returncode" gives an empty string and still code 200.
			result.data = obj.optString("returncode");
			result.code = 200;
		} catch (Exception e) {

			result.code = -1;
		}
		return result;
	}
}
