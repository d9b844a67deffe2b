package com.melsanix.common.Ad.Model;

/**
 * The SDK settings the config service answers (JSON keys as the property names).
 */
public class ConfigModel {
    /** 1 turns the dot log upload on */
    private int isLogUploadOpen;
    /** rows per upload; 0 keeps the current */
    private int logUploadCountLimit;
    /** minutes between uploads; 0 keeps the current */
    private int logUploadTimeLimit;
    /** 1 allows HTTP DNS */
    private int openHttpDns;

    public int getIsLogUploadOpen() {
        return isLogUploadOpen;
    }

    public void setIsLogUploadOpen(int isLogUploadOpen) {
        this.isLogUploadOpen = isLogUploadOpen;
    }

    public int getLogUploadCountLimit() {
        return logUploadCountLimit;
    }

    public void setLogUploadCountLimit(int logUploadCountLimit) {
        this.logUploadCountLimit = logUploadCountLimit;
    }

    public int getLogUploadTimeLimit() {
        return logUploadTimeLimit;
    }

    public void setLogUploadTimeLimit(int logUploadTimeLimit) {
        this.logUploadTimeLimit = logUploadTimeLimit;
    }

    public int getOpenHttpDns() {
        return openHttpDns;
    }

    public void setOpenHttpDns(int openHttpDns) {
        this.openHttpDns = openHttpDns;
    }
}
