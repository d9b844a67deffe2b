/*
 * Recycler view holder that passes listener, data and reset calls on to its item view when that
 * view implements INaviItemView, and ignores them otherwise.
 */
package com.module.subject.navi;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemView;

/**
 * 导航项ViewHolder，调用转发给实现了INaviItemView的itemView
 */
public class NaviItemHolder extends FocusRecyclerView.ViewHolder {
    public NaviItemHolder(View itemView) {
        super(itemView);
    }

    public void setContentListener(IContentListener listener) {
        if (this.itemView instanceof INaviItemView) {
            ((INaviItemView) this.itemView).setContentListener(listener);
        }
    }

    /**
     * activePos is passed through unchanged. For a plain View item this call does nothing.
     */
    public void setData(GlobalModel.NaviItem navi, int activePos) {
        if (this.itemView instanceof INaviItemView) {
            ((INaviItemView) this.itemView).setData(navi, activePos);
        }
    }

    public void resetStatus() {
        if (this.itemView instanceof INaviItemView) {
            ((INaviItemView) this.itemView).resetStatus();
        }
    }
}
