/*
 * Wraps one navigation item view and forwards the listener, data and reset calls to it only when
 * it is an INaviItemView. For tab layouts the constructor installs a draw-status rule and, for
 * image-and-text tabs, fixes both image heights. bindData turns the item's theme strings into tab
 * colors before setData. NaviAdapter calls setContentListener and then bindData on each bind, and
 * reset when a holder is recycled.
 */
package com.app.launcher.viewpresenter.widget.holder;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.launcher.entity.LauncherTableItemInfo;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.table.ThemeData;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemView;
import com.lib.view.widget.navi.INaviTabCalcDrawer;
import com.lib.view.widget.navi.NaviImgTextTabLayout;
import com.lib.view.widget.navi.NaviTabLayout;

public class NaviViewHolder extends FocusRecyclerView.ViewHolder {
    public NaviViewHolder(View itemView) {
        super(itemView);
        if (itemView instanceof NaviTabLayout) {
            ((NaviTabLayout) itemView).setCalcDrawer(new INaviTabCalcDrawer() {
                // A tabCount of 0 swaps the sides checked. With focus this returns true for the
                // right side (left when tabCount is 0), or at position 0 for FOCUS_DOWN. Without
                // focus it returns true for the opposite side or the matching previous DPAD key,
                // or at position 0 for FOCUS_UP or a previous DPAD_UP. Example: tabCount 1,
                // hasFocus true, index FOCUS_RIGHT gives true.
                @Override
                public boolean calcDrawStatus(boolean hasFocus, int index, int tabCount, int mPreKeycode, int position) {
                    return (hasFocus && index == (tabCount == 0 ? View.FOCUS_LEFT : View.FOCUS_RIGHT)) || (hasFocus && position == 0 && index == View.FOCUS_DOWN) ||
                            (!hasFocus && (index == (tabCount == 0 ? View.FOCUS_RIGHT : View.FOCUS_LEFT) || mPreKeycode == (tabCount == 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT))) ||
                            (!hasFocus && position == 0 && (index == View.FOCUS_UP || mPreKeycode == KeyEvent.KEYCODE_DPAD_UP));
                }
            });
            // Image-and-text tabs are also NaviTabLayouts, so they get the draw rule above as well
            // as the height change.
            if (itemView instanceof NaviImgTextTabLayout) {
                ViewGroup.LayoutParams layoutParams = ((NaviImgTextTabLayout) itemView).getDefImg().getLayoutParams();
                // Both the default and focus images use the same fixed height of 88 design pixels,
                // scaled.
                layoutParams.height = ScaleUtil.scale(88);
                ((NaviImgTextTabLayout) itemView).getDefImg().setLayoutParams(layoutParams);

                layoutParams = ((NaviImgTextTabLayout) itemView).getFocusImg().getLayoutParams();
                layoutParams.height = ScaleUtil.scale(88);
                ((NaviImgTextTabLayout) itemView).getFocusImg().setLayoutParams(layoutParams);
            }
        }
    }

    public void setContentListener(IContentListener contentListener) {
        if (itemView instanceof INaviItemView) {
            ((INaviItemView) itemView).setContentListener(contentListener);
        }
    }

    /**
     * Views that are not INaviItemView ignore the call. A null data skips coloring but is still
     * passed to setData.
     */
    public void bindData(LauncherTableItemInfo data, int position) {
        if (itemView instanceof INaviItemView) {
            // Colors are applied only to tab layouts whose item has a theme. Tabs without a theme
            // keep their current colors.
            if (itemView instanceof NaviTabLayout && data != null && data.getThemeData() != null) {
                ThemeData theme = data.getThemeData();
                // If any of these three colors can't be parsed, the tab keeps its current colors.
                int focusColor;
                int nolFocusColor;
                int txtNolColor;
                try {
                    focusColor = Color.parseColor(theme.tabFocusBackGroundColor);
                    nolFocusColor = Color.parseColor(theme.tabSelectBackGroundColor);
                    txtNolColor = Color.parseColor(theme.tabTextColor);
                } catch (Exception e) {
                    ((INaviItemView) itemView).setData(data, position);
                    return;
                }
                // A value of -1 is 0xFFFFFFFF, which is opaque white.
                int txtColor = -1;
                try {
                    txtColor = Color.parseColor(theme.tabTextFocusColor);
                } catch (Exception e) {
                    // keep -1 when the focus text color can't be parsed
                }
                ((NaviTabLayout) itemView).setColor(txtNolColor, txtColor, nolFocusColor, focusColor);
            }
            ((INaviItemView) itemView).setData(data, position);
        }
    }

    /**
     * Only INaviItemView views are reset, and other views keep their state.
     */
    public void reset() {
        if (itemView instanceof INaviItemView) {
            ((INaviItemView) itemView).resetStatus();
        }
    }
}
