/*
 * Checks that a station click with no card still reaches the BI log with the area set and an empty
 * sid. A log service that keeps every developer message is registered, then a time service, and
 * then the report is sent. The report arrives after the call returns, so the test polls the kept
 * messages until the area shows up or the wait runs out, and only then checks the fields.
 */
package com.app.basic;

import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.quadarix.android.service.impl.TimeServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;

/** The station click report, as the VOD channel list sends it. */
@RunWith(RobolectricTestRunner.class)
public class PageTrackerTest {

    @Test
    public void aStationClickWithNoCardIsSentWithEmptyFields() throws Exception {
        // the BI helper writes each event to the developer log as it hands it on
        final List<String> logged = new CopyOnWriteArrayList<>();
        // Swapping in this log service sends every develop message into the list. The list is a
        // CopyOnWriteArrayList because the report is written while the test thread is polling it.
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl() {
            @Override
            public void develop(String tag, String message) {
                logged.add(message);
            }
        });
        // The time service is registered next to the log service before the report goes out.
        ServiceManager.registerService(ServiceManager.SERVICE_TIME, new TimeServiceImpl(RuntimeEnvironment.getApplication()));
        PageTracker.reportStationContentClick("movie_hot", 0, null);
        // Polls at most 50 times with 100 ms between checks, which is about five seconds. It stops
        // at the first pass where any kept message holds the area. If the wait runs out, the
        // assertions below fail and show the whole log.
        for (int i = 0; i < 50 && !logged.toString().contains("movie_hot"); i++) {
            Thread.sleep(100);
        }
        assertTrue(logged.toString(), logged.toString().contains("\"area\":\"movie_hot\""));
        // A null card still gives a sid field, written as an empty string rather than left out.
        assertTrue(logged.toString(), logged.toString().contains("\"sid\":\"\""));
    }
}
