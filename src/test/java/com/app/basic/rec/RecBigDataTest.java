/*
 * Builds a BigDataCache from a JSON array of element groups keyed by code, then uses
 * SubjectCardUtil.applyBigData to fill page rows from it. A row is matched to a group by its
 * bigDataElementCode, but only rows with dataType 4 take cards. Card i replaces element i only
 * when that element is a recommended one (recommendType 1). Every element title starts as
 * "manual-i", so the assertions can tell which slots got a card from the cache.
 */
package com.app.basic.rec;

import com.app.basic.rec.album.SubjectCardUtil;
import com.app.basic.rec.model.BigDataCache;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The big-data ("channelTheme") answer of a recommendation page and how it fills the page's
 * big-data rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RecBigDataTest {

    @Before
    public void setUp() {
        // A plain log service is enough for this test.
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
    }

    /**
     * verticalIcon is the field that becomes the cached card's imgUrl, as the a2 assertion shows.
     */
    private static JSONObject card(String sid) throws Exception {
        return new JSONObject().put("sid", sid).put("title", "T-" + sid).put("linkType", 1)
                .put("linkValue", sid).put("verticalIcon", "http://img/" + sid + ".jpg");
    }

    /**
     * Each element gets its recommendType from the varargs, in order, and the title "manual-" plus
     * its index.
     */
    private static RecommendContentInfo row(int dataType, String code, String name, int... recommendTypes) {
        RecommendContentInfo row = new RecommendContentInfo();
        row.dataType = dataType;
        row.bigDataElementCode = code;
        row.elementName = name;
        for (int i = 0; i < recommendTypes.length; i++) {
            ElementInfo element = new ElementInfo();
            element.data = new CardInfo();
            element.data.recommendType = recommendTypes[i];
            element.data.title = "manual-" + i;
            row.elementInfos.add(element);
        }
        return row;
    }

    @Test
    public void cardsGoToTheRecommendedPlacesOfTheirElementRow() throws Exception {
        // e1 has three cards. e2 has an empty title and no items.
        BigDataCache cache = new BigDataCache(new JSONArray()
                .put(new JSONObject().put("code", "e1").put("title", "Picked for you")
                        .put("items", new JSONArray().put(card("a1")).put(card("a2")).put(card("a3"))))
                .put(new JSONObject().put("code", "e2").put("title", "")));
        assertEquals(3, cache.groups.get("e1").cards.size());
        assertEquals("http://img/a2.jpg", cache.groups.get("e1").cards.get(1).imgUrl);

        // Element types 1, 0, 1, 1: slots 0, 2 and 3 are recommended, and slot 1 is manual.
        RecommendContentInfo picked = row(4, "e1", "Old name", 1, 0, 1, 1);
        // Same code as the big-data row, but dataType 0, so this row takes no cards.
        RecommendContentInfo manual = row(0, "e1", "Manual", 1);
        // A big-data row whose group has no cards and an empty title.
        RecommendContentInfo empty = row(4, "e2", "Kept", 1);
        List<RecommendContentInfo> rows = new ArrayList<>();
        rows.add(picked);
        rows.add(manual);
        rows.add(empty);

        SubjectCardUtil.applyBigData(rows, cache);

        // The group's title replaces the row's name.
        assertEquals("Picked for you", picked.elementName);
        // Card i goes to element i when that element is a recommended one; the manual element
        // keeps its own card, and the fourth element is past the three cards.
        assertEquals("T-a1", picked.elementInfos.get(0).data.title);
        assertEquals("manual-1", picked.elementInfos.get(1).data.title);
        // Cards are matched by index, not handed out in turn: slot 1 skips a2, so slot 2 takes a3
        // and a2 goes unused.
        assertEquals("T-a3", picked.elementInfos.get(2).data.title);
        assertEquals("manual-3", picked.elementInfos.get(3).data.title);
        // Rows that are not big-data rows, and groups without cards, change nothing but the name.
        assertEquals("manual-0", manual.elementInfos.get(0).data.title);
        assertEquals("Kept", empty.elementName);
        assertEquals("manual-0", empty.elementInfos.get(0).data.title);
    }
}
