/*
 * Pairs an ExCardLayoutInfo with an EXCardInfo, keeping both references as passed in.
 */
package com.lib.data.table;

public class ExElementInfo {
    public ExCardLayoutInfo exCardLayoutInfo;
    public EXCardInfo exCardInfo;

    public ExElementInfo(ExCardLayoutInfo exCardLayoutInfo , EXCardInfo exCardInfo){
        this.exCardLayoutInfo = exCardLayoutInfo;
        this.exCardInfo = exCardInfo;
    }
}
