/*
 * Callback contract for poster views: a loaded card, fade-out and fade-in progress given as frame
 * index and frame count, and a focus drawer with its item.
 */
package com.lib.baseView.rowview.templete.poster.base;

import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.lib.data.table.CardInfo;

public interface IOnDrawListener {
    void onPosterCardLoad(CardInfo cardInfo);
    void onDrawFadeOutAnimation(int frameAt, int totalFrame);
    void onDrawFadeInAnimation(int frameAt, int totalFrame);
    void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item);
}
