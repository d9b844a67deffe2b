/*
 * Chain step expecting an HttpTaskResult as input. Here doTask returns false, so TaskChainWork
 * stops after this step and reports failure, unless a subclass overrides it.
 */
package com.lib.trans.event.task;

public class JsonParseTask extends InputOutputTask {

    protected HttpTaskResult mHttpTaskResult;

    protected JsonResult<?> mJsonResult;

    @Override
    public boolean doTask() {
        return false;
    }

    @Override
    public <Params> void inputs(Params params) {
        mHttpTaskResult = (HttpTaskResult) params;
    }
    
    @Override
    public <TResult> TResult outputs() {
        return (TResult) mJsonResult;
    }
}
