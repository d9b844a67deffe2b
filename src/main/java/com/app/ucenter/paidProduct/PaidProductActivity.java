/*
 * Shows the user's paid products. onCreate inflates the layout, gives the page manager one list
 * view manager bound to the list view, then binds the activity, restores any saved state and calls
 * initViews, in that order.
 */
package com.app.ucenter.paidProduct;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app.ucenter.R;
import com.app.ucenter.paidProduct.manager.PaidProductListViewManager;
import com.app.ucenter.paidProduct.manager.PaidProductPageManager;
import com.lib.baseView.MedusaActivity;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;

/**
 * 已购买的产品项
 */
public class PaidProductActivity extends MedusaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = (ViewGroup) ResManager.getInstance().inflate(R.layout.activity_paid_product, null, false);
        setContentView(contentView);

        // Added before initViews, which hands product data to this manager.
        BaseViewManager listViewManager = new PaidProductListViewManager();
        listViewManager.bindView(contentView.findViewById(R.id.paid_product_main_list));
        pageManager.addViewManager(listViewManager);

        pageManager.bindActivity(getSingleActivity());
        // Restoring before initViews sets the manager's pending-restore flag, so the saved
        // selection is reapplied once setData runs.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        // Creates the page manager that onCreate uses.
        pageManager = new PaidProductPageManager();
    }

}
