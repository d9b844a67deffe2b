/*
 * Holds one setting row's title and subtitle, a display type that starts as TEXT_TEXT_IMAGE, and
 * paired normal and focused ints for an icon and a value. getIcon and getValue pick one member of
 * each pair from a focus flag.
 */
package com.app.newsetting.entity;

public class CommonItem {
    private String title;
    private String subtitle;
    public SettingDefine.CommonItemType itemType = SettingDefine.CommonItemType.TEXT_TEXT_IMAGE;

    public CommonItem(String title, String subTitle) {
        this.title = title;
        this.subtitle  = subTitle;
    }

    /**
     * These four ints are 0 until set, and the two-string constructor leaves all of them at 0.
     */
    private int normalValue;
    private int focusValue;
    private int normalIcon;
    private int focusIcon;

    public CommonItem(String title, String subTitle, int normalIcon, int focusIcon) {
        this.title = title;
        this.subtitle  = subTitle;
        this.normalIcon = normalIcon;
        this.focusIcon = focusIcon;
    }

    public void setNormalValue(int value) {
        this.normalValue = value;
    }

    public void setFocusValue(int value) {
        this.focusValue = value;
    }

    /**
     * Example: after setNormalValue(3) and setFocusValue(7), getValue(true) gives 7 and
     * getValue(false) gives 3.
     */
    public int getValue(boolean hasFocus) {
        return hasFocus? focusValue : normalValue;
    }

    public int getIcon(boolean hasFocus) {
        return hasFocus? focusIcon : normalIcon;
    }

    public void setIcons( int normalIcon, int focusIcon) {
        this.normalIcon  = normalIcon;
        this.focusIcon = focusIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setItemType(SettingDefine.CommonItemType itemType){
        this.itemType = itemType;
    }

    public SettingDefine.CommonItemType getItemType(){
        return itemType;
    }
}
