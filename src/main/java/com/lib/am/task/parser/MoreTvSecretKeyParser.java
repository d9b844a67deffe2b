/*
 * Handles the device key response through three checks in order. The HTTP status from
 * getStatusCode2 must be 200, the body status must be 200, and Security must accept the device key
 * pair as signing parameters. Only when all three pass are the secret key, server public key and
 * device key pair stored through SecurityKeyManager under the response uuid, with code 200. A
 * failed check gives -1, except a non-200 body status, which is passed through as the code.
 */
package com.lib.am.task.parser;

import com.lib.account.SecurityKeyManager;
import com.lib.am.util.AccountMemberLog;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.peersless.security.Security;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoreTvSecretKeyParser extends BaseParser {

    @Override
    public String getParserName() {
        return "MoreTvSecretKeyParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<Map<String, String>> jsonResult = new JsonResult<>();
        try {
            if (SUCCESS_CODE == result.getStatusCode2()) {
                Map<String, String> map = new HashMap<>();
                JSONObject json = new JSONObject(result.getMessage());

                jsonResult.code = json.optInt("status");
                if (SUCCESS_CODE == jsonResult.code) {
                    String devicePrivateKey = json.optString("devicePrivateKey");
                    String devicePublicKey = json.optString("devicePublicKey");
                    // Keys reach SecurityKeyManager only after initSignParam succeeds, so a
                    // rejected pair stores nothing.
                    if (Security.GetInstance().initSignParam(devicePrivateKey, devicePublicKey, Security.ALG_USER)) {
                        String secretKey = json.optString("secretKey");
                        String serverPublicKey = json.optString("serverPublicKey");
                        String uuid = json.optString("uuid");

                        map.put("secretKey", secretKey);
                        map.put("serverPublicKey", serverPublicKey);
                        map.put("devicePrivateKey", devicePrivateKey);
                        map.put("devicePublicKey", devicePublicKey);

                        // The map uses four fixed names, and any field missing from the body is
                        // stored as the empty string that optString returns.
                        SecurityKeyManager.getInstance().updateKeysInfo(uuid, map);
                        jsonResult.code = SUCCESS_CODE;
                    } else {
                        AccountMemberLog.publishLog(tag, "initSignParam error");
                        jsonResult.code = -1;
                    }
                }
            } else {
                jsonResult.code = -1;
            }
        } catch (Exception e) {
            jsonResult.code = -1;
            AccountMemberLog.publishLog(tag, "parse GenerateSecretKey error: " + e.toString());
        }
        return jsonResult;
    }
}
