package com.app.basic.rec.widget;

import android.view.View;

/**
 * A container that names the child to focus when focus enters it (see RecFocusFinder).
 */
public interface IFocusSelected {
    View getSelectedView();
}
