package com.lib.data.table;

import java.util.List;

/**
 * A "layout.items" entry of a row as the home layout JSON gives it. position holds width, height,
 * x and y.
 */
public class ExCardLayoutInfo {
    public List<Integer> position;
}
