/*
 * Abstract InputOutputTask whose inputs ignores its argument and whose outputs always returns
 * null.
 */
package com.lib.util;

import com.lib.trans.event.task.InputOutputTask;

public abstract class NoOpTask extends InputOutputTask{

    @Override
    public <Params> void inputs(Params params) {

    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }
}
