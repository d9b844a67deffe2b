package com.lib.data.table;

import java.util.List;

/**
 * The "theme" of the home layout JSON; ThemeData.converte turns it into a ThemeData.
 */
public class EXHomeThemeData {
    public String pageBackGroundUrl;
    public String tabSelectBackGroundColor;
    public String tabFocusBackGroundColor;
    public String tabTextColor;
    public String tabTextFocusColor;
    public int secondItemExtensionHeight;
    public int thirdItemExtensionHeight;
    public List<EXPageBackGroundColorProp> pxpageBackGroundColorProp;
}
