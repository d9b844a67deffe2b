package com.lib.data.table;

/**
 * A "pxpageBackGroundColorProp" entry of the theme: a colour and the percent of the page height it
 * takes.
 */
public class EXPageBackGroundColorProp {
    public String color;
    public int percent;
}
