package com.app.ucenter.home.model;

import com.lib.view.widget.navi.INaviItemInfo;

/**
 * One tab of the user center's left column, read from the "config" entries of
 * ucenter_config.json. cateId is one of {@link CategoryID}; it also selects the record type the
 * tab lists.
 */
public class UCenterTabInfo implements INaviItemInfo {

    public int cateId;

    /**
     * Record type of the tab (the same value as cateId).
     */
    public int type;

    /**
     * Record list the poster grid shows (the same value as cateId).
     */
    public int tabType;

    public String title;

    /**
     * Station code reported for the tab.
     */
    public String name;

    /**
     * Content template of the right side.
     */
    public String templateCode;

    public String code;

    /**
     * Entrance code that a route into the user center names to open this tab.
     */
    public String entranceCode;

    /**
     * Set once the user has entered the tab's content, which ends its update tip.
     */
    public boolean visited;

    public UCenterTabInfo(int cateId, String title, String templateCode, String siteCode) {
        this.cateId = cateId;
        this.type = cateId;
        this.tabType = cateId;
        this.title = title;
        this.templateCode = templateCode;
        this.code = templateCode;
        this.name = siteCode;
        this.entranceCode = siteCode;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Tabs are drawn as text; they have no icon.
     */
    @Override
    public String getDefaultUrl() {
        return null;
    }

    @Override
    public String getFocusUrl() {
        return null;
    }
}
