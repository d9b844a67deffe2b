package com.lib.data.table;

import java.util.List;

/**
 * An "elements" entry of the home layout JSON: one row of cards. A row with an anchorPoint starts
 * a new tab.
 */
public class EXRecommendRowInfo {
    public String title;
    public String code;
    public String dataType;
    public int showTitle;
    public AnchorPointInfo anchorPoint;
    public Layout layout;
    public List<EXSignGroupsInfo> signGroups;

    /**
     * The card shape of the row and the place of each card.
     */
    public static class Layout {
        public String shapeType;
        public List<ExCardLayoutInfo> items;
    }
}
