/*
 * Base for the launcher data tasks. inputs unpacks a TaskData and keeps its payload as the entity
 * when that payload is a MemberTryEntity. doTask returns false when no entity was found, and
 * outputs returns the result that each subclass fills in.
 */
package com.app.launcher.dao.dataManage;

import com.app.launcher.entity.MemberTryEntity;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.InputOutputTask;

public class BaseDataTask extends InputOutputTask {
    protected TaskData input;
    protected MemberTryEntity entity;
    protected TaskData result;

    public BaseDataTask() {
        result = new TaskData();
    }

    @Override
    public <Params> void inputs(Params params) {
        if (params != null && params instanceof TaskData) {
            input = (TaskData) params;
            if (input.data != null && input.data instanceof MemberTryEntity) {
                entity = (MemberTryEntity) input.data;
            }
        }
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }

    @Override
    public boolean doTask() {
        // With no entity, the input's code, data type and message are copied into the result so
        // the caller can see why the task stopped. Because of this, inputs must have run first.
        if (entity == null) {
            result.code = input.code;
            result.dataType = input.dataType;
            result.message = input.message;
            ServiceManager.getLogService().publish("LauncherTaskFactory", "doTask conditions return false");
            return false;
        }
        return true;
    }
}
