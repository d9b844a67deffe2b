/*
 * Holds one on-screen key's label, optional letter values and bounds as plain mutable fields with
 * getters and setters. Nothing is computed or checked.
 */
package com.app.basic.search.keyboard;

/**
 * One key of an on-screen keyboard: its label (full keyboard) or letters (digit keyboard), and
 * its size and position in the keyboard. left/top and x/y name the same position.
 */
public class KeyInfo {
    private String text;
    private String[] values;
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * Leaves text and values null and every size and position 0 until the setters run.
     */
    public KeyInfo() {
    }

    /**
     * Does not set values, which stays null.
     */
    public KeyInfo(String text, int left, int top, int width, int height) {
        this.text = text;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * getX/setX and getY/setY read and write the same fields as left and top, so setX(40) also
     * makes getLeft() return 40.
     */
    public int getX() {
        return left;
    }

    public void setX(int x) {
        this.left = x;
    }

    public int getY() {
        return top;
    }

    public void setY(int y) {
        this.top = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
