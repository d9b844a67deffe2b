package com.app.basic.vod.live;

/**
 * A row of the live list: a day header (LiveItemAdapter.TITLE_TYPE) or a program
 * (LiveItemAdapter.CONTENT_TYPE), with its position in the list.
 */
public interface LiveItem {
    int getType();

    int getPosition();

    void setPosition(int position);
}
