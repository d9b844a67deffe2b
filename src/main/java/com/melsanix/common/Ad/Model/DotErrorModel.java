/*
 * Cannot be changed once built, since create fills all four fields and the class exposes only
 * getters.
 */
package com.melsanix.common.Ad.Model;

/**
 * An SDK error to log.
 */
public class DotErrorModel {
    private int errorType;
    private int errorCode;
    /** the method that failed */
    private String source;
    private String detailMsg;

    public int getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getSource() {
        return source;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    /**
     * This is the only way to set the fields, and it stores each value as given, nulls included.
     */
    public static DotErrorModel create(int errorType, int errorCode, String source, String detailMsg) {
        DotErrorModel model = new DotErrorModel();
        model.errorType = errorType;
        model.errorCode = errorCode;
        model.source = source;
        model.detailMsg = detailMsg;
        return model;
    }
}
