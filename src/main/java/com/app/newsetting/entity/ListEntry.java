/*
 * Names one option list and carries its current value string, its option strings and a selected
 * flag, all set after construction.
 */
package com.app.newsetting.entity;

import java.util.ArrayList;

public class ListEntry {
    private String name;
    private String value;
    private boolean selected = false;
    private ArrayList<String> options;
    public ListEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the stored list reference itself, which is null until setOptions is called.
     */
    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
