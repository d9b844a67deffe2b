/*
 * Controls the paid-product screen. It keeps the single list view manager, finds the screen's
 * views under the focus manager layout, and either hands products to the list or shows the error
 * view. The calls must come in order: addViewManager, then bindActivity, then initViews. initViews
 * searches inside the layout that bindActivity found and uses the manager added first. Save and
 * restore reach the list manager after the base class handles them.
 */
package com.app.ucenter.paidProduct.manager;

import android.app.Activity;
import android.view.View;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.util.List;

public class PaidProductPageManager extends BasePageManager<BaseViewManager> {

    public static final int LIST_ID = 0x01;
    private FocusManagerLayout focusManager;
    private NetFocusImageView backgroundImage;
    View contentView;
    private View loadingBar;
    private CommonErrorView errorView;
    private PaidProductListViewManager listViewManager;
    /**
     * Registered with the list manager, but it acts on no event.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public <T> void handleViewManager(int viewPageId, int event, T obj) {
        }
    };

    @Override
    public void addViewManager(BaseViewManager... viewManagers) {
        // Only the first argument is kept, and it must be a PaidProductListViewManager or the cast
        // throws.
        listViewManager = (PaidProductListViewManager)viewManagers[0];
        listViewManager.setViewManagerId(LIST_ID);
        listViewManager.registerEventListener(eventListener);
    }

    @Override
    public void bindActivity(Activity activity) {
        focusManager = activity.findViewById(R.id.paid_product_focusmanager);

    }

    @Override
    public void initViews() {
        backgroundImage = focusManager.findViewById(R.id.paid_product_bg_img);
        loadingBar = focusManager.findViewById(R.id.paid_product_loading_bar);
        errorView = focusManager.findViewById(R.id.paid_product_no_record);
        // The error text is set on every call, but the view is made visible only when there are no
        // products.
        errorView.setData(1, ResManager.getInstance().getString(R.string.member_center_paid_product_error),null);
        backgroundImage.setImageDrawable(UiHelper.createBackgroundDrawable());

        List<MoreTvAMDefine.MemberProduct> products = MemberManager.getInstance().getMemberRights();

        // With a null or empty product list, setData is never called, so the list gets no adapter
        // and only the error view appears.
        if(products!=null && products.size()>0)
            listViewManager.setData(products);
        else
            errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public <E> void onSaveBundle(E obj) {
        super.onSaveBundle(obj);
        listViewManager.onSaveBundle(obj);
    }

    @Override
    public <E> void onRevertBundle(E obj) {
        super.onRevertBundle(obj);
        listViewManager.onRevertBundle(obj);
    }
}
