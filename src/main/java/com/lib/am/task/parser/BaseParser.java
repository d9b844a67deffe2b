/*
 * Template for the account parsers. doTask logs the raw body unless shouldLogResponse is false,
 * then stores parseResponse's result in mJsonResult. It reloads secret keys when the mapped code
 * is 99999, and returns true only when the unmapped code is 200. mHttpTaskResult must be filled
 * before doTask runs.
 */
package com.lib.am.task.parser;

import com.lib.account.SecurityKeyManager;
import com.lib.am.util.AccountMemberLog;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;

public abstract class BaseParser extends JsonParseTask {
    /**
     * Computed while the base class is built, before any subclass constructor body runs, so
     * getParserName must not rely on subclass fields.
     */
    protected final String tag = getParserName();
    protected static final int SUCCESS_CODE = 200;
    protected static final int ERROR_CODE = -1;

    public abstract String getParserName();

    @Override
    public boolean doTask() {
        boolean result = false;
        try {
            if (shouldLogResponse()) {
                AccountMemberLog.developLog(tag, mHttpTaskResult.getMessage());
            }
            mJsonResult = parseResponse(mHttpTaskResult);
            int code = AccountMemberLog.mapToGenericCode(mJsonResult.code);
            // The secret keys are reloaded when the mapped status asks for it
            if (99999 == code) {
                SecurityKeyManager.getInstance().reloadSecretKeysInfo();
            }
            if (mJsonResult != null && SUCCESS_CODE == mJsonResult.code) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected boolean shouldLogResponse() {
        return true;
    }

    protected abstract JsonResult<?> parseResponse(HttpTaskResult result);
}
