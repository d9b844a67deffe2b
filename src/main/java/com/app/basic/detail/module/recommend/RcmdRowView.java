/*
 * Hosts the recommendation items of one detail-page row and remembers which item had focus.
 * onFocusStore saves the focus memory tag of the currently focused item into a Bundle.
 * onFocusRestore scans the children for an item with a matching tag and hands it to
 * DetailDataManager through requestInnerFocus. The row's own tag combines its subtitle and title,
 * prefixed with recommend.
 */
package com.app.basic.detail.module.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.util.ViewFinder;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;

public class RcmdRowView extends BaseDetailModuleView<DetailRowData, DetailItem> {

    /**
     * The same key is written by onFocusStore and read by onFocusRestore.
     */
    private final String KEY_ITEM_FOCUSED_TAG = "row_item_focused_tag";

    // 表示行的焦点
    private String mFocusTag;

    public RcmdRowView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void addView(View child) {
        // Children without layout params get WRAP_CONTENT; a child carrying another LayoutParams
        // type fails the cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        super.addView(child, layoutParams);
    }

    @Override
    public void setData(DetailRowData itemBean, RowItemViewFactory<DetailRowData, DetailItem> recycler) {
        super.setData(itemBean, recycler);
        // The subtitle appears twice: subtitle Hot and title Picks give _Hot-Hot-Picks.
        mFocusTag = String.format("_%s-%s-%s", itemBean.subtitle, itemBean.subtitle, itemBean.title);
    }

    @Override
    public void onFocusStore(Bundle bundle) {
        // ViewFinder maps the focus layout's focused view to a view carrying a focus memory tag.
        // When none is found, nothing is written; the result is cast to IFocusMemoryTag.
        View focus = ViewFinder.findFocusMemoryTagView(DetailDataManager.getInstance().getFocusLayout().getFocusedView());
        // 推荐模块存入的是 sid-linkType-linkValue
        if (focus != null) {
            bundle.putString(KEY_ITEM_FOCUSED_TAG, ((DetailDefine.IFocusMemoryTag)focus).getFocusMemoryTag());
        }
    }

    // 恢复上次焦点的逻辑：遍历所有的子view;获取焦点的tag;如果tag和保存的一致，则恢复
    @Override
    public void onFocusRestore(Bundle bundle) {
        // A missing key yields an empty string. The loop skips untagged children and stops at the
        // first match; a matching child that is neither card type still ends the loop without
        // moving focus.
        String lastTag = bundle.getString(KEY_ITEM_FOCUSED_TAG, "");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof DetailDefine.IFocusMemoryTag) {
                if (TextUtils.equals(lastTag, ((DetailDefine.IFocusMemoryTag) view).getFocusMemoryTag())) {
                    // 这里需要处理焦点了
                    if (view instanceof FilmItemView) {
                        ((FilmItemView) view).requestInnerFocus();
                    } else if (view instanceof ImageItemView) {
                        ((ImageItemView) view).requestInnerFocus();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public String getFocusMemoryTag() {
        // Before setData runs, mFocusTag is null and this returns recommendnull.
        return "recommend" + mFocusTag;
    }

    @Override
    public String getModuleTitle() {
        // Uses the summary of the row bean held by the superclass.
        return mItemBean.summary;
    }
}
