/*
 * Extends JsonResult with the data type that task results carry.
 */
package com.app.launcher.dao.dataManage;

import com.lib.trans.event.task.JsonResult;

public class TaskData<T> extends JsonResult {
    public int dataType;                //数据类型
}
