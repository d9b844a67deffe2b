package com.app.basic.star.home.data.model;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

/**
 * What the star page shows: the star and its programs, all year groups in one list. Cached per
 * sid under StarInfoParser.DETAIL_STAR_ALL_DATA.
 */
public class StarDetailInfo {
    public StarBaseInfo baseInfo;
    public ArrayList<GlobalModel.NavigationInfo> programList;
}
