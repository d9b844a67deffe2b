/*
 * A titled and subtitled group of detail rows.
 */
package com.app.basic.detail.data;

import java.util.List;

public class DetailSectionBean {
    public String title;
    public String subtitle;
    public List<DetailRowData> rows;
}
