package com.lib.data.table;

import java.io.Serializable;

/**
 * The "anchorPoint" of a layout element: the tab (table) that starts at this element.
 */
public class AnchorPointInfo implements Serializable {
    public String title;
    public String code;
    public int isDefault;
    public String actionType;
    public String textDefaultUrl;
    public String textFocusUrl;
    /** -1 when the server does not say */
    public int showInSimpleModel = -1;
}
