/*
 * Supplies only the parser name; parseResponse returns null without reading the HTTP result.
 */
package com.lib.am.task.parser;

import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

public class YouKuInfoParser extends BaseParser {

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        return null;
    }

    @Override
    public String getParserName() {
        return "YouKuInfoParser";
    }

}
