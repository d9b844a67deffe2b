package com.hm.playsdk.viewModule.list.carousel.view.item;

/**
 * A carousel list item that marks the channel or program now playing.
 */
public interface IPlayIcon {

    void showPlayIcon();

    void hidePlayIcon();
}
