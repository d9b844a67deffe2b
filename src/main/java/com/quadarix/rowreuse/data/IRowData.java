/*
 * Row type is settable; the wildcard list type blocks adding items through it.
 */
package com.quadarix.rowreuse.data;

import java.util.List;

/**
 * 每行所对应的数据：行类型和行内海报的数据列表
 */
public interface IRowData {

    void setRowViewType(int rowViewType);

    int getRowViewType();

    List<? extends IRowItemData> getRowDataList();
}
