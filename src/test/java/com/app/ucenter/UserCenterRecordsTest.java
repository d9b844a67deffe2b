/*
 * Tests that HistorySortTask stores followed stars in a page cache, from which UCenterHistory,
 * pointed at that cache by setUserId, reads them back as history rows of type 7, newest first,
 * while type 3 stays empty.
 */
package com.app.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.ucenter.task.HistorySortTask;
import com.app.ucenter.task.UCenterDbOperations;
import com.lib.control.PageCacheRegistry;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each tab of the user center lists the records that the sort task stored for its type in the
 * page's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterRecordsTest {

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
    }

    /**
     * Name and image are derived from sid, so each field of a row can be traced back to its star.
     */
    private static DBDefine.StarAttention star(String sid, long time) {
        DBDefine.StarAttention star = new DBDefine.StarAttention();
        star.starSid = sid;
        star.starName = "star " + sid;
        star.imgUrl = "img " + sid;
        star.updateTimeStamp = time;
        return star;
    }

    @Test
    public void followedStarsAreListedAsRecordsNewestFirst() {
        PageCacheRegistry.getInstance().addCache("ucenter-page");
        List<DBDefine.StarAttention> stars = new ArrayList<>();
        // The older star is added first, so the expected order shows sorting by updateTimeStamp,
        // newest first.
        stars.add(star("old", 1000));
        stars.add(star("new", 2000));
        // Type 7 and the cache name given here must match the loadHistory type and the setUserId
        // argument below.
        HistorySortTask task = new HistorySortTask(7, UCenterDbOperations.UCENTER_DB_STAR_ATTENTION, "ucenter-page");
        task.inputs(stars);
        assertTrue(task.doTask());

        // Takes the same string as the cache name the task wrote into.
        UCenterHistory.setUserId("ucenter-page");
        assertFalse(UCenterHistory.hasHistory(3));
        List<DBDefine.INFO_HISTORY> rows = UCenterHistory.loadHistory(7);
        assertEquals(2, rows.size());
        assertEquals("new", rows.get(0).sid);
        assertEquals("star new", rows.get(0).title);
        assertEquals("img new", rows.get(0).imgUrl);
        assertEquals("old", rows.get(1).sid);
    }
}
