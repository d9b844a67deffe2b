/*
 * A full-size focusable panel that shows one material: its cached image as the background and,
 * when the ad allows a jump, an icon and the jump tip from the view_material layout.
 */
package com.quadarix.android.service.impl.screen.saver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telvino.lib.uisdk.util.BackgroundDrawables;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.lib.ad.util.IMaterial;
import com.lib.entry.R;
import com.plugin.res.ResManager;

import java.io.File;

public class MaterialView extends FocusFrameLayout {
    private View iconView;
    private TextView tipView;

    public MaterialView(@NonNull Context context) {
        super(context);
        init();
    }

    public MaterialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindData(File cacheDir, IMaterial material) {
        setBackgroundDrawable(material.loadAsDrawable(cacheDir));
        if (material.canJump()) {
            iconView.setVisibility(VISIBLE);
            tipView.setText(material.getJumpTip());
            tipView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon and tip in the layout while hidden.
            iconView.setVisibility(INVISIBLE);
            tipView.setVisibility(INVISIBLE);
        }
    }

    public void clearRes() {
        // Swaps the material image for the default background once the panel is no longer shown.
        setBackgroundDrawable(BackgroundDrawables.createDefault());
    }

    private void init() {
        // Every constructor runs this, so iconView and tipView are set before bindData can be
        // called.
        ResManager.getInstance().inflate(R.layout.view_material, this, true);
        iconView = findViewById(R.id.view_material_icon);
        tipView = (TextView) findViewById(R.id.view_material_tip);
    }
}
