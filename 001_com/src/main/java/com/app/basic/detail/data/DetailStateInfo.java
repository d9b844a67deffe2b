package com.app.basic.detail.data;

/**
 * 数据对象
 */
public class DetailStateInfo {
    /**
     * Plain holder. width, height and spacing are stored as given, with no scaling.
     */
    public String title;
    public int type;
    public int width;
    public int height;
    public int spacing;
    public boolean visible;
    public boolean focusable;
}
