/*
 * One tag entry: an int type with a name and a value.
 */
package com.app.basic.detail.data;

public class DetailTagBean {
    public int type;
    public String name;
    public String value;
}
