/*
 * Video-on-demand screen: it inflates a focus-managed root, installs a per-thread focus finder,
 * shows a loading overlay and binds three view managers (left, right, right-edit menu) to the page
 * manager. The page manager restores saved state when present and then initializes views; on stop,
 * the finder is removed from the thread.
 */
package com.app.basic.vod;

import android.os.Bundle;

import com.app.basic.R;
import com.app.basic.rec.RecFocusFinder;
import com.app.basic.vod.menu.VodRightEditManager;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.BasePlayActivity;
import com.lib.baseView.LoadingOverlay;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

public class VodActivity extends BasePlayActivity {
    /**
     * Each thread that asks gets its own RecFocusFinder, created lazily on first access.
     */
    private ThreadLocal<FocusFinder> finderLocal = new ThreadLocal<FocusFinder>() {
        @Override
        protected FocusFinder initialValue() {
            return createFinder();
        }

        protected FocusFinder createFinder() {
            return new RecFocusFinder();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FocusManagerLayout viewGroup = (FocusManagerLayout) ResManager.getInstance().inflate(R.layout.activity_vod, null, false);
        viewGroup.setBackgroundDrawable(UiHelper.createBackgroundDrawable());
        viewGroup.setFindFirstFocusEnable(false);
        viewGroup.ignoreRequestFocus(true);
        // Installed before setContentView, so the finder is in place when the root is attached.
        FocusFinder.setFinderLocal(finderLocal);
        setContentView(viewGroup);
        LoadingOverlay.showLoading(getSingleActivity());

        BaseViewManager leftViewManager = new VodLeftViewManager();
        leftViewManager.bindView(viewGroup.findViewById(R.id.poster_left_view));

        BaseViewManager rightManager = new VodRightViewManager();
        rightManager.bindView(viewGroup);

        BaseViewManager menuViewManager = new VodRightEditManager();
        menuViewManager.bindView(viewGroup);

        pageManager.addViewManager(leftViewManager, rightManager, menuViewManager);
        pageManager.bindActivity(singleActivity);
        // Only a recreated activity has a bundle to restore, and restoring comes before initViews
        // so views start from the saved state.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        // Assigns the inherited pageManager that onCreate feeds the view managers into.
        pageManager = new VodPageManager();
    }

    @Override
    protected void onStopPage() {
        super.onStopPage();
        // The null check makes a second stop harmless after the field has been cleared.
        if (finderLocal != null) {
            finderLocal.remove();
            finderLocal = null;
        }
    }
}
