package com.lib.data.table;

import java.util.List;

/**
 * A "signGroups" entry of a row: the cards shown in one layout slot. isDefault marks a placeholder
 * made for a slot the server left empty.
 */
public class EXSignGroupsInfo {
    public int sign;
    public List<EXCardInfo> contents;
    public boolean isDefault;
}
