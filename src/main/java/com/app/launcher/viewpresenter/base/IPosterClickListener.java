package com.app.launcher.viewpresenter.base;

import com.lib.data.table.CardInfo;
import com.lib.data.table.TableItemInfo;

/**
 * Clicks in the launcher home: a poster of a row, or a button of the navigation bar.
 */
public interface IPosterClickListener {
    void onPosterClick(CardInfo cardInfo);

    void onNaviBtnClick(TableItemInfo tableInfo);
}
