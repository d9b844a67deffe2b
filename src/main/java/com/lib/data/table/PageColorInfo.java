package com.lib.data.table;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The background colour bands of a page, top first.
 */
public class PageColorInfo implements Serializable, Cloneable {
    public ArrayList<PageItemColorInfo> pageItemColorInfos = new ArrayList<PageItemColorInfo>();

    /**
     * The copy holds copies of the bands.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        PageColorInfo info = (PageColorInfo) super.clone();
        info.pageItemColorInfos = new ArrayList<PageItemColorInfo>();
        for (PageItemColorInfo item : pageItemColorInfos) {
            info.pageItemColorInfos.add(item == null ? null : (PageItemColorInfo) item.clone());
        }
        return info;
    }

    /**
     * Equal when both hold the same bands, so an unchanged theme keeps its background.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof PageColorInfo
                && pageItemColorInfos.equals(((PageColorInfo) obj).pageItemColorInfos));
    }

    @Override
    public int hashCode() {
        return pageItemColorInfos.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(pageItemColorInfos);
    }
}
