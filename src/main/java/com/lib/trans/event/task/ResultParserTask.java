/*
 * Task2 mapping an HttpTaskResult to a JsonResult; this base version returns null.
 */
package com.lib.trans.event.task;

public class ResultParserTask extends Task2<HttpTaskResult, JsonResult< ? >> {

    @Override
    public JsonResult< ? > doTask(HttpTaskResult params) {
        return null;
    }

}
