/*
 * Node of the menu tree: the root's children are first-level entries with their own children, and
 * the view's update methods flip checked and selected in place.
 */
package com.hm.playsdk.viewModule.menu.define;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
    public String title ="";
    public Object data;
    public MenuDefine.TYPE_MENU_DATA dataType;
    public MenuDefine.TYPE_MENU_ITEM itemType;
    public List<MenuItem> children = new ArrayList<>();
    public MenuItem parent ;
    public boolean checked;
    public boolean selected;
    public int position;
    public int sortIndex;
}
