/*
 * Two lists of rows: the main rows and otherRows.
 */
package com.app.basic.detail.data;

import java.util.List;

public class DetailRowsBean {
    public List<DetailRowData> rows;
    public List<DetailRowData> otherRows;
}
