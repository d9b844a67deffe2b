/*
 * Serializable record of focus position and offset within a row view, with public mutable fields.
 */
package com.lib.baseView.rowview.resume;

import java.io.Serializable;

public class ResumeData implements Serializable {

    public int focusChildIndex;
    public int focusChildInnerIndex = 0;

    public int focusRowPosition = 0;
    public boolean hasFocus = false;
    public int focusRowOffset = 0;
}
