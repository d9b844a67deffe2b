/*
 * Parses one CMS layout string in two ways. First, fastjson fills EXHomeTableInfos, from which
 * ElementInfo.converte and ThemeData.converte build each card and the theme. Second, TableInfos
 * splits the rows into tabs at each row that carries an anchorPoint. Both paths must give the same
 * colour bands, checked in assertBands. A third test builds a LauncherRecommendContent from a row
 * that has layout positions but no signGroups.
 */
package com.lib.data.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.app.launcher.entity.LauncherRecommendContent;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.util.DataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A CMS layout, as the launcher (fastjson into the EX beans) and the VOD and recommendation pages
 * (TableInfos over org.json) read it: tabs start at each anchor point, cards take their place and
 * content, and the theme's colour bands cover the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTableParseTest {

    /**
     * Row A opens default tab tabA with two card positions; Row B has no anchorPoint and so stays
     * in tabA; Row C opens tabB. Each position is read as [w, h, x, y].
     */
    private static final String LAYOUT = "{\"status\":200,\"cacheDate\":\"2024-01-01\",\"data\":{"
            + "\"code\":\"home\",\"tipsImgUrl\":\"tips.png\",\"licenseUrl\":\"lic.png\",\"windowHighLowRuleFlag\":1,"
            + "\"theme\":{\"tabTextColor\":\"#ffffff\",\"secondItemExtensionHeight\":12,\"pxpageBackGroundColorProp\":["
            + "{\"color\":\"#101010\",\"percent\":30},{\"color\":\"#202020\",\"percent\":50}]},"
            + "\"elements\":["
            + "{\"title\":\"Row A\",\"code\":\"rowA\",\"showTitle\":1,"
            + "\"anchorPoint\":{\"title\":\"Featured\",\"code\":\"tabA\",\"actionType\":\"tab\",\"isDefault\":1},"
            + "\"layout\":{\"shapeType\":\"circular\",\"items\":[{\"position\":[400,300,10,20]},{\"position\":[400,300,420,20]}]},"
            + "\"signGroups\":[{\"sign\":0,\"contents\":[{\"sid\":\"p1\",\"title\":\"Program 1\",\"linkType\":1,"
            + "\"linkValue\":\"p1\",\"imgUrl\":\"p1.png\",\"posterImg\":[{\"childrenViewUrl\":\"layer.png\",\"index\":1,"
            + "\"animationPosition\":2}]}]}]},"
            + "{\"title\":\"Row B\",\"code\":\"rowB\",\"layout\":{\"items\":[{\"position\":[200,200,0,330]}]},"
            + "\"signGroups\":[{\"contents\":[{\"sid\":\"p2\",\"title\":\"Program 2\",\"linkType\":1,\"linkValue\":\"p2\"}]}]},"
            + "{\"title\":\"Row C\",\"code\":\"rowC\",\"anchorPoint\":{\"title\":\"Movies\",\"code\":\"tabB\",\"actionType\":\"tab\"},"
            + "\"layout\":{\"items\":[{\"position\":[300,300,0,0]}]},"
            + "\"signGroups\":[{\"contents\":[{\"sid\":\"p3\",\"title\":\"Program 3\",\"linkType\":1,\"linkValue\":\"p3\","
            + "\"virtualList\":[{\"sid\":\"v1\",\"supplyType\":\"free\",\"contentType\":\"movie\"}]}]}]}"
            + "]}}";

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        // A box with the high player configuration keeps layered posters.
        DataStore.putMemory("player_hight_config", true);
    }

    @Test
    public void homeLayoutFillsTheBeansTheLauncherBuildsFrom() {
        // fastjson fills fields whose names match the JSON keys, such as cacheDate and
        // windowHighLowRuleFlag.
        EXHomeTableInfos home = JSON.parseObject(LAYOUT, EXHomeTableInfos.class);
        assertEquals("2024-01-01", home.cacheDate);
        assertEquals("lic.png", home.data.licenseUrl);
        assertEquals(1, home.data.windowHighLowRuleFlag);
        assertEquals(3, home.data.elements.size());
        EXRecommendRowInfo row = home.data.elements.get(0);
        assertEquals("tabA", row.anchorPoint.code);
        assertEquals("tab", row.anchorPoint.actionType);
        // Row B has no anchorPoint key, so the field stays null.
        assertNull(home.data.elements.get(1).anchorPoint);
        assertEquals("circular", row.layout.shapeType);

        ElementInfo element = new ElementInfo();
        // Uses the first layout item and first sign group; the row code and tab code come last,
        // and the tab code becomes data.tableCode.
        element.converte(row.layout.items.get(0), null, row.signGroups.get(0), 1, 0, row.code, row.anchorPoint.code);
        // Position [400,300,10,20] maps to w, h, x, y in that order.
        assertEquals(400, element.mCardLayoutInfo.w);
        assertEquals(300, element.mCardLayoutInfo.h);
        assertEquals(10, element.mCardLayoutInfo.x);
        assertEquals(20, element.mCardLayoutInfo.y);
        assertEquals("Program 1", element.data.title);
        assertEquals("p1", element.data.linkValue);
        assertEquals("tabA", element.data.tableCode);
        assertEquals(1, element.data.posterImgs.size());
        assertEquals("layer.png", element.data.posterImgs.get(0).childrenViewUrl);
        // An animationPosition of 2 in the JSON becomes BOTTOMCENTER.
        assertEquals(TableDefine.ANIMATIONPOSITION.BOTTOMCENTER, element.data.posterImgs.get(0).animationPosition);

        EXRecommendRowInfo movies = home.data.elements.get(2);
        ElementInfo virtual = new ElementInfo();
        // The tab code is passed as a literal; the virtualList entry keeps its sid and supplyType.
        virtual.converte(movies.layout.items.get(0), null, movies.signGroups.get(0), 0, 0, movies.code, "tabB");
        assertEquals("v1", virtual.data.virtualList.get(0).sid);
        assertEquals("free", virtual.data.virtualList.get(0).supplyType);

        ThemeData theme = new ThemeData();
        theme.converte(home.data.theme);
        assertBands(theme);
    }

    @Test
    public void tableInfosSplitsTabsAtAnchorPoints() throws Exception {
        TableInfos tables = new TableInfos(LAYOUT);
        // Three rows but two anchor points: tabA gets Rows A and B, and tabB gets Row C.
        assertEquals(2, tables.tables.size());
        TableItemInfo featured = tables.tables.get(0);
        assertEquals("Featured", featured.tableName);
        assertEquals("tabA", featured.tableCode);
        assertEquals(1, featured.isDefault);
        assertEquals(2, featured.recommendContentInfos.size());
        RecommendContentInfo rowB = featured.recommendContentInfos.get(1);
        assertEquals("rowB", rowB.elementCode);
        assertEquals("Program 2", rowB.elementInfos.get(0).data.title);
        // Row B's only card keeps y = 330 from [200,200,0,330].
        assertEquals(330, rowB.elementInfos.get(0).mCardLayoutInfo.y);
        TableItemInfo movies = tables.tables.get(1);
        assertEquals("tabB", movies.tableCode);
        assertEquals(1, movies.recommendContentInfos.size());
        // Four cards: two from Row A, and one each from Rows B and C.
        assertEquals(4, tables.getCardInfos().size());
        assertBands(tables.themeData);
    }

    @Test
    public void aRowWhoseContentsAreNotFilledYetGetsPlaceholderCards() {
        LauncherRecommendContent row = new LauncherRecommendContent("{\"code\":\"rowD\",\"layout\":{\"items\":["
                + "{\"position\":[200,200,0,0]},{\"position\":[200,200,210,0]}]}}", "tab", "tabA");
        // Two layout items with no contents still give two element infos.
        assertEquals(2, row.elementInfos.size());
    }

    /**
     * Bands come from pxpageBackGroundColorProp: 30 percent of 1080 is 324, so the first band runs
     * from 0 to 324. The second starts at 324 and ends at 1080, not at 324 + 540 = 864, so the
     * last band reaches the page bottom.
     */
    private static void assertBands(ThemeData theme) {
        PageColorInfo colors = theme.pageColorInfo;
        assertEquals(2, colors.pageItemColorInfos.size());
        assertEquals("#101010", colors.pageItemColorInfos.get(0).color);
        assertEquals(0, colors.pageItemColorInfos.get(0).top);
        assertEquals(324, colors.pageItemColorInfos.get(0).bottom);
        assertEquals(324, colors.pageItemColorInfos.get(1).top);
        assertEquals(1080, colors.pageItemColorInfos.get(1).bottom);
    }
}
