package com.telvino.lib.uisdk.focus;

/**
 * How much room a focused item wants kept visible on each side of it when its list scrolls it
 * into view; Integer.MAX_VALUE leaves the list's own setting.
 */
public interface IItemFocusPositionListener {

    int getPreviewTopLength();

    int getPreviewBottomLength();

    int getPreviewLeftLength();

    int getPreviewRightLength();
}
