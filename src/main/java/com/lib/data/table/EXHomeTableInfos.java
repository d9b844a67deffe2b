package com.lib.data.table;

import java.util.List;

/**
 * The home layout JSON as fastjson reads it (HomeRecommendDataTask); LauncherTableInfos builds its
 * tables from it.
 */
public class EXHomeTableInfos {
    public String cacheDate;
    public HomeData data;

    public static class HomeData {
        public String tipsImgUrl;
        public String licenseUrl;
        public int windowHighLowRuleFlag;
        public EXHomeThemeData theme;
        public List<EXRecommendRowInfo> elements;
    }
}
