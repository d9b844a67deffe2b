/*
 * Sends a TestTask request for the URL through EventDispatcher, and the given callback receives
 * the result.
 */
package com.bi.server.test;

import com.bi.config.event.EventParams;
import com.bi.server.net.EventDispatcher;
import com.bi.server.task.TestTask;

public class TestEnvRequester
{
    public static void requestTestEnv(String url, EventParams.IFeedback feedback)
    {
        TestTask task = new TestTask();

        EventDispatcher.dispatchEvent(url, feedback, task);
    }
}
