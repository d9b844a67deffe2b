/*
 * A date header row in the live schedule list, holding the formatted date text and reporting
 * TITLE_TYPE.
 */
package com.app.basic.vod.live;

public class LiveDateItem implements LiveItem{

    @Override
    public int getType() {
        return LiveItemAdapter.TITLE_TYPE;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    public int position;
    public String date;
}
