/*
 * Hosts the message center screen: it binds the root layout, finds the placeholder, loading bar
 * and delete-all hint views, then starts the message query with the loading bar visible. The first
 * view manager passed in is taken as the list manager, and key events and bundle save and restore
 * are forwarded to it. When the query reports back, the listener either hands the cached list to
 * that manager and shows the delete hint, or shows the empty placeholder and hides the hint.
 */
package com.app.ucenter.messageCenter.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.messageCenter.MessageCenterItem;
import com.app.ucenter.messageCenter.data.MessageDataStore;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.UiHelper;

import java.util.List;

/**
 * 消息中心PageManager
 */
public class MessageCenterPageManager extends BasicTokenPageManager<BaseViewManager> {
    private FocusManagerLayout layout;
    private MessageCenterViewManager viewManager;
    private CommonErrorView noMessageView;
    private View loadingBar;
    private FocusTextView deleteAllTipText; //全部删除提示文字
    private FocusImageView deleteAllTip; //全部删除提示图标

    @Override
    public void addViewManager(BaseViewManager... viewManagers) {
        super.addViewManager(viewManagers);
        // Expects at least one view manager, and the first must be a MessageCenterViewManager or
        // the cast throws.
        viewManager = (MessageCenterViewManager) viewManagers[0];
    }

    @Override
    public void bindActivity(Activity rootView) {
        // bindActivity has to run before initViews, because initViews looks up every child view
        // through this layout.
        layout = (FocusManagerLayout) rootView.findViewById(R.id.message_center_manager_layout);
        layout.setBackgroundDrawable(UiHelper.createBackgroundDrawable());
    }

    @Override
    public void initViews() {
        noMessageView = (CommonErrorView) layout.findViewById(R.id.message_center_no_message);
        noMessageView.setData(1, "没有新消息", null);
        loadingBar = layout.findViewById(R.id.message_center_loading_bar);

        deleteAllTip = (FocusImageView) layout.findViewById(R.id.view_delete_all_tip);
        deleteAllTipText = (FocusTextView) layout.findViewById(R.id.view_delete_all_tip_text);

        loadingBar.setVisibility(View.VISIBLE);
        // The query starts only after every view the listener touches has been found, so the
        // callback never sees a null view.
        MessageDataStore.queryMessages(feedbackListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (viewManager != null) {
            // When a view manager exists, its answer is returned as is and the base class never
            // sees the key.
            return viewManager.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <E> void onSaveBundle(E params) {
        // The base state is saved first, then the list manager adds its scroll and focus values to
        // the same bundle.
        super.onSaveBundle(params);
        if (viewManager != null) {
            viewManager.onSaveBundle(params);
        }
    }

    @Override
    public <E> void onRevertBundle(E params) {
        super.onRevertBundle(params);
        if (viewManager != null) {
            viewManager.onRevertBundle(params);
        }
    }

    /**
     * Built as a field initializer, so it already exists when initViews passes it to the query.
     */
    private EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int messageId, String message, boolean hasMore, T data) {
            // The loading bar is hidden on every outcome before the result is inspected.
            loadingBar.setVisibility(View.INVISIBLE);
            // hasMore serves as the success signal here: only when it is true is the page cache
            // read, using the inherited pageId.
            if (hasMore) {
                List<MessageCenterItem> messages = MessageDataStore.loadCachedMessages(pageId);
                // An empty or null cached list is handled like a failed query: placeholder shown,
                // delete hint hidden.
                if (messages != null && messages.size() > 0) {
                    viewManager.setData(messages);
                    deleteAllTip.setVisibility(View.VISIBLE);
                    deleteAllTipText.setVisibility(View.VISIBLE);
                } else {
                    noMessageView.setVisibility(View.VISIBLE);
                    deleteAllTip.setVisibility(View.INVISIBLE);
                    deleteAllTipText.setVisibility(View.INVISIBLE);
                }
            } else {
                noMessageView.setVisibility(View.VISIBLE);
                deleteAllTip.setVisibility(View.INVISIBLE);
                deleteAllTipText.setVisibility(View.INVISIBLE);
            }
        }
    };

}
