/*
 * Lays out a horizontal row of ToolBarBtnView buttons for one layout code taken from
 * ToolBarManager. Clicks route through AppRouterUtil and send a BI click event. setLayoutCode
 * rebuilds the row from the current config and, while layouts are still loading, registers to run
 * again when fresh data arrives. refreshBtns adds buttons in config order up to maxShowItems,
 * skips linkType 61 items while logged in, and listens for account changes to rebuild. Focus is
 * saved by button title and restored later, deferred through mIsResume while the row is still
 * empty.
 */
package com.quadarix.android.toolbar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;
import com.lib.entry.R;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 公共标题栏
 *
 */
public class ToolBarView extends FocusLinearLayout
{
    private static final String TAG = "ToolBarView";
    /**
     * Bundle key under which onSaveFocus stores the focused button's title.
     */
    private static final String FOCUS_TAG_TOP_BTNS_AREA = "focus_tag_top_btns_area";
    private ToolBarLayoutConfig mConfigInfo;
    /**
     * Set by onRevertFocus when no buttons exist yet; refreshBtns consumes it after building the
     * row.
     */
    private boolean mIsResume = false;
    /**
     * Title of the button to refocus, matched against each child's item_data_tag.
     */
    private String mResumeTag = "";

    public ToolBarView(Context context){
        this(context, null);
    }

