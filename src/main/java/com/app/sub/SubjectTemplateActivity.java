package com.app.sub;

import android.os.Bundle;

import com.app.sub.base.BaseListViewManager;
import com.app.sub.base.BaseSubPageManager;
import com.app.sub.base.BaseSubViewManager;
import com.app.sub.base.BaseWindowViewManager;
import com.hm.playsdk.BasePlayActivity;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CommonUtil;
import com.plugin.res.ResManager;

/**
 * Page of a single-sequence subject (link type 100005, routed by SubjectTransferActivity): its
 * template (2, 7 or 8) shows the first group as a list beside a play window.
 */
public class SubjectTemplateActivity extends BasePlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResManager.getInstance().inflate(R.layout.activity_sub_template, null, false));
        super.onCreate(savedInstanceState);
        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        // the page manager reads this page's route ("sourcePage:subjectCode") from memory
        CommonUtil.putMemoryValue("com.app.main.router.params", getRouterUri());
        BaseViewManager window = new BaseWindowViewManager();
        window.setViewManagerId(BaseSubPageManager.WINDOW_VIEW_MANAGER_ID);
        BaseViewManager list = new BaseListViewManager();
        list.setViewManagerId(BaseSubPageManager.LIST_VIEW_MANAGER_ID);
        BaseSubPageManager manager = new BaseSubPageManager("subject");
        manager.bindActivity(getSingleActivity());
        manager.addViewManager(new BaseViewManager[]{new BaseSubViewManager(), window, list});
        pageManager = manager;
    }
}
