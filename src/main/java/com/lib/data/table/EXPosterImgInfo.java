package com.lib.data.table;

/**
 * A "posterImg" entry of a card as the home layout JSON gives it.
 */
public class EXPosterImgInfo {
    public String childrenViewUrl;
    public int index;
    public int animationPosition;
}
