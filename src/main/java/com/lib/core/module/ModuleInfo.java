/*
 * Plain mutable holder for a module's level, code, count, tag and visibility, with one getter and
 * one setter per field and no validation or other logic.
 */
package com.lib.core.module;

public class ModuleInfo {
    private int level;

    private int code;
    private int count;
    private String tag;
    private boolean visible;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
