package com.hm.playsdk.viewModule.tips.ad;

import com.hm.playsdk.viewModule.base.IPlayPresenter;

/**
 * Marks the presenters that show the player's own ads (pre-roll and tag ads).
 */
public interface IMoretvAdPresenter extends IPlayPresenter {
}
