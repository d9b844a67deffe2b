/*
 * Drives PageControlImpl on a SingleActivity host with two empty PageActivity classes. It checks
 * PageRecord states, the PageCacheRegistry entry keyed by each record's uuid, and the lifecycle
 * calls passed to a cache's IPageServer. Page operations are queued, so the tests idle the main
 * looper before reading the stack. The one exception is the check right after clearStack, which
 * reads its effect without idling.
 */
package com.lib.control;

import android.net.Uri;

import com.lib.control.activity.SingleActivity;
import com.lib.control.page.PageActivity;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The page stack of the single host activity keeps each page's cache in PageCacheRegistry while
 * its record is on the stack, across the page instance being frozen and rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCacheTest {

    /**
     * The same URI is used for every page; only the class differs.
     */
    private final Uri uri = Uri.parse("http://router.example?operateMode=keyStart");
    private PageControlImpl control;

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        // Only create() runs on the host; pages are shown inside it by the control.
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).create().get();
        control = new PageControlImpl();
        control.setSingleActivity(host);
    }

    @Test
    public void cacheOutlivesFreezeAndGoesWithTheRecord() {
        control.startPage(uri, PageA.class);
        // startPage only queues the page; the record is resumed once the looper runs.
        ShadowLooper.idleMainLooper();
        PageRecord first = control.getTopRecord();
        assertEquals(PageRecord.State.resumed, first.getState());
        // assertSame: the registry returns the very cache object the record holds, not an equal
        // copy.
        assertSame(first.cache, PageCacheRegistry.getInstance().getCache(first.uuid));
        first.cache.attributes.put("list", "data");
        RecordingServer server = new RecordingServer();
        // The server is attached after the first resume, so its recorded calls start with the
        // pause caused by the next startPage.
        first.cache.server = server;

        control.startPage(uri, PageB.class);
        ShadowLooper.idleMainLooper();
        // frozen: the instance is dropped, the record and its cache stay
        assertNull(first.getActivity());
        assertEquals(PageRecord.State.stopped, first.getState());
        PageRecord second = control.getTopRecord();

        // A null argument here finishes the top page.
        control.finishPage(null);
        ShadowLooper.idleMainLooper();
        // Finishing drops the registry entry and nulls the cache's attributes, while the record
        // still holds the cache object.
        assertNull(PageCacheRegistry.getInstance().getCache(second.uuid));
        assertNull(second.cache.attributes);
        // rebuilt from the record, with the data it held
        assertNotNull(first.getActivity());
        assertEquals(PageRecord.State.resumed, first.getState());
        // The rebuilt page uses the same record and cache, so the attribute put before the freeze
        // is read back.
        assertEquals("data", first.cache.attributes.get("list"));

        control.clearStack();
        ShadowLooper.idleMainLooper();
        assertNull(PageCacheRegistry.getInstance().getCache(first.uuid));
        assertEquals(0, control.getStackSize());
        // Trace: starting PageB pauses and stops A (onPause, onStop); finishing B rebuilds A
        // (onCreate, onStart, onResume); clearStack then pauses, stops and destroys it, eight
        // calls in all.
        assertEquals("[onPause, onStop, onCreate, onStart, onResume, onPause, onStop, onDestroy]", server.calls.toString());
    }

    @Test
    public void clearingTheStackDropsTheCachesBelowAtOnce() {
        control.startPage(uri, PageA.class);
        control.startPage(uri, PageB.class);
        ShadowLooper.idleMainLooper();
        // Both starts were queued before one idle, and both records end up on the stack.
        assertEquals(2, control.getStackSize());
        PageRecord top = control.getTopRecord();
        // Going back to PageA removes B above it, and B's cache leaves the registry.
        control.backToPage(uri, PageA.class);
        ShadowLooper.idleMainLooper();
        assertNull(PageCacheRegistry.getInstance().getCache(top.uuid));
        PageRecord bottom = control.getTopRecord();
        control.startPage(uri, PageB.class);
        ShadowLooper.idleMainLooper();

        // No idle follows, so the lower record's cache must already be released inside clearStack
        // itself.
        control.clearStack();
        // the lower page is released before any queued step runs
        assertNull(PageCacheRegistry.getInstance().getCache(bottom.uuid));
        assertNull(bottom.cache.attributes);
    }

    /**
     * An empty initPageManager is enough for the stack to create, freeze and rebuild the page.
     */
    public static class PageA extends PageActivity {
        @Override
        public void initPageManager() {
        }
    }

    public static class PageB extends PageActivity {
        @Override
        public void initPageManager() {
        }
    }

    /**
     * Records each lifecycle call in order, compared as the list's toString.
     */
    private static class RecordingServer implements IPageServer {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate() {
            calls.add("onCreate");
        }

        @Override
        public void onStart() {
            calls.add("onStart");
        }

        @Override
        public void onResume() {
            calls.add("onResume");
        }

        @Override
        public void onPause() {
            calls.add("onPause");
        }

        @Override
        public void onStop() {
            calls.add("onStop");
        }

        @Override
        public void onDestroy() {
            calls.add("onDestroy");
        }
    }
}
