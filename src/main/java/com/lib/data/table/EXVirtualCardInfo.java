package com.lib.data.table;

/**
 * A "virtualList" entry of a card (a program that can stand in for the card's one) as the home
 * layout JSON gives it.
 */
public class EXVirtualCardInfo {
    public String sid;
    public String copyrightCode;
    public String supplyType;
    public String markCode;
    public String productCode;
    public String contentType;
    public String programInfo;
    public String packageName;
    public String jumpParameter;
}
