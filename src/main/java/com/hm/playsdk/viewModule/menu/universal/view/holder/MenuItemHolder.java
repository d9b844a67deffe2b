/*
 * Wraps one menu row view for a focus-aware recycler list and passes listener, data and reset
 * calls on to that view only when it implements IUniversalMenuItemView. Any other view type
 * ignores all three calls without error, so the adapter can call them on every row.
 */
package com.hm.playsdk.viewModule.menu.universal.view.holder;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.hm.playsdk.viewModule.menu.universal.view.IUniversalMenuItemView;
import com.hm.playsdk.viewModule.menu.universal.view.IUniversalMenuListener;

/**
 * 菜单项的Holder类
 */
public class MenuItemHolder extends FocusRecyclerView.ViewHolder{

    public MenuItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * 设置菜单项的点击事件
     *
     * @param listener
     */
    public void setContentListener3(IUniversalMenuListener listener){
        if(itemView instanceof IUniversalMenuItemView){
            ((IUniversalMenuItemView)itemView).setContentListener(listener);
        }
    }

    /**
     * 设置菜单项对象
     *
     */
    public void bindData(MenuItem menuItem, int position){
        // The adapter position is handed to the row view unchanged together with the menu item.
        if(itemView instanceof IUniversalMenuItemView){
            ((IUniversalMenuItemView)itemView).setData(menuItem, position);
        }
    }

    public void resetStatus2(){
        if(itemView instanceof IUniversalMenuItemView){
            ((IUniversalMenuItemView)itemView).resetStatus();
        }
    }

}
