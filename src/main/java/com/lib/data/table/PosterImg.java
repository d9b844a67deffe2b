package com.lib.data.table;

import java.io.Serializable;

/**
 * One layer of a layered poster: its image, its order and where its animation is anchored
 * (TableDefine.ANIMATIONPOSITION).
 */
public class PosterImg implements Serializable, Cloneable {
    public String childrenViewUrl;
    public int index;
    public int animationPosition;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
