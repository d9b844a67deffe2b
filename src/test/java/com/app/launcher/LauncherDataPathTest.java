/*
 * Tests the launcher's home layout path under Robolectric. LAYOUT is a canned CMS response built
 * from row(): three elements, where the first and third carry an anchorPoint and the second is of
 * dataType interest and has none. parse() runs HomeRecommendDataTask on it and returns the
 * LauncherTableInfos handed to the callback. The second test passes that result to a task from
 * TaskFactory, and the third reads the default layout through LauncherDataHelper after registering
 * default resources.
 */
package com.app.launcher;

import com.app.launcher.dao.dataManage.HomeRecommendDataTask;
import com.app.launcher.dao.dataManage.LauncherDataHelper;
import com.app.launcher.dao.dataManage.TaskData;
import com.app.launcher.dao.dataManage.TaskFactory;
import com.app.launcher.entity.ILauncherDataCallback;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.entity.MemberTryEntity;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.plugin.res.DefaultRes;
import com.plugin.res.ResManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The launcher's CMS layout path: the home response parsed by HomeRecommendDataTask into tabs
 * (one table per anchor) and rows, handed to the data callback, then the data tasks that drop a
 * data type whose flag is cleared; with no cached layout, the default tables of the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDataPathTest {

    /**
     * A single layout item with a position array; every row uses this same card.
     */
    private static final String CARD = "{\"position\":[400,300,0,0]}";

    /**
     * Builds one element as JSON text. A null anchor leaves out anchorPoint entirely, and the
     * single sign group holds one content titled "<title> 1" whose linkValue is "sid_" plus the
     * code.
     */
    private static String row(String code, String dataType, String anchor, String title) {
        return "{\"title\":\"" + title + "\",\"code\":\"" + code + "\",\"dataType\":\"" + dataType + "\","
                + (anchor == null ? "" : "\"anchorPoint\":{\"title\":\"" + anchor + "\",\"code\":\"" + anchor
                + "\",\"actionType\":\"table\"},")
                + "\"layout\":{\"shapeType\":\"square\",\"items\":[" + CARD + "]},"
                + "\"signGroups\":[{\"sign\":0,\"contents\":[{\"title\":\"" + title + " 1\",\"linkType\":1,"
                + "\"linkValue\":\"sid_" + code + "\"}]}]}";
    }

    /**
     * Rows in order: e1 normal under anchor rec, e2 interest with no anchor, e3 normal under
     * anchor movie.
     */
    private static final String LAYOUT = "{\"status\":200,\"cacheDate\":\"20240101\",\"data\":{\"code\":\"tvbHomePage1\","
            + "\"elements\":[" + row("e1", "normal", "rec", "Hot") + "," + row("e2", "interest", null, "Guess") + ","
            + row("e3", "normal", "movie", "Films") + "]}}";

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
    }

    /**
     * Element codes of a table's rows, in list order.
     */
    private static List<String> rowCodes(TableItemInfo table) {
        List<String> codes = new ArrayList<>();
        for (RecommendContentInfo content : table.recommendContentInfos) {
            codes.add(content.elementCode);
        }
        return codes;
    }

    private LauncherTableInfos parse() {
        final List<Object> delivered = new ArrayList<>();
        // The callback requires a true status and collects each payload, so the assertions below
        // can check that exactly one was delivered.
        HomeRecommendDataTask task = new HomeRecommendDataTask(false, null, false, new ILauncherDataCallback() {
            @Override
            public <T> void feedback(boolean status, T t) {
                assertTrue(status);
                delivered.add(t);
            }
        });
        HttpTaskResult response = new HttpTaskResult();
        response.setStatusCode(200);
        response.setMessage(LAYOUT);
        task.inputs(response);
        // With a callback the result goes through it, and the task chain is not continued.
        assertFalse(task.doTask());
        assertEquals(1, delivered.size());
        // The payload is a JsonResult whose code is 200 and whose data is the parsed layout.
        JsonResult result = (JsonResult) delivered.get(0);
        assertEquals(200, result.code);
        return (LauncherTableInfos) result.data;
    }

    @Test
    public void layoutIsSplitIntoOneTabPerAnchorWithItsRows() {
        LauncherTableInfos home = parse();
        // Two anchors produce two tables, each taking its tableCode from its anchor's code.
        assertEquals(2, home.tables.size());
        assertEquals("rec", home.tables.get(0).tableCode);
        assertEquals("movie", home.tables.get(1).tableCode);
        // A row without an anchor belongs to the tab opened by the anchor before it.
        assertEquals(java.util.Arrays.asList("e1", "e2"), rowCodes(home.tables.get(0)));
        assertEquals(java.util.Arrays.asList("e3"), rowCodes(home.tables.get(1)));
        // Title of the first content in the first row of the first table, built by row() as "Hot
        // 1".
        assertEquals("Hot 1", home.tables.get(0).recommendContentInfos.get(0).elementInfos.get(0).data.title);
        // The parsed layout reports interest rows as enabled.
        assertTrue(home.interestEnabled);
    }

    @Test
    public void clearedInterestFlagDropsInterestRowsInTheFullUpdate() {
        LauncherTableInfos home = parse();
        // Clearing the flag on the parsed object is what the type-4 task below acts on.
        home.interestEnabled = false;
        // Already repaired, so the task goes straight to the hidden-type removal.
        home.isFaulttoleranced = true;
        // The task receives home itself as its resource, and the row assertions read home rather
        // than the task output, so the removal changes home in place.
        InputOutputTask task = TaskFactory.getInstance().createTask(
                new MemberTryEntity.Builder().setType(4).setResource(home).build());
        task.doTask();
        TaskData out = task.outputs();
        assertEquals(200, out.code);
        // e2, the interest row, is gone from the rec tab, and the movie tab is unchanged.
        assertEquals(java.util.Arrays.asList("e1"), rowCodes(home.tables.get(0)));
        assertEquals(java.util.Arrays.asList("e3"), rowCodes(home.tables.get(1)));
    }

    @Test
    public void withNoCachedLayoutTheDefaultTablesHoldCards() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Resources are registered under 127 before the helper is asked for the home data.
        ResManager.getInstance().registerRes(127, new DefaultRes(app, app.getResources()));
        LauncherTableInfos home = LauncherDataHelper.getInstance().getHomeRecommendData();
        assertTrue(home.tables.size() > 0);
        assertFalse(home.getCardInfos().isEmpty());
    }
}
