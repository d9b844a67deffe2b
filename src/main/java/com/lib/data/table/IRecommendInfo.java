package com.lib.data.table;

import java.util.ArrayList;

/**
 * A block of launcher cards parsed from the server's JSON: CMS tables, big-data rows and
 * aggregations.
 */
public interface IRecommendInfo {

    void parserInfo(String parserData);

    ArrayList<CardInfo> getCardInfos();
}
