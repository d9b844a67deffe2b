/*
 * Wraps a NaviTabLayout as a full-width list row of scaled height 80 and gives it a rule deciding,
 * from focus state and movement direction, when the tab reports a draw status of true. Each bind
 * pushes the item and its position into the layout and replaces its focus listener; the colored
 * variant first applies four colors parsed from the extra info.
 */
package com.app.basic.vod.channel;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.vod.VodLeftViewManager;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.navi.INaviTabCalcDrawer;
import com.lib.view.widget.navi.NaviTabLayout;

public class NaviTabViewHolder extends FocusRecyclerView.ViewHolder{

    NaviTabLayout navTabLayout;
    public NaviTabViewHolder(NaviTabLayout itemView) {
        super(itemView);
        this.navTabLayout = itemView;
        navTabLayout.setLayoutParams(new FocusRecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScaleUtil.scale(80)));

        // Returns true in four cases only: focus gained while moving left, focus gained on row 0
        // while moving down, focus lost while moving right (by direction or last key), or focus
        // lost on row 0 while moving up. For example, leaving row 3 upward gives false.
        itemView.setCalcDrawer(new INaviTabCalcDrawer() {
			@Override
			public boolean calcDrawStatus(boolean hasFocus, int startDirection, int mode,
					int mPreKeycode, int position) {
				boolean b=false;
				if(hasFocus&&startDirection==View.FOCUS_LEFT){
					//获取焦点，左侧获取焦点
					b=true;
				}else if(hasFocus&&position==0&&startDirection==View.FOCUS_DOWN){
					//第一个节目，往下获取焦点
					b=true;
				}else if(!hasFocus&&(startDirection==View.FOCUS_RIGHT||mPreKeycode==KeyEvent.KEYCODE_DPAD_RIGHT)){
					//失去焦点，焦点往右移动
					b=true;
				} else if (!hasFocus&&position==0&&(startDirection==View.FOCUS_UP||
						mPreKeycode==KeyEvent.KEYCODE_DPAD_UP)) {
					//失去焦点，焦点往上移动
					b=true;
				}
				return b;
			}
		});
    }

    public void bindData(GlobalModel.ContentInfo.ContentItemInfo data,int position, VodLeftViewManager.ItemFocusListener mItemFocusListener){
        navTabLayout.setData(data,position);
        navTabLayout.setOnFocusChangeListener(mItemFocusListener);
    }

    public void bindDataWithColors(GlobalModel.ContentInfo.ExtraInfo extraInfo,GlobalModel.ContentInfo.ContentItemInfo data
            , int position, VodLeftViewManager.ItemFocusListener mItemFocusListener){
        // A null extraInfo keeps the layout's current colors. Each of the four strings must be a
        // color Color.parseColor accepts, or it throws IllegalArgumentException before any color
        // is set.
        if (extraInfo != null) {
            int backColor = Color.parseColor(extraInfo.name);
            int nameColor = Color.parseColor(extraInfo.title);
            int foreColor = Color.parseColor(extraInfo.code);
            int

                    focusColor = Color.parseColor(extraInfo.value);
            // The order passed is name, back, fore, focus, which differs from the order the fields
            // were read.
            navTabLayout.setColor(nameColor,backColor,foreColor,focusColor);
        }
        navTabLayout.setData(data,position);
        navTabLayout.setOnFocusChangeListener(mItemFocusListener);
    }

}
