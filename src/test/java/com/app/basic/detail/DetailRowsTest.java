/*
 * Runs a layout answer and a recommendation answer through the real parse tasks into the
 * DetailDataManager singleton, then checks the rows that buildListData makes from them. setUp
 * gives the singleton an album with one actor before any task runs. tearDown releases the
 * singleton so each test starts from an empty manager. Rows are compared as "viewType:summary"
 * strings. Answers go in as HTTP 200 results and the tasks run at once on the test thread.
 */
package com.app.basic.detail;

import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailActorBean;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.request.task.LayoutTask;
import com.app.basic.detail.request.task.RecommendTask;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonParseTask;
import com.telvino.lib.uisdk.util.ScaleUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The rows of the detail page below the program info: the layout answer (LayoutTask) and the
 * recommendation answer (RecommendTask) meet the album in DetailDataManager.buildListData.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRowsTest {

    private AlbumInfo album;

    @Before
    public void setUp() {
        // A plain default log service is enough here, because nothing is read back from the log.
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        album = new AlbumInfo();
        album.sid = "rows-album";
        album.contentType = "tv";
        DetailActorBean actor = new DetailActorBean();
        actor.personSid = "p1";
        actor.personName = "Act";
        album.actors = new ArrayList<>();
        album.actors.add(actor);
        // The manager must hold the album before the tasks run, since the layout answer writes its
        // code onto this album (layoutCode is asserted as "L7").
        DetailDataManager.getInstance().setDetailInfo(album);
    }

    @After
    public void tearDown() {
        // Without the release, the layout left by the first test would leak into
        // withoutLayoutTheCastRowStandsAlone, which expects no layout at all.
        DetailDataManager.release();
    }

    /**
     * Wraps the answer as a status-200 HTTP result and runs the task synchronously. The boolean
     * from doTask is not checked.
     */
    private static void run(JsonParseTask task, JSONObject answer) {
        HttpTaskResult http = new HttpTaskResult();
        http.setStatusCode(200);
        http.setMessage(answer.toString());
        task.inputs(http);
        task.doTask();
    }

    /**
     * Builds one layout slot. Its rect is [left, 0, left + 200, 300], so every slot is 200 wide
     * before scaling, and titleType becomes the slot's view type.
     */
    private static JSONObject position(int index, String titleType, int left) throws Exception {
        return new JSONObject().put("index", index).put("titleType", titleType)
                .put("position", new JSONArray().put(left).put(0).put(left + 200).put(300));
    }

    private static List<String> types(List<DetailRowData> rows) {
        List<String> types = new ArrayList<>();
        for (DetailRowData row : rows) {
            types.add(row.getRowViewType() + ":" + row.summary);
        }
        return types;
    }

    @Test
    public void layoutModulesTakeTheirRecommendationsInTurn() throws Exception {
        // There are five modules. Cast shows people. rec_a has two slots, rec_b has one and shows
        // no title, and rec_c asks for two. Hidden has showFlag 0, so it makes no row.
        JSONArray elements = new JSONArray()
                .put(new JSONObject().put("showFlag", 1).put("title", "Cast").put("code", "actor")
                        .put("showTitle", 1).put("dataType", "person"))
                .put(new JSONObject().put("showFlag", 1).put("title", "Similar").put("code", "rec_a")
                        .put("showTitle", 1).put("dataType", "similar").put("layout", new JSONObject()
                                .put("items", new JSONArray().put(position(0, "1", 0)).put(position(1, "2", 240)))))
                .put(new JSONObject().put("showFlag", 1).put("title", "More").put("code", "rec_b")
                        .put("showTitle", 0).put("dataType", "similar").put("layout", new JSONObject()
                                .put("items", new JSONArray().put(position(0, "1", 0)))))
                // Asks for more items than are left, so it is dropped.
                .put(new JSONObject().put("showFlag", 1).put("title", "Rest").put("code", "rec_c")
                        .put("showTitle", 1).put("dataType", "similar").put("layout", new JSONObject()
                                .put("items", new JSONArray().put(position(0, "1", 0)).put(position(1, "1", 240)))))
                .put(new JSONObject().put("showFlag", 0).put("title", "Hidden").put("dataType", "person"));
        run(new LayoutTask(LayoutTask.MODE_MEMORY), new JSONObject().put("status", 200)
                .put("data", new JSONObject().put("layoutPositionCode", "L7").put("elements", elements)));

        // Four items, s0 to s3, all answer the one "similar" tag. The modules of that tag use them
        // in turn.
        JSONArray items = new JSONArray();
        for (int i = 0; i < 4; i++) {
            items.put(new JSONObject().put("sid", "s" + i).put("title", "P" + i).put("linkType", 1)
                    .put("linkValue", "s" + i).put("score", "8.75"));
        }
        run(new RecommendTask(), new JSONObject().put("status", 200).put("data", new JSONArray()
                .put(new JSONObject().put("tag", "similar").put("title", "Liked too").put("alg", "a1")
                        .put("biz", "b1").put("items", items))));

        List<DetailRowData> rows = DetailDataManager.getInstance().buildListData();

        assertEquals("L7", album.layoutCode);
        // Cast gives a title row (500) and a cast row (100). rec_a gives a title row named after
        // the recommendation and a 300 row with s0 and s1. rec_b shows no title, so it gives only
        // a 300 row with an empty summary, holding s2. rec_c would need two items but only s3 is
        // left, so it is dropped.
        assertEquals("[500:Cast, 100:Cast, 500:Liked too, 300:Liked too, 300:]", types(rows).toString());
        // The cast row holds the album's own actor list, the same object and not a copy.
        assertSame(album.actors, rows.get(1).filmItems);
        assertEquals("actor", rows.get(1).subtitle);

        List<? extends Object> first = rows.get(3).getRowDataList();
        assertEquals(2, first.size());
        DetailItem poster = (DetailItem) first.get(0);
        assertEquals("s0", poster.sid);
        // The answer's "8.75" is cut down to one decimal and shown as "8.7".
        assertEquals("8.7", poster.score);
        assertEquals("a1", poster.alg);
        assertEquals("rec_a", poster.tableCode);
        // The item's view type comes from its slot's titleType: "1" here and "2" for the next one.
        assertEquals("1", poster.getViewType());
        DetailItem image = (DetailItem) first.get(1);
        assertEquals("2", image.getViewType());
        // The second slot runs from 240 to 440, so it is 200 wide, scaled the same way as the UI.
        assertEquals(ScaleUtil.scale(200), image.getRect().width());
        // The next module of the same tag goes on from where the first one stopped.
        DetailItem next = (DetailItem) rows.get(4).getRowDataList().get(0);
        // rec_a took s0 and s1, so rec_b starts at the third item.
        assertEquals("s2", next.sid);
        assertEquals("rec_b", next.tableCode);
    }

    @Test
    public void withoutLayoutTheCastRowStandsAlone() {
        // No layout or recommendation answer has come in, so only the cast row is built, with an
        // empty summary and the setUp actor.
        List<DetailRowData> rows = DetailDataManager.getInstance().buildListData();

        assertEquals("[100:]", types(rows).toString());
        assertEquals(1, rows.get(0).filmItems.size());
    }
}
