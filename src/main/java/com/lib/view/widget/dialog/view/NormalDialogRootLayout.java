package com.lib.view.widget.dialog.view;

import android.content.Context;

/**
 * The standard dialog layout: title, message and up to three buttons, built when it is created.
 */
public class NormalDialogRootLayout extends DialogRootLayout {

    public NormalDialogRootLayout(Context context) {
        super(context);
        initNormal();
    }
}
