/*
 * Two hooks: type picks a poster type from the content and the element, and createView builds the
 * matching row item view for an element.
 */
package com.lib.baseView.rowview.templete.creater;

import android.view.ViewGroup;

import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.rowreuse.base.IRowItemView;

/**
 * 海报的自定义创建：先于默认规则决定海报类型和海报控件，返回空时使用默认规则
 */
public interface IPosterCreater {

    String type(RecommendContentInfo contentModel, ElementInfo bean);

    IRowItemView<ElementInfo> createView(ViewGroup parent, ElementInfo itemBean);
}
