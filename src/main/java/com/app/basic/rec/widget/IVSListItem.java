package com.app.basic.rec.widget;

/**
 * A row of the vs list widget; its position in the widget is reported with the focused card.
 */
public interface IVSListItem {
    int getPosition();

    void setPosition(int position);
}