    public ToolBarView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ToolBarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setOrientation(HORIZONTAL);
        // Children are not clipped, so 1.1-scaled focused buttons and their shadow blocks, drawn
        // outside each button's bounds, stay visible.
        setClipChildren(false);
    }

    /**
     * 设置布局编码显示对应配置
     */
    public void setLayoutCode(final String layoutCode) {
        ServiceManager.getLogService().publish(TAG, "setLayoutCode : " + layoutCode);
        // Null when layouts have not loaded or the code is unknown, and the row is then hidden.
        mConfigInfo = ToolBarManager.getInstance().getLayoutConfig(layoutCode);
        removeAllViews();
        if (null != mConfigInfo
                && !CollectionUtil.isEmpty(mConfigInfo.items)) {
            setVisibility(View.VISIBLE);
            refreshBtns();
        } else {
            setVisibility(View.GONE);
        }
        // The listener re-runs setLayoutCode to rebuild the row with network layouts. The manager
        // holds only one listener, so only the view that registered last is refreshed.
        if (!ToolBarManager.getInstance().isLoaded()) {
            ToolBarManager.getInstance().setLoadSuccessListener(new ToolBarManager.OnLayoutLoadSuccessListener() {
                @Override
                public void onLoadSuccess() {
                    ServiceManager.getLogService().publish(TAG, "refresh area when config load success");
                    setLayoutCode(layoutCode);
                }
            });
        }
    }

    private void refreshBtns() {
        if (null == mConfigInfo || null == mConfigInfo.items)
            return ;
        for (int i=0,len=mConfigInfo.items.size(); i<len; i++) {
            // 链接类型61按账号状态决定是否添加
            if (61 == mConfigInfo.items.get(i).linkType) {
                // Registers for account changes so the row can rebuild. While logged in, the item
                // is skipped.
                AccountManager.getInstance().addListener(mAccountListener);
                if (AccountManager.getInstance().isLoggedIn())
                    continue;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScaleUtil.scale(48));
            if (getChildCount() != 0)       // 隔开按钮
                layoutParams.leftMargin = ScaleUtil.scale(32);
            ToolBarLayoutConfig.ToolBarItem itemInfo = mConfigInfo.items.get(i);
            ToolBarBtnView btnView = new ToolBarBtnView(getContext());
            // The config index is stored rather than the child index, so clicks still find the
            // right item when linkType 61 items are skipped.
            btnView.setTag(R.id.item_position_tag, i);  // 标记按钮的索引
            // Focus save and restore compare this title, so when two buttons share a title,
            // restore picks the first.
            btnView.setTag(R.id.item_data_tag, itemInfo.title);
            btnView.setOnClickListener(mBtnClickListener);
            btnView.setData(itemInfo);
            addView(btnView, layoutParams);
            // Counts children actually added, so skipped items use no slots. With maxShowItems 3
            // and items [61, a, b, c] while logged in, a, b and c are all shown.
            if (getChildCount() >= mConfigInfo.maxShowItems)
                break;
        }
        // Applies a focus restore that onRevertFocus deferred because the row was empty.
        if (mIsResume) {
            mIsResume = false;
            resumeBtns();
        }
    }

    /**
     * 标题栏按钮点击跳转
     */
    private OnClickListener mBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mConfigInfo != null) {
                Object tagObj = v.getTag(R.id.item_position_tag);
                // Buttons without an Integer position tag are logged and ignored.
                if (!(tagObj instanceof Integer)) {
                    ServiceManager.getLogService().publish(TAG, "Unkown btn postion tag : " + tagObj);
                    return ;
                }
                int index = (int) tagObj;
                ToolBarLayoutConfig.ToolBarItem itemInfo = CollectionUtil.getItemAt(mConfigInfo.items, index);
                // A missing item ends the click with no BI event and no routing.
                if (null == itemInfo)
                    return ;
                // The BI event is sent before navigation, with the location reported as index + 1.
                postBtnsClickBi(index, itemInfo);
                BasicRouterInfo routerInfo = new BasicRouterInfo();
                routerInfo.linkType = itemInfo.linkType;
                routerInfo.linkValue = itemInfo.linkValue;
                routerInfo.parentSid = itemInfo.parentSid;
                routerInfo.sid = itemInfo.sid;
                routerInfo.contentType = itemInfo.contentType;
                routerInfo.liveType = itemInfo.liveType;
                routerInfo.liveType2 = itemInfo.liveType2;
                routerInfo.packageName = itemInfo.packageName;
                routerInfo.jumpParameter = itemInfo.jumpParameter;
                // Only linkType 98 gets an operateMode; all other types leave it unset.
                if (98 == itemInfo.linkType)
                    routerInfo.operateMode = "keyBackto";
                AppRouterUtil.routerTo(getContext(), routerInfo);
            }
        }
    };

    public boolean onSaveFocus(Bundle bundle) {
        // Returns false without writing when the row lacks focus, so callers can tell whether a
        // toolbar focus was saved.
        if (null == bundle || !hasFocus())
            return false;
        int childCount = getChildCount();
        for (int i=0; i<childCount; i++) {
            View setFocusable = getChildAt(i);
            if (setFocusable.hasFocus()) {
                // String.valueOf turns a missing tag into the text "null".
                bundle.putString(FOCUS_TAG_TOP_BTNS_AREA, String.valueOf(setFocusable.getTag(R.id.item_data_tag)));
                return true;
            }
        }
        return false;
    }

    public void onRevertFocus(Bundle bundle) {
        if (null != bundle) {
            String msg = bundle.getString(FOCUS_TAG_TOP_BTNS_AREA);
            // An empty or missing value leaves mResumeTag and focus unchanged.
            if (!TextUtils.isEmpty(msg)) {
                int childCount = getChildCount();
                mResumeTag = msg;
                // 需要先判断是否子控件个数为0
                if (0 == childCount) {
                    mIsResume = true;
                } else {
                    resumeBtns();
                }
            }
        }
    }

    private void resumeBtns() {
        // 遍历子控件，找到相应tag的控件进行还原焦点
        int childCount = getChildCount();
        View resumeBtn = null;
        for (int i=0;i<childCount;i++) {
            View child = this.getChildAt(i);
            String tagStr = String.valueOf(child.getTag(R.id.item_data_tag));
            // The first title match wins.
            if( TextUtils.equals(mResumeTag, tagStr)) {
                resumeBtn = child;
                break;
            }
        }
        if(childCount > 0) {
            // With no match, focus falls back to the first button.
            if (resumeBtn == null) {
                resumeBtn = this.getChildAt(0);
            }
            FocusManagerLayout focusManagerLayout = DirectionUtils.findFocusManagerLayout(this);
            // Focus moves through the enclosing FocusManagerLayout, and nothing happens if there
            // is none.
            if(focusManagerLayout != null)
                focusManagerLayout.setFocusedView(resumeBtn, 0);
        }
    }

    /**
     * When false, DPAD_LEFT on the first button is consumed in dispatchKeyEvent, so focus cannot
     * leave the row on that side.
     */
    private boolean mIsEnableLeftBorderFocusSearch = true;

    /**
     * When false, DPAD_RIGHT on the last button is consumed in the same way.
     */
    private boolean mIsEnableRightBorderFocusSearch = true;

    /**
     * No method sets either flag back to true, so disabling lasts for the view's life.
     */
    public void disableLeftBorderFocusSearch() {
        mIsEnableLeftBorderFocusSearch = false;
    }

    public void disableRightBorderFocusSearch() {
        mIsEnableRightBorderFocusSearch = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.getKeyCode(event);
        FocusManagerLayout focusLayout = DirectionUtils.findFocusManagerLayout(this);
        // The edge checks apply only when a FocusManagerLayout exists and the row has buttons;
        // otherwise the key passes to the parent class.
        if (null != focusLayout && getChildCount() > 0) {
            View focusChild = focusLayout.getFocusedView();
            if (!mIsEnableLeftBorderFocusSearch && android.view.KeyEvent.KEYCODE_DPAD_LEFT == keyCode && focusChild == getChildAt(0)) {
                return true;
            }
            if (!mIsEnableRightBorderFocusSearch && android.view.KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && focusChild == getChildAt(getChildCount()-1)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private MoreTvAMDefine.OnAccountEventListener mAccountListener = new MoreTvAMDefine.OnAccountEventListener() {
        @Override
        public void onStateChanged(int state) {
            // Any state other than 1 rebuilds the row, which re-evaluates which linkType 61 items
            // are shown.
            if (1 != state) {
                removeAllViews();
                refreshBtns();
            }
        }
    };

    public void release() {
        // Clears the manager's single listener, even when another view registered it.
        ToolBarManager.getInstance().clearLoadSuccessListener();
        AccountManager.getInstance().removeListener(mAccountListener);
        // With no config, later clicks do nothing.
        mConfigInfo = null;
    }

    /**
     * When set, this overrides the BI page name and also enables the sid and pageTab values in the
     * click report.
     */
    private String mBiPageName = "";
    private String mBiChannelType = "";
    public void setBiPageName(String pageName) {
        this.mBiPageName = pageName;
    }
    public void setBiChannelType(String channelType) {
        this.mBiChannelType = channelType;
    }

    private void postBtnsClickBi(int index, ToolBarLayoutConfig.ToolBarItem itemInfo) {
        // 标题栏点击BI上报
        Map<String, String> points = new HashMap<String, String>();
        // alg and biz are copied from the current route URI only when present; sid is copied too,
        // but only when a page name was set.
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        // 当前的位置
        points.put("location_index", String.valueOf(index + 1));
        if(uri != null){
            addValues(points, "alg", uri.getQueryParameter("alg"));
            addValues(points, "biz", uri.getQueryParameter("biz"));
            if(!TextUtils.isEmpty(mBiPageName)) {
                addValues(points, "sid", uri.getQueryParameter("sid"));
            }
        }

        points.put("link_type", String.valueOf(itemInfo.linkType));
        points.put("link_value", itemInfo.linkValue);
        points.put("element_code", "toolbar");

        if (!TextUtils.isEmpty(mBiChannelType))
            points.put("channel_type", mBiChannelType);

        // 设备当前所在页面
        String name = !TextUtils.isEmpty(mBiPageName) ? mBiPageName : BiLogHelper.getInstance().getCurrentPageName();
        points.put("page", name);

        // The current PageInfo is updated in place with the same link and location data, and
        // accessArea is set to toolbar.
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (null != pageInfo) {
            if (!TextUtils.isEmpty(mBiPageName)) {
                pageInfo.pageTab = mBiPageName;
            }
            pageInfo.linkType = points.get("link_type");
            pageInfo.linkValue = points.get("link_value");
            pageInfo.locationIndex = String.valueOf(index + 1);
            pageInfo.accessArea = "toolbar";
        }
        BiLogHelper.getInstance().sendEventAsync("page_location_click", false, points);
    }

    /**
     * Skips null or empty values, so absent query parameters add no keys.
     */
    private void addValues(Map<String, String> paramsMap, String key, String value){
        if(!TextUtils.isEmpty(value)){
            paramsMap.put(key, value);
        }
    }

}
