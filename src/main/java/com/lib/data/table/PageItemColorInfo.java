/*
 * Holds one colour band and compares bands by colour, top and bottom, which PageColorInfo's list
 * equality and hash rely on; clone copies the fields shallowly.
 */
package com.lib.data.table;

import java.io.Serializable;

/**
 * One background colour band of a page, from top to bottom on a 1080-high canvas.
 */
public class PageItemColorInfo implements Serializable, Cloneable {
    public String color;
    public int top;
    public int bottom;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageItemColorInfo)) {
            return false;
        }
        PageItemColorInfo other = (PageItemColorInfo) obj;
        return top == other.top && bottom == other.bottom
                && (color == null ? other.color == null : color.equals(other.color));
    }

    @Override
    public int hashCode() {
        // Weights colour, top and bottom by 31 squared, 31 and 1, e.g. null colour, top 0, bottom
        // 1080 gives 1080.
        return (color == null ? 0 : color.hashCode()) * 31 * 31 + top * 31 + bottom;
    }

    @Override
    public String toString() {
        return "color:" + color + ",top:" + top + ",bottom:" + bottom;
    }
}
