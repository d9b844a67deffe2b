/*
 * Holds a text label with the row and column indexes of one slot.
 */
package com.app.launcher.entity;

public class SlotInfo {
    public String label;
    public int rowIndex;
    public int columnIndex;

}
